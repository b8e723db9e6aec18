/*
 * Thin service layer over PerfLevelRuleMapEntityService. Both of its methods forward unchanged to
 * the entity service instance, which is fetched once when the class loads.
 */
package kd.hr.hbss.bussiness.domain.preflevel.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbss.bussiness.ServiceFactory;
import kd.hr.hbss.bussiness.domain.preflevel.entytyservice.PerfLevelRuleMapEntityService;

public class PerfLevelRuleMapService {

    /**
     * This field is resolved in the static initializer, so ServiceFactory must be able to supply
     * the entity service before this class is first used.
     */
    private static final PerfLevelRuleMapEntityService PERF_LEVEL_RULE_MAP_ENTITY_SERVICE = PerfLevelRuleMapEntityService.getInstance();

    public static PerfLevelRuleMapService getInstance() {
        return ServiceFactory.getService(PerfLevelRuleMapService.class);
    }

    public DynamicObject[] getPerfLevelRulerMapByRuleId(List<Long> entryIds) {
        return PERF_LEVEL_RULE_MAP_ENTITY_SERVICE.getPerfLevelRulerMapByRuleId(entryIds);
    }

    public void savePerfLevelRulerMap(DynamicObject[] rulerMap) {
        PERF_LEVEL_RULE_MAP_ENTITY_SERVICE.savePerfLevelRulerMap(rulerMap);
    }

}
