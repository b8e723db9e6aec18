/*
 * Tests the performance level services against rows saved through StoreRows, with the store
 * cleared before each test. It covers the history lookup of a level's versions, the chain from
 * rule entries to saved rule maps, and the code lookups of two enums.
 */
package kd.hr.hbss.bussiness;

import static kd.hr.hbss.bussiness.StoreRows.ids;
import static kd.hr.hbss.bussiness.StoreRows.row;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.hr.hbss.bussiness.domain.preflevel.enums.LevelScoreMapEnum;
import kd.hr.hbss.bussiness.domain.preflevel.enums.OperationTypeEnum;
import kd.hr.hbss.bussiness.domain.preflevel.service.PerfLevelRuleMapService;
import kd.hr.hbss.bussiness.domain.preflevel.service.PerfLevelRuleService;
import kd.hr.hbss.bussiness.domain.preflevel.service.PerfLevelService;

class PerfLevelServiceTest {

    /**
     * Each test starts from an empty store, so rows saved by one test do not show up in the next.
     */
    @BeforeEach
    void clearStore() {
        EntityStore.clear();
    }

    @Test
    void hisPerfLevelIsTheNonCurrentVersionsOfTheBusinessObjectSortedById() {
        // Boid 7 has non-current versions 30, 10 and 20 with statuses 1, 2 and -4, a current
        // version 40, and row 50 belongs to boid 8; only 10 and 30 are expected, so status -4 is
        // dropped along with 40 and 50, and the ids come out ascending.
        row("hbss_perflevel", "id", 30L, "boid", 7L, "iscurrentversion", "0", "datastatus", "1");
        row("hbss_perflevel", "id", 10L, "boid", 7L, "iscurrentversion", "0", "datastatus", "2");
        row("hbss_perflevel", "id", 20L, "boid", 7L, "iscurrentversion", "0", "datastatus", "-4");
        row("hbss_perflevel", "id", 40L, "boid", 7L, "iscurrentversion", "1", "datastatus", "1");
        row("hbss_perflevel", "id", 50L, "boid", 8L, "iscurrentversion", "0", "datastatus", "1");

        DynamicObject[] history = PerfLevelService.getInstance().getHisPerfLevel(7L);

        assertEquals(Arrays.asList(10L, 30L), ids(history, "id"));
    }

    @Test
    void ruleEntriesLeadToTheirSavedRuleMaps() {
        row("hbss_perflevelrule", "rulegradeid", 5L, "entryid", 51L);
        row("hbss_perflevelrule", "rulegradeid", 5L, "entryid", 52L);
        row("hbss_perflevelrule", "rulegradeid", 6L, "entryid", 61L);
        // The entry ids are read before any map is saved: rule grade 5 owns entries 51 and 52,
        // grade 6 owns 61.
        List<Long> entryIds = ids(PerfLevelRuleService.getInstance().getRuleMapEntryEntityById(5L), "entryid");
        DynamicObject map51 = new DynamicObject("hbss_perflevelrulermap");
        map51.set("entryid", 51L);
        map51.set("rulelgradelevel", 900L);
        DynamicObject map61 = new DynamicObject("hbss_perflevelrulermap");
        map61.set("entryid", 61L);
        map61.set("rulelgradelevel", 901L);

        // Maps for entries 51 and 61 are saved; asking by grade 5's entries [51, 52] finds only
        // 51's map, so the expected level is 900 alone and 61's 901 is not seen.
        PerfLevelRuleMapService.getInstance().savePerfLevelRulerMap(new DynamicObject[] {map51, map61});

        assertEquals(Arrays.asList(51L, 52L), entryIds.stream().sorted().collect(Collectors.toList()));
        assertArrayEquals(new Long[] {900L}, ids(PerfLevelRuleMapService.getInstance().getPerfLevelRulerMapByRuleId(entryIds),
                "rulelgradelevel").toArray());
    }

    @Test
    void enumsGiveNullForAnUnknownCode() {
        // Codes 20 and 10 are known codes; 99 and null give null rather than throwing.
        assertEquals(LevelScoreMapEnum.SCORE, LevelScoreMapEnum.getLevelScore("20"));
        assertNull(LevelScoreMapEnum.getLevelScore("99"));
        assertEquals(OperationTypeEnum.LESS_THAN, OperationTypeEnum.getEq("10"));
        assertNull(OperationTypeEnum.getEq(null));
    }
}
