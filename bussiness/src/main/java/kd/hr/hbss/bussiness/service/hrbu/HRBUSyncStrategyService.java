/*
 * Compares the organisation structure of each child view of an HR business-unit view tree against
 * a target view. The differences become org operation parameters in five lists keyed "all",
 * "freeze", "freeze2", "freeze3" and "unfreeze". syncValidate loads the structure rows of the
 * child views and of the target view and submits one ViewComparator task per child view to a
 * shared pool, then merges the per-view maps. compareTreeStructure builds one such map, using
 * compareOrg to detect a parent move. getChildViewDys and getChildViews walk parent links among
 * filtered view records to collect a view and its descendants.
 */
package kd.hr.hbss.bussiness.service.hrbu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.model.OperationType;
import kd.bos.org.model.OrgParam;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.bussiness.servicehelper.BosOrgServiceHelper;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;

public class HRBUSyncStrategyService {

    private static final Log LOGGER = LogFactory.getLog(HRBUSyncStrategyService.class);
    /**
     * Created once for the class and shared by every syncValidate call, so concurrent validations
     * queue their tasks on the same pool.
     */
    private static final ExecutorService executorService = ThreadPools.newExecutorService(HRBUSyncStrategyService.class.getName(), 10);
    private static final String SELECT_FIELDS = "id,org.name,view,org,parent,enable,longnumber,status,isfreeze";

    public static Map<String, List<OrgParam>> syncValidate(Long oldViewId, Long newViewId) {
        long start = System.currentTimeMillis();
        // HRBUExtServiceHelper decides which views count as children. Each returned view that has
        // structure rows becomes one group below, and so one task.
        List<Long> childViewIds = HRBUExtServiceHelper.getChildViewIds(oldViewId);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("bos_org_structure");
        QFilter viewFilter = new QFilter("view", "in", childViewIds);
        DynamicObject[] viewDys = serviceHelper.query(SELECT_FIELDS, viewFilter.toArray(), "longnumber");
        // groupingBy keeps the longnumber order inside each group. A child view with no structure
        // rows produces no group and no task.
        Map<Long, List<DynamicObject>> oldViewDys = Arrays.stream(viewDys).collect(Collectors.groupingBy(dy -> dy.getLong("view.id")));
        QFilter newViewFilter = new QFilter("view", "=", newViewId);
        DynamicObject[] newViewStrc = serviceHelper.query(SELECT_FIELDS, newViewFilter.toArray(), "longnumber");
        // Every task receives this same list instance.
        List<DynamicObject> newViewDys = Arrays.stream(newViewStrc).collect(Collectors.toList());
        CompletionService<Map<String, List<OrgParam>>> completionService = new ExecutorCompletionService<>(executorService);

        for (Map.Entry<Long, List<DynamicObject>> entry : oldViewDys.entrySet()) {
            Long childViewId = entry.getKey();
            List<DynamicObject> childViewDys = entry.getValue();
            // Tasks start on the pool as soon as they are submitted. Their results are collected
            // later in completion order, not submission order.
            completionService.submit(new ViewComparator(childViewDys, newViewDys, childViewId));
        }

        Map<String, List<OrgParam>> result = new HashMap<>();
        List<OrgParam> allOrgParams = new ArrayList<>(16);
        List<OrgParam> freezeOrgParams = new ArrayList<>(16);
        List<OrgParam> freezeOrgParams2 = new ArrayList<>(16);
        List<OrgParam> freezeOrgParams3 = new ArrayList<>(16);
        List<OrgParam> unfreezeOrgParams = new ArrayList<>(16);
        try {
            // Takes exactly one result per submitted task, blocking until each one finishes. With
            // no groups the loop is skipped and all five lists come back empty.
            for (int i = 0; i < oldViewDys.size(); i++) {
                // Each task result is read under all five keys. Its lists are appended to the
                // merged list of the same name, so an org appears once for each child view that
                // produced it.
                Map<String, List<OrgParam>> paramsMap = completionService.take().get();
                allOrgParams.addAll(paramsMap.get("all"));
                freezeOrgParams.addAll(paramsMap.get("freeze"));
                freezeOrgParams2.addAll(paramsMap.get("freeze2"));
                freezeOrgParams3.addAll(paramsMap.get("freeze3"));
                unfreezeOrgParams.addAll(paramsMap.get("unfreeze"));
            }
        } catch (InterruptedException | ExecutionException e) {
            LOGGER.error(e);
            // A missing result must not pass for a complete comparison; an interrupt stays set.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // The first failing task aborts the merge. Tasks still running are not cancelled, and
            // their results are dropped.
            throw new KDBizException("hrbu sync validation error：" + e.getMessage());
        }
        long end = System.currentTimeMillis();
        LOGGER.info("HRBUcaSyncStrategyTask : HRBUSyncStrategyService.syncValidate execute time : {}", end - start);
        result.put("all", allOrgParams);
        result.put("freeze", freezeOrgParams);
        result.put("freeze2", freezeOrgParams2);
        result.put("freeze3", freezeOrgParams3);
        result.put("unfreeze", unfreezeOrgParams);
        return result;
    }

