/*
 * Tests the rule grade lookups on five rows saved before each test: id 2 is an older version of
 * business object 1, id 3 is disabled, id 4 is not must-map and id 5 belongs to org 200 instead of
 * 100.
 */
package kd.hr.hbss.bussiness;

import static kd.hr.hbss.bussiness.StoreRows.ids;
import static kd.hr.hbss.bussiness.StoreRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.hr.hbss.bussiness.domain.rulergrade.service.RulerGradeService;

class RulerGradeServiceTest {

    @BeforeEach
    void handRuleGrades() {
        EntityStore.clear();
        DynamicObject org = new DynamicObject("bos_org");
        org.set("id", 100L);
        DynamicObject otherOrg = new DynamicObject("bos_org");
        otherOrg.set("id", 200L);
        row("hbss_rulegrade", "id", 1L, "boid", 1L, "iscurrentversion", "1", "ismustmap", true, "enable", "1", "createorg", org);
        row("hbss_rulegrade", "id", 2L, "boid", 1L, "iscurrentversion", "0", "ismustmap", true, "enable", "1", "createorg", org);
        row("hbss_rulegrade", "id", 3L, "boid", 3L, "iscurrentversion", "1", "ismustmap", true, "enable", "0", "createorg", org);
        row("hbss_rulegrade", "id", 4L, "boid", 4L, "iscurrentversion", "1", "ismustmap", false, "enable", "1", "createorg", org);
        row("hbss_rulegrade", "id", 5L, "boid", 5L, "iscurrentversion", "1", "ismustmap", true, "enable", "1", "createorg", otherOrg);
    }

    @Test
    void hisRulerGradeIsTheNonCurrentVersions() {
        // Of boid 1's two rows only id 2 is non-current.
        assertEquals(Arrays.asList(2L), ids(RulerGradeService.getInstance().getHisRulerGrade(1L), "id"));
    }

    @Test
    void createOrgGradesAreCurrentAndMustMapWhileFilteredGradesAreAlsoEnabled() {
        // By create org 100, disabled grade 3 is kept while 4 (not must-map) and 5 (org 200) are
        // not; the filtered lookup keeps 5 of org 200 and drops disabled 3, so it is not limited
        // to org 100's grades.
        assertEquals(Arrays.asList(1L, 3L), ids(RulerGradeService.getInstance().getRulerGradeCreateOrg(100L), "id"));
        assertEquals(Arrays.asList(1L, 5L), ids(RulerGradeService.getInstance().getRulerGradeByFilter(100L), "id"));
    }
}
