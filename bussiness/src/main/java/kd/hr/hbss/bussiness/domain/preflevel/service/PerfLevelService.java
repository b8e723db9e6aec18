/*
 * Passes getHisPerfLevel straight to PerfLevelEntityService, whose static instance is taken from
 * ServiceFactory once at class load, and returns non-current, id-ordered rows for one business
 * object.
 */
package kd.hr.hbss.bussiness.domain.preflevel.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbss.bussiness.ServiceFactory;
import kd.hr.hbss.bussiness.domain.preflevel.entytyservice.PerfLevelEntityService;

public class PerfLevelService {

    private static final PerfLevelEntityService PERF_LEVEL_ENTITY_SERVICE = PerfLevelEntityService.getInstance();

    public static PerfLevelService getInstance() {
        return ServiceFactory.getService(PerfLevelService.class);
    }
    public DynamicObject[] getHisPerfLevel(Long boId) {
        return PERF_LEVEL_ENTITY_SERVICE.getHisPerfLevel(boId);
    }

}
