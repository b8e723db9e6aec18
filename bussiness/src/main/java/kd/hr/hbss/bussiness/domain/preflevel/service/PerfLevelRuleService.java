/*
 * Forwards getRuleMapEntryEntityById to PerfLevelRuleEntityService, held in a static field
 * resolved once at class load. The returned rows carry only entryid, which fits the list that
 * PerfLevelRuleMapService takes.
 */
package kd.hr.hbss.bussiness.domain.preflevel.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbss.bussiness.ServiceFactory;
import kd.hr.hbss.bussiness.domain.preflevel.entytyservice.PerfLevelRuleEntityService;

public class PerfLevelRuleService {

    private static final PerfLevelRuleEntityService PERF_LEVEL_RULE_ENTITY_SERVICE = PerfLevelRuleEntityService.getInstance();

    public static PerfLevelRuleService getInstance() {
        return ServiceFactory.getService(PerfLevelRuleService.class);
    }

    public DynamicObject[] getRuleMapEntryEntityById(Long id) {
        return PERF_LEVEL_RULE_ENTITY_SERVICE.getRuleMapEntryEntityById(id);
    }

}
