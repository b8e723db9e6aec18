/*
 * Queries the hbss_rulegrade entity in three ways: historical versions of a business object with
 * their grade config entries, current must-map rows of one creating organization, and rows
 * matching a caller-built filter list. RulerGradeService forwards to each, and all results sort by
 * ascending id.
 */
package kd.hr.hbss.bussiness.domain.rulergrade.entytyservice;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.bussiness.ServiceFactory;

public class RulerGradeEntityService {

    private static final HRBaseServiceHelper HELPER =
            new HRBaseServiceHelper("hbss_rulegrade");

    public DynamicObject generateEmpty() {
        return HELPER.generateEmptyDynamicObject();
    }

    public static RulerGradeEntityService getInstance() {
        return ServiceFactory.getService(RulerGradeEntityService.class);
    }

    public DynamicObject[] getHisRulerGrade(Long boId) {
        QFilter inVersion = new QFilter("iscurrentversion", "=", "0");
        QFilter boids = new QFilter("boid", "in", boId);
        // Entry fields are read with the gradeconfigentry prefix, so each row carries its entries
        // with rulegrade and seq.
        return HELPER.query("id,gradeconfigentry,gradeconfigentry.rulegrade,gradeconfigentry.seq,hisversion,createtime",
                new QFilter[] {inVersion, boids}, "id asc");
    }

    public DynamicObject[] getRulerGradeCreateOrg(Long createOrg) {
        QFilter inVersion = new QFilter("iscurrentversion", "=", "1");
        QFilter create = new QFilter("createorg.id", "in", createOrg);
        QFilter mustMap = new QFilter("ismustmap", "=", true);
        return HELPER.query("id,ismustmap,createorg", new QFilter[] {inVersion, create,mustMap}, "id asc");
    }

    public DynamicObject[] getByFilter(List<QFilter> qFilters) {
        // Selects the same fields as getRulerGradeCreateOrg, so callers get rows of the same shape
        // from either query.
        return HELPER.query("id,ismustmap,createorg", qFilters.toArray(new QFilter[0]), "id asc");
    }
}