    /**
     * Returns the hbss_hrbuca rows for parentId and all its descendants. Only enabled records with
     * status C whose id is in the version-view set qualify. Example: rows A(parent P), B(parent A)
     * and C(parent X) with parentId P collect A, then B, then stop. P is then added, so A, B and
     * P's own row (if it passed the filters) are returned in query order.
     */
    public static List<DynamicObject> getChildViewDys(long parentId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_hrbuca");
        QFilter enableFilter = new QFilter("enable", "=", "1");
        QFilter statusFilter = new QFilter("status", "=", "C");
        Set<Long> versionView = HRBUValidationService.getVersionView();
        QFilter idFilter = new QFilter("id", "in", versionView);
        // Descendants are searched only among these filtered rows, so a view that fails a filter
        // also hides all of its children.
        DynamicObject[] dys = serviceHelper.queryOriginalArray("id,parent,number,name", new QFilter[]{enableFilter, statusFilter, idFilter});
        List<Long> childViewIds = new ArrayList<>(dys.length);
        List<Long> parentIds = new ArrayList<>(dys.length);
        parentIds.add(parentId);
        getChildViews(childViewIds, dys, parentIds);
        // The parent is added after the walk so it is never matched as its own child. Its row is
        // returned only if the query above included it.
        childViewIds.add(parentId);
        return Arrays.stream(dys).filter(dy -> childViewIds.contains(dy.getLong("id")))
                .collect(Collectors.toList());
    }

    /**
     * Walks the tree one level per call. Each call picks the rows whose parent is in the current
     * level, appends their distinct ids to childViewIds, and recurses with those ids as the next
     * level. It stops at a level with no children.
     */
    private static void getChildViews(List<Long> childViewIds, DynamicObject[] dys, List<Long> parentIds) {
        if (dys == null || dys.length <= 0) {
            return;
        }
        List<DynamicObject> childDys = Arrays.stream(dys).filter(dy -> parentIds.contains(dy.getLong("parent"))).collect(Collectors.toList());
        if (childDys.size() > 0) {
            List<Long> childIds = childDys.stream().map(dy -> dy.getLong("id")).distinct().collect(Collectors.toList());
            childViewIds.addAll(childIds);
            getChildViews(childViewIds, dys, childIds);
        }
    }

