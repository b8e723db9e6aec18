/*
 * Decides whether an org may be cleared. Orgs listed in the current user's HROrgValidateTask entry
 * of the hbss app cache are skipped by returning null. Every other org is checked through
 * HRBUValidationService.checkHRBuNode.
 */
package kd.hr.hbss.bussiness.service.hrbu;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.org.api.IOrgBizChecker;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;

public class OrgBizChecker implements IOrgBizChecker{


    public String checkBizClear(final long orgId) {

        IHRAppCache appCache = HRAppCache.get("hbss");
        List<Long> taskOrgIds = appCache.get("HROrgValidateTask" + RequestContext.get().getCurrUserId(), List.class);

        if(taskOrgIds != null && taskOrgIds.contains(orgId)){
            // 判断是否是执行HR同步计算的时候，如果是则忽略检查
            return null;
        }
        return HRBUValidationService.checkHRBuNode(orgId);
    }

}
