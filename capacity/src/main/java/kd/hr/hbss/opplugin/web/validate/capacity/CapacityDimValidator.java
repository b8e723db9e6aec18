/*
 * Checks capacity dimensions before save, submit and enable, and stops a record at its first
 * failed check with a fatal error. One dimension tree is built up front, and the stored rows of
 * the records being processed are loaded into a map keyed by id. On save or submit, an existing
 * top-level dimension may not change its description type while items are linked beneath it. A
 * dimension with a parent must not pick itself or a descendant as parent, must match the parent's
 * type, and must stay within five levels. On enable, a disabled dimension is refused while a
 * disabled ancestor is not among the selected rows.
 */
package kd.hr.hbss.opplugin.web.validate.capacity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hbss.bussiness.service.hrbu.capacity.CapacityDictionaryService;

/**
 * @description: 能力维度操作前校验
 */
public class CapacityDimValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        // The tree is built once and shared by the descendant, level and ancestor lookups in the
        // loop, so those checks cost no further queries per record.
        TreeNode root = CapacityDictionaryService.buildAllDimTreeRoot(false, true);
        HRBaseServiceHelper capDimHelper = new HRBaseServiceHelper("hbss_capacitygroup");
        HRBaseServiceHelper capItemHelper = new HRBaseServiceHelper("hbss_capacityitem");
        Set<Long> opPkIds = new HashSet<>(this.getDataEntities().length);

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            // The primary key is turned into a string first, so it parses whatever numeric type
            // the entity holds.
            opPkIds.add(Long.parseLong(String.valueOf(dataEntity.getDataEntity().getPkValue())));
        }
        // These are the stored values, not the edited ones. The loop compares them with the
        // incoming entity to see whether the type or enable state has changed.
        DynamicObject[] allOriginDims = capDimHelper.query("type,parentdim.id,parentdim.type,parentdim.enable,enable",
                new QFilter[]{new QFilter("id", "in", opPkIds)});
        HashMap<Long, DynamicObject> dimMaps = new HashMap<>(allOriginDims.length);
        for (DynamicObject allOriginDim : allOriginDims) {
            dimMaps.put(allOriginDim.getLong("id"), allOriginDim);
        }
        // 校验操作(保存、提交)和(启用)维度的变更
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject entity = dataEntity.getDataEntity();
            Long currDimId = entity.getLong("id");
            DynamicObject parentDim = entity.getDynamicObject("parentdim");
            String operateKey = this.getOperateKey();
            if ("save".equals(operateKey) || "submit".equals(operateKey)) {
                if (null == parentDim) {
                    // A new record has id 0 and no stored row to compare against, so a new
                    // top-level dimension needs no check.
                    if (currDimId == 0 || null == currDimId) {
                        continue;
                    }
                    DynamicObject originDim = dimMaps.get(currDimId);
                    String originType = originDim.getString("type");
                    String currType = entity.getString("type");
                    // 编辑状态判断描述方式变了，且节点下有关联能力要素质项，则不允许修改
                    if (null == parentDim && !StringUtils.equals(currType, originType)) {
                        Set<Long> allChildrenIds = CapacityDictionaryService.getCurrNodeAllChildrenIds(String.valueOf(entity.getLong("id")));
                        boolean existsRelItem = capItemHelper.isExists(
                                new QFilter[]{new QFilter("group.id", "in", allChildrenIds)});
                        if (existsRelItem) {
                            String textOne = ResManager.loadKDString("维度或其下级维度已关联能力素质项，操作失败。","CapacityDimValidator_7", "hrmp-hbss-opplugin", new Object[0]);
                            this.addFatalErrorMessage(dataEntity, entity.getString("name") + textOne);
                        }
                    }
                    // Top-level dimensions skip all parent checks that follow.
                    continue;
                }
                Long currParentDimId = parentDim.getLong("id");
                // 校验上级维度不能是自己
                if (StringUtils.equals(String.valueOf(currParentDimId), String.valueOf(currDimId))) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("不能选择本身作为上级!", "CapacityDimValidator_0", "hrmp-hbss-opplugin", new Object[0]));
                    continue;
                }
                // 不能选择下级节点作为上级
                Set<String> childrenNodeIds = CapacityDictionaryService.getAllChildrenNodeIds(root, String.valueOf(currDimId));
                if (childrenNodeIds.contains(String.valueOf(currParentDimId))) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("不能选择下级节点作为上级！", "CapacityDimValidator_1", "hrmp-hbss-opplugin", new Object[0]));
                    continue;
                }
                // 新增时，上级所在层级已达上限则不允许再挂下级
                if (currDimId == 0 && currParentDimId != 0) {
                    int currParentNodeLevel = root.getNodeLevel(String.valueOf(currParentDimId), 0);
                    if (currParentNodeLevel >= 5) {
                        String textOne = ResManager.loadKDString("维度最大层级限制", "CapacityDimValidator_2", "hrmp-hbss-opplugin", new Object[0]);
                        String textTwo = ResManager.loadKDString("级。", "CapacityDimValidator_3", "hrmp-hbss-opplugin", new Object[0]);
                        this.addFatalErrorMessage(dataEntity, textOne + 5 + textTwo);
                        continue;
                    }
                }
                // 如果不是新增状态(dimId!=0)，校验当前节点与上级节点描述方式是否一致，且新设置上级后层级是否超5级
                if (currDimId == 0 || currParentDimId == 0) {
                    continue;
                }
                // The edited type of this node, as it will be saved, is compared against the type
                // of the chosen parent.
                String currType = entity.getString("type");
                String parentDimType = parentDim.getString("type");
                // 判断维度描述方式与上级是否一致
                if (!StringUtils.equals(currType, parentDimType)) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("与上级维度描述方式不一致，操作失败。", "CapacityDimValidator_6", "hrmp-hbss-opplugin", new Object[]{entity.getString("name")}));
                    continue;
                }
                // 层级校验
                int currNodeMaxDepth = CapacityDictionaryService.getEndChildrenNodeMaxLevel(root, String.valueOf(currDimId));
                int currParentNodeLevel = root.getNodeLevel(String.valueOf(currParentDimId), 0);
                if (currNodeMaxDepth + currParentNodeLevel > 5) {
                    String textOne = ResManager.loadKDString("维度层级超出", "CapacityDimValidator_4", "hrmp-hbss-opplugin", new Object[0]);
                    String textTwo = ResManager.loadKDString("层限制，操作失败。", "CapacityDimValidator_5", "hrmp-hbss-opplugin", new Object[0]);
                    this.addFatalErrorMessage(dataEntity, textOne + 5 + textTwo);
                }
            }

            // This is a separate if, not an else-if, but one operation has a single key, so only
            // one branch runs.
            if ("enable".equals(operateKey)) {
                DynamicObject originDim = dimMaps.get(currDimId);
                boolean originDimEnable = originDim.getBoolean("enable");
                // A dimension that is already enabled needs no ancestor check.
                if (!originDimEnable) {
                    TreeNode treeNode = root.getTreeNode(String.valueOf(currDimId));
                    List<Long> allParentIds = CapacityDictionaryService.getParentIds(root, treeNode);
                    // An empty ancestor list means the node is at the top level, so nothing can
                    // block it.
                    if (allParentIds.size() == 0) {
                        continue;
                    }
                    // Only ancestors stored as disabled are fetched, so an empty result lets the
                    // enable go ahead.
                    DynamicObject[] allParentDims = capDimHelper.query(new QFilter[]{
                            new QFilter("id", "in", allParentIds), new QFilter("enable", "=", "0")});
                    if (allParentDims.length == 0) {
                        continue;
                    }
                    Map<Long, DynamicObject> allDisableParentDimMaps = new HashMap<>(allParentDims.length);
                    for (int i = 0; i < allParentDims.length; i++) {
                        DynamicObject disableParentDim = allParentDims[i];
                        allDisableParentDimMaps.put(disableParentDim.getLong("id"), disableParentDim);
                    }
                    // These page options describe the rows selected for this operation. A disabled
                    // ancestor that is in the selected-ids set is being enabled in the same batch,
                    // so it does not block.
                    String selectAll = this.getOption().getVariableValue("isSelectAllCurrPageRow", null);
                    String selIds = this.getOption().getVariableValue("selectAllCurrPageRowIds", null);
                    Set<String> selIdsSet = SerializationUtils.fromJsonString(selIds, HashSet.class);
                    for (int i = 0; i < allParentIds.size(); i++) {
                        Long parentId = allParentIds.get(i);
                        DynamicObject currDisableParentDim = allDisableParentDimMaps.get(parentId);
                        if (null != currDisableParentDim && allDisableParentDimMaps.containsKey(parentId)
                                && null == selectAll && !selIdsSet.contains(String.valueOf(parentId))) {
                            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请先启用上级维度{0}", "CapacityDimValidator_8", "hrmp-hbss-opplugin", new Object[]{currDisableParentDim.getString("name")}));
                            // Only the first blocking ancestor, in the order getParentIds returns,
                            // is reported for each record.
                            break;
                        }
                    }
                }
            }
        }
    }
}
