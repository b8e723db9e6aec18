/*
 * Runs the HR side of an org freeze. It loads the sub-org records of the requested orgs under the
 * HR view and reports orgs whose records are flagged isBusinessStrayRef. It freezes the remaining
 * non-HR-view records through the org service and reports those that fail. Messages come back as
 * org id to view id to texts, always under HR_VIEW_ID. An empty map means no message was raised.
 * Any exception is caught and reported against the first requested org.
 */
package kd.hr.hbss.bussiness.service.hrbu;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.api.IOrgBizChecker;
import kd.bos.org.api.IOrgService;
import kd.bos.org.model.OrgParam;
import kd.bos.service.ServiceFactory;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;
import kd.hr.hbss.common.constants.HRBUConstants;
import kd.hr.hbss.common.model.OrgInfo;

@ExcludeFromJacocoGeneratedReport
public class HROrgFreezeChecker implements IOrgBizChecker {
    private static final Log LOGGER = LogFactory.getLog(HROrgFreezeChecker.class);

    @Override
    public Map<Long, Map<Long, Set<String>>> validate(long viewId, List<Long> orgIds, Map<String, Object> operationParams) {
        Map<Long, Map<Long, Set<String>>> result = Maps.newHashMap();

        try {
            // The value is converted through its text. A missing key becomes "null", fails to
            // parse, and ends in the catch block as a single error message.
            Long orgChangeRecordId = Long.valueOf(String.valueOf(operationParams.get("orgChangeRecordId")));
            List<OrgInfo> orgInfoList = HRBUExtServiceHelper.getSubOrg(orgIds, HRBUConstants.HR_VIEW_ID, Boolean.FALSE, "0");
            // Called before any grouping. An exception thrown here skips the freeze entirely and
            // becomes the catch-block message.
            HRBUValidationService.checkOrgInfoOfFreeze(orgInfoList);

            //保存错误的组织
            Set<Long> errStrategyId = Sets.newHashSetWithExpectedSize(orgInfoList.size());

            //处理校验策略后的错误信息
            Map<Long, List<OrgInfo>> strategyRefOrgInfos = orgInfoList.stream().filter(OrgInfo::isBusinessStrayRef).collect(Collectors.groupingBy(OrgInfo::getOrgId));
            // An org with any flagged record goes into errStrategyId, which excludes all of its
            // records from freezing, including those in other views.
            if (strategyRefOrgInfos != null && strategyRefOrgInfos.size() > 0) {
                for (Map.Entry<Long, List<OrgInfo>> entry : strategyRefOrgInfos.entrySet()) {
                    Long orgId = entry.getKey();
                    errStrategyId.add(orgId);

                    // All flagged records of one org merge into one tip. Each record's reference
                    // list is joined with commas, and the records' strings are then joined with
                    // commas again.
                    String entryStrategyTip = entry.getValue().stream()
                            .map(orgInfo -> String.join(",", orgInfo.getBusinessStrayRefList()))
                            .collect(Collectors.joining(","));

                    String strategyTip = HRBUValidationService.getStrategyTip(entryStrategyTip);

                    // getOrDefault does not insert, so the map and set are put back explicitly to
                    // keep the tip.
                    Map<Long, Set<String>> orgTips = result.getOrDefault(orgId, Maps.newHashMap());
                    Set<String> tipSet = orgTips.getOrDefault(HRBUConstants.HR_VIEW_ID, Sets.newHashSet());
                    tipSet.add(strategyTip);
                    orgTips.put(HRBUConstants.HR_VIEW_ID, tipSet);
                    result.put(orgId, orgTips);
                }
            }

            //处理校验策略通过的封存
            List<OrgInfo> passedStrayOrgInfo = orgInfoList.stream()
                    .filter(orgInfo -> !errStrategyId.contains(orgInfo.getOrgId()) && HRBUConstants.HR_VIEW_ID.longValue() != orgInfo.getViewId().longValue())
                    .collect(Collectors.toList());

            //封存处理
            List<OrgParam> orgParamsList = HRBUValidationService.transferToOrgParam(passedStrayOrgInfo, null, orgChangeRecordId, false);
            IOrgService iOrgService = ServiceFactory.getService(IOrgService.class);
            iOrgService.freeze(orgParamsList);

            // The outcome of the freeze is read back from each parameter's isSuccess and matched
            // to records by org id.
            Set<Long> failedOrgIds = orgParamsList.stream().filter(orgParam -> !orgParam.isSuccess()).map(OrgParam::getId).collect(Collectors.toSet());
            passedStrayOrgInfo.stream().filter(orgInfo -> failedOrgIds.contains(orgInfo.getOrgId())).forEach(orgInfo -> {
                Map<Long, Set<String>> orgTips = result.getOrDefault(orgInfo.getOrgId(), Maps.newHashMap());
                Set<String> tipSet = orgTips.getOrDefault(HRBUConstants.HR_VIEW_ID, Sets.newHashSet());
                // The generic failure tip is added only when the set is empty, so several failed
                // records of one org still yield a single message.
                if (tipSet.size() == 0) {
                    tipSet.add(ResManager.loadKDString("HR子职能类型封存失败，不允许封存HR组织", "HROrgFreezeChecker_0", "hrmp-hbss-business", new Object[0]));
                    orgTips.put(HRBUConstants.HR_VIEW_ID, tipSet);
                    result.put(orgInfo.getOrgId(), orgTips);
                }
            });

        } catch (Exception exception) {
            LOGGER.error("HROrgFreezeChecker.checkBizClear() error:", exception);
            // The error is attached to the first requested org, since the code does not track
            // which org failed. Its text is formatted with Locale.ROOT.
            Map<Long, Set<String>> orgTips = result.getOrDefault(orgIds.get(0), Maps.newHashMap());
            Set<String> tipSet = orgTips.getOrDefault(HRBUConstants.HR_VIEW_ID, Sets.newHashSet());
            tipSet.add(String.format(Locale.ROOT, ResManager.loadKDString("职能封存报错，错误原因：%1$s", "HROrgFreezeChecker_1", "hrmp-hbss-business", new Object[0]), exception.getMessage()));
            orgTips.put(HRBUConstants.HR_VIEW_ID, tipSet);
            result.put(orgIds.get(0), orgTips);
        }

        return result;
    }


}
