/*
 * Queries the hbss_perflevelrule entity through a shared helper. getRuleMapEntryEntityById returns
 * only the entryid field of rows whose rulegradeid matches the given id, and PerfLevelRuleService
 * forwards to it.
 */
package kd.hr.hbss.bussiness.domain.preflevel.entytyservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.bussiness.ServiceFactory;

public class PerfLevelRuleEntityService {

    private static final HRBaseServiceHelper HELPER =
            new HRBaseServiceHelper("hbss_perflevelrule");

    public DynamicObject generateEmpty() {
        return HELPER.generateEmptyDynamicObject();
    }

    public static PerfLevelRuleEntityService getInstance() {
        return ServiceFactory.getService(PerfLevelRuleEntityService.class);
    }

    public DynamicObject[] getRuleMapEntryEntityById(Long id) {
        QFilter filter = new QFilter("rulegradeid", "in", id);
        // No order is passed, so row order is left to the query.
        return HELPER.query("entryid", new QFilter[] {filter});
    }
}