    /**
     * Diffs one old view's structure against the target, keyed by org id; a duplicate id keeps its
     * last row. Parameters address oldViewId and take org, parent and name from their source row.
     * A new org gets addDuty in "all", plus disableDuty if disabled and freeze in "freeze" if
     * frozen. A shared org gets update on a parent change, enableDuty or disableDuty on an enable
     * change, and "freeze3" or "unfreeze" on a freeze change. An org only in the old view gets
     * freeze in "freeze2" unless already frozen.
     */
    public static Map<String, List<OrgParam>> compareTreeStructure(List<DynamicObject> oldViewStrc, List<DynamicObject> newParentViewStrc, long oldViewId) {
        Map<Long, DynamicObject> oldViewStrcMap = oldViewStrc.stream().collect(Collectors.toMap(dy -> dy.getLong("org.id"), dy -> dy, (oldData, newData) -> newData));
        Map<Long, DynamicObject> newViewStrcMap = newParentViewStrc.stream().collect(Collectors.toMap(dy -> dy.getLong("org.id"), dy -> dy, (oldData, newData) -> newData));
        Map<String, List<OrgParam>> map = new HashMap<>();
        List<OrgParam> orgParams = new ArrayList<>(16);
        List<OrgParam> freezeParams = new ArrayList<>(16);
        List<OrgParam> freezeParams2 = new ArrayList<>(16);
        List<OrgParam> freezeParams3 = new ArrayList<>(16);
        List<OrgParam> unFreezeParams = new ArrayList<>(16);

        // 对比HR管理组织和目标组织相比的 新增变更，并封存新增的、不启用、已封存的
        for (DynamicObject dynamicObject : newParentViewStrc) {
            Long orgId = dynamicObject.getLong("org.id");
            // Rows with org id 0 are skipped in this pass; the removal pass below has no such
            // check.
            if (orgId.equals(0L)) {
                continue;
            }
            // Read through the map rather than from the loop row, so every iteration for a
            // duplicated org id sees the last row.
            DynamicObject newDyn = newViewStrcMap.get(orgId);
            DynamicObject oldDyn = oldViewStrcMap.get(orgId);
            boolean newDynEnable = newDyn.getBoolean("enable");
            boolean newDynIsFreeze = newDyn.getBoolean("isfreeze");

            if (Objects.isNull(oldDyn)) {
                // For a new org, addDuty is queued before disableDuty, so a consumer applying
                // "all" in order adds the org before disabling it.
                OrgParam orgParam = BosOrgServiceHelper.assembleUpdateOrgParam(newDyn.getLong("org.id"),
                        String.valueOf(oldViewId),
                        newDyn.getLong("parent.id"), OperationType.addDuty, newDyn.getString("org.name"));
                orgParams.add(orgParam);

                if (!newDynEnable) {
                    OrgParam orgParam2 = BosOrgServiceHelper.assembleUpdateOrgParam(newDyn.getLong("org.id"),
                            String.valueOf(oldViewId),
                            newDyn.getLong("parent.id"), OperationType.disableDuty, newDyn.getString("org.name"));
                    orgParams.add(orgParam2);
                }

                if (newDynIsFreeze) {
                    OrgParam orgParam3 = BosOrgServiceHelper.assembleUpdateOrgParam(newDyn.getLong("org.id"),
                            String.valueOf(oldViewId),
                            newDyn.getLong("parent.id"), OperationType.freeze, newDyn.getString("org.name"));
                    freezeParams.add(orgParam3);
                }
            } else {
                boolean oldDynEnable = oldDyn.getBoolean("enable");
                boolean oldDynIsFreeze = oldDyn.getBoolean("isfreeze");

                // Both rows were looked up by the same org id, so only a parent change makes
                // compareOrg return false. A name change alone adds no update.
                if (!compareOrg(newDyn, oldDyn)) {
                    OrgParam orgParam = BosOrgServiceHelper.assembleUpdateOrgParam(newDyn.getLong("org.id"),
                            String.valueOf(oldViewId),
                            newDyn.getLong("parent.id"), OperationType.update, newDyn.getString("org.name"));
                    orgParams.add(orgParam);
                }

                // Only transitions count: an org enabled in both views, or disabled in both, gets
                // no parameter.
                if (newDynEnable && !oldDynEnable) {
                    OrgParam orgParam2 = BosOrgServiceHelper.assembleUpdateOrgParam(newDyn.getLong("org.id"),
                            String.valueOf(oldViewId),
                            newDyn.getLong("parent.id"), OperationType.enableDuty, newDyn.getString("org.name"));
                    orgParams.add(orgParam2);
                } else if (!newDynEnable && oldDynEnable) {
                    OrgParam orgParam3 = BosOrgServiceHelper.assembleUpdateOrgParam(newDyn.getLong("org.id"),
                            String.valueOf(oldViewId),
                            newDyn.getLong("parent.id"), OperationType.disableDuty, newDyn.getString("org.name"));
                    orgParams.add(orgParam3);
                }

                // Freeze changes on shared orgs go to "freeze3", kept apart from new orgs in
                // "freeze" and removed orgs in "freeze2".
                if (newDynIsFreeze && !oldDynIsFreeze) {
                    OrgParam orgParam4 = BosOrgServiceHelper.assembleUpdateOrgParam(newDyn.getLong("org.id"),
                            String.valueOf(oldViewId),
                            newDyn.getLong("parent.id"), OperationType.freeze, newDyn.getString("org.name"));
                    freezeParams3.add(orgParam4);
                } else if (!newDynIsFreeze && oldDynIsFreeze) {
                    OrgParam orgParam5 = BosOrgServiceHelper.assembleUpdateOrgParam(newDyn.getLong("org.id"),
                            String.valueOf(oldViewId),
                            newDyn.getLong("parent.id"), OperationType.unfreeze, newDyn.getString("org.name"));
                    unFreezeParams.add(orgParam5);
                }
            }
        }

        // 对比HR管理组织和目标组织相比的 减少变更 ，并封存这部分组织
        Set<Long> oldOrgIdSet = oldViewStrcMap.keySet();
        Set<Long> newOrgIdSet = newViewStrcMap.keySet();
        // keySet is a view of oldViewStrcMap, so removeAll also drops the shared orgs from that
        // map. Afterwards the map holds only orgs absent from the target, which is all the loop
        // reads. Example: old {1,2,3} and new {2,4} leave {1,3}.
        oldOrgIdSet.removeAll(newOrgIdSet);
        for (Long orgId : oldOrgIdSet) {
            DynamicObject oldDyn = oldViewStrcMap.get(orgId);
            boolean isFreeze = oldDyn.getBoolean("isfreeze");
            // An org already frozen in the old view gets no second freeze.
            if (!isFreeze) {
                OrgParam orgParam = BosOrgServiceHelper.assembleUpdateOrgParam(oldDyn.getLong("org.id"),
                        String.valueOf(oldViewId),
                        oldDyn.getLong("parent.id"), OperationType.freeze, oldDyn.getString("org.name"));
                freezeParams2.add(orgParam);
            }
        }

        map.put("all", orgParams);
        map.put("freeze", freezeParams);
        map.put("freeze2", freezeParams2);
        map.put("freeze3", freezeParams3);
        map.put("unfreeze", unFreezeParams);
        return map;
    }

    /**
     * Callers pass two rows found under one org id, so the outcome turns on parent.id.
     */
    private static boolean compareOrg(DynamicObject newDyn, DynamicObject oldDyn) {
        return newDyn.getLong("org.id") == oldDyn.getLong("org.id")
                && newDyn.getLong("parent.id") == oldDyn.getLong("parent.id") ;
    }
}
