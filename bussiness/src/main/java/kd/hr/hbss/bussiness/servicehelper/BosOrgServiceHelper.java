/*
 * Builds an OrgParam that carries one operation for one org in one view, naming the org and
 * placing it under a parent in that view.
 */
package kd.hr.hbss.bussiness.servicehelper;

import java.util.TreeMap;

import kd.bos.org.model.OperationType;
import kd.bos.org.model.OrgDutyView;
import kd.bos.org.model.OrgParam;

public class BosOrgServiceHelper {

    /**
     * 组装组织在一个视图中的操作请求参数
     */
    public static OrgParam assembleUpdateOrgParam(long orgId, String viewId, long parentId, OperationType operationType, String orgName) {
        OrgParam orgParam = new OrgParam();
        orgParam.setId(orgId);
        orgParam.setDuty(viewId);
        orgParam.setName(orgName);
        orgParam.setOperationType(operationType);
        // The view map holds only the given view, keyed by the same id set as the duty, so the
        // parent applies to that view alone.
        TreeMap<String, OrgDutyView> multiViewMap = new TreeMap<>();
        multiViewMap.put(viewId, new OrgDutyView(parentId));
        orgParam.setMultiViewMap(multiViewMap);
        return orgParam;
    }
}
