/*
 * Service entry point for rule grades. Two methods forward to RulerGradeEntityService, while
 * getRulerGradeByFilter reads app and entity metadata from caches and asks PermissionFilterUtil
 * for the list filters that apply under the given organization. It then appends version, must-map
 * and enable conditions and hands the combined list to getByFilter.
 */
package kd.hr.hbss.bussiness.domain.rulergrade.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.PermissionFilterUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.user.UserService;
import kd.hr.hbss.bussiness.ServiceFactory;
import kd.hr.hbss.bussiness.domain.rulergrade.entytyservice.RulerGradeEntityService;

public class RulerGradeService {

    private static final RulerGradeEntityService GRADE_ENTITY_SERVICE = RulerGradeEntityService.getInstance();

    public static RulerGradeService getInstance() {
        return ServiceFactory.getService(RulerGradeService.class);
    }

    public DynamicObject[] getHisRulerGrade(Long boId) {
        return GRADE_ENTITY_SERVICE.getHisRulerGrade(boId);
    }

    public DynamicObject[] getRulerGradeCreateOrg(Long createOrg) {
        return GRADE_ENTITY_SERVICE.getRulerGradeCreateOrg(createOrg);
    }

    /**
     * Current, enabled, must-map rule grades visible to the user under the given organization's permissions.
     */
    public DynamicObject[] getRulerGradeByFilter(Long createOrg) {
        AppInfo appInfo = AppMetadataCache.getAppInfo("hbss");
        // Stays null when the hbss app is not found in the metadata cache, and is then passed as
        // null to the permission lookup.
        String hbssAppId = null;
        if (appInfo != null) {
            hbssAppId = appInfo.getId();
        }
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("hbss_rulegrade");
        List<QFilter> list =
                PermissionFilterUtil.getListPermissionFilters(entityType, true, hbssAppId, new TimeService(), new UserService(), createOrg);
        // These conditions are added after the permission filters and queried together with them,
        // so the list the utility returns must accept additions.
        list.add(new QFilter("iscurrentversion", "=", "1"));
        list.add(new QFilter("ismustmap", "=", true));
        list.add(new QFilter("enable", "=", "1"));
        return GRADE_ENTITY_SERVICE.getByFilter(list);
    }

}
