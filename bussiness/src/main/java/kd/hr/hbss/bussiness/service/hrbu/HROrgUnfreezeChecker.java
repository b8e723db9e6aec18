/*
 * Checks whether HR orgs may be unfrozen by invoking the configured unfreeze checkers of the child
 * views that hold records for them. Records are grouped by view, and each checker row whose view
 * appears in that grouping is run through HRBUValidationService. Each org's messages are stored
 * under the caller's viewId, behind a shared lead-in tip. On success, a local-cache entry keyed by
 * the org ids is set to "1". On failure nothing is cached, and the exception message is reported
 * against the first org under HR_VIEW_ID.
 */
package kd.hr.hbss.bussiness.service.hrbu;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.cache.LocalMemoryCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.api.IOrgBizChecker;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;
import kd.hr.hbss.common.constants.HRBUConstants;
import kd.hr.hbss.common.model.OrgInfo;
import kd.hr.hbss.common.util.LocalCacheUtils;

import org.apache.commons.lang3.StringUtils;

@ExcludeFromJacocoGeneratedReport
public class HROrgUnfreezeChecker implements IOrgBizChecker {
    private static final Log LOGGER = LogFactory.getLog(HROrgUnfreezeChecker.class);

    @Override
    public Map<Long, Map<Long, Set<String>>> validate(long viewId, List<Long> orgIds, Map<String, Object> operationParams) {
        Map<Long, Map<Long, Set<String>>> result = Maps.newHashMap();

        //解封统一提示
        String tip = ResManager.loadKDString("同步策略“与HR管理组织保持一致”的HR子职能类型解封失败，不允许解封HR组织。",
                "HROrgUnfreezeChecker_0", "hrmp-hbss-business", new Object[0]);

        try {
            // Orgs with no records returned here fall into no view group, reach no checker, and
            // get no message.
            List<OrgInfo> orgInfoList = HRBUExtServiceHelper.getReferOrgInfo(orgIds, HRBUConstants.HR_VIEW_ID, "1");

            //每个职能子类型检查策略下对应的 orgId
            ArrayListMultimap<Long, Long> viewId2OrgIds = ArrayListMultimap.create();
            orgInfoList.forEach(orgInfo -> {
                viewId2OrgIds.put(orgInfo.getViewId(), orgInfo.getOrgId());
            });
            LOGGER.info("HROrgUnfreezeChecker.validate_viewId2OrgIds :{}", viewId2OrgIds);

            //检查策略
            Collection<DynamicObject> values = HRBUValidationService.getBizCheckers("bizunfreeze", "HROrgUnfreezeChecker").values();
            LOGGER.info("HROrgUnfreezeChecker.validate_getBizCheckers:{}", values);
            for (DynamicObject checkerObj : values) {
                long childViewId = checkerObj.getLong("view.id");
                // Checker rows whose view has no records are skipped, so those checkers never run.
                if (viewId2OrgIds.containsKey(childViewId)) {
                    String viewName = checkerObj.getString("view.name");
                    Map<Long, Map<Long, Set<String>>> checkResult = HRBUValidationService.invokerBizChecker(viewId2OrgIds, checkerObj, childViewId);


                    if (Objects.nonNull(checkResult) && checkResult.size() > 0) {
                        checkResult.forEach((key, value) -> {
                            // A result that holds no messages for the child view adds no tip.
                            if (value.get(childViewId) == null) {
                                return;
                            }
                            Map<Long, Set<String>> orgTips = result.getOrDefault(key, Maps.newHashMap());
                            // A LinkedHashSet keeps insertion order, so the lead-in tip, added
                            // only when the org's set is still empty, stays ahead of the per-view
                            // lines.
                            Set<String> tipSet = orgTips.getOrDefault(viewId, Sets.newLinkedHashSet());
                            if (tipSet.size() == 0) {
                                tipSet.add(tip);
                            }

                            // Each view adds one line: its name in 【】 followed by its messages
                            // joined with ";". For example, view X with messages a and b gives
                            // 【X】a;b.
                            Set<String> checkResultTemp = value.get(childViewId);
                            //添加【职能子类型名称】
                            tipSet.add("【".concat(viewName).concat("】").concat(StringUtils.join(checkResultTemp, ";")));
                            // Success tips are stored under viewId, while the catch block uses
                            // HR_VIEW_ID.
                            orgTips.put(viewId, tipSet);
                            result.put(key, orgTips);
                        });
                    }
                }
            }

            LocalCacheUtils instance = LocalCacheUtils.getInstance();
            LocalMemoryCache localCache = instance.getLocalCache();
            // Written only after every checker ran without throwing, even when messages were
            // collected.
            localCache.put(instance.getOrgUnFreezeCacheKey(orgIds), "1");

        } catch (Exception exception) {
            LOGGER.error("HROrgUnfreezeChecker.checkBizClear(),validate:", exception);
            Map<Long, Set<String>> orgTips = result.getOrDefault(orgIds.get(0), Maps.newHashMap());
            Set<String> tipSet = orgTips.getOrDefault(HRBUConstants.HR_VIEW_ID, Sets.newHashSet());
            // Uses the message of the wrapped cause when there is one, otherwise the exception's
            // own message.
            Throwable cause = exception.getCause() != null ? exception.getCause() : exception;
            tipSet.add(String.format(ResManager.loadKDString("职能解封报错，错误原因：%1$s","HROrgUnfreezeChecker_1", "hrmp-hbss-business", new Object[0]),cause.getMessage()));
            orgTips.put(HRBUConstants.HR_VIEW_ID, tipSet);
            result.put(orgIds.get(0), orgTips);
        }

        return result;
    }


}
