/*
 * Builds and maintains trees of capacity dimensions, which are hbss_capacitygroup records, for
 * list and form pages. Dimensions are queried with optional enable and status filters and turned
 * into TreeNode objects keyed by id. Each node is linked to its parent through parentdim, and
 * top-level dimensions (parentdim empty or 0) are placed under a synthetic root with id "-1".
 * Refresh handling rebuilds either the whole tree or only the subtree of the current node and
 * splices the result back into the tree model. Helper traversals collect descendant ids, ancestor
 * ids and subtree depth, and new forms get their parent dimension or group prefilled from a node
 * id left in the parent page cache.
 */
package kd.hr.hbss.bussiness.service.hrbu.capacity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbss.common.util.CapacityUtils;

/**
 * 能力词典业务类
 */
public class CapacityDictionaryService {

    private static final Log LOGGER = LogFactory.getLog(CapacityDictionaryService.class);

    /**
     * 初始化能力维度树
     *
     * @param treeModel
     * @param view
     */
    public static void intiCapacityDimTree(ITreeModel treeModel, IListView view) {
        // Only dimensions with enable "1" and status "C" are loaded here, and the synthetic root
        // "-1" starts as the current node.
        TreeNode root = CapacityDictionaryService.buildAllDimTreeRoot(false,false);
        treeModel.setRoot(root);
        treeModel.setCurrentNodeId(root.getId());

        // When the page is opened with a rootgroupid parameter, every other top-level dimension is
        // pruned from the root so that only that branch shows, and it becomes the current node.
        Object rootGroupId = view.getFormShowParameter().getCustomParams().get("rootgroupid");
        if (null != rootGroupId) {
            String firstLevelDimId = rootGroupId.toString();
            HRBaseServiceHelper capDimHelper = new HRBaseServiceHelper("hbss_capacitygroup");
            QFilter statusFilter = new QFilter("status", "=", "C");
            QFilter enableFilter = new QFilter("enable", "=", "1");
            // A parentdim of 0 marks a top-level dimension, so this query returns the candidates
            // that sit directly under the synthetic root.
            QFilter parenDimFilter = new QFilter("parentdim", "=", 0L);
            DynamicObject[] allFirstLevelDims = capDimHelper.query(new QFilter[]{statusFilter, enableFilter, parenDimFilter});
            for (int i = 0; i < allFirstLevelDims.length; i++) {
                DynamicObject allFirstLevelDim = allFirstLevelDims[i];
                String currFirstLevelDimId = allFirstLevelDim.getString("id");
                if (!firstLevelDimId.equals(currFirstLevelDimId)){
                    root.deleteChildNode(currFirstLevelDimId);
                }
            }
            treeModel.setCurrentNodeId(firstLevelDimId);
        }
    }

    public static void hiddenTreeViewBtn(IListView view) {
        view.setVisible(false,"btnnew", "btnedit", "btndel");
    }


    /**
     * 根据能力词典的树反向刷新树
     *
     * @param evt {@link RefreshNodeEvent} 事件,
     * @param treeModel {@link ITreeModel} 树模型
     * @param view {@link IListView} 视图
     */
    public static void refreshDimTreeNode(RefreshNodeEvent evt, ITreeModel treeModel, IListView view) {
        // If the current node cannot be found in the tree, parentNodeId keeps "-1", so the
        // fallback below refreshes from the root.
        String currentNodeId = String.valueOf(treeModel.getCurrentNodeId());
        TreeNode currNode = treeModel.getRoot().getTreeNode(currentNodeId);
        String parentNodeId = "-1";
        if (null != currNode) {
            parentNodeId = currNode.getParentid();
        }
        List<TreeNode> childNodes = null;
        if ("-1".equals(currentNodeId)) {
            // 当前操作的是root节点，则重新加载整棵树
            childNodes = CapacityDictionaryService.buildTreeRoot(false,false);
        } else {
            // As a side effect, buildNode also replaces the node's subtree in the model. It
            // returns null if the node is missing from the model or is no longer returned by the
            // query.
            childNodes = CapacityDictionaryService.buildNode(treeModel, currentNodeId,false,false);
        }
        // 如果当前节点因为所在的树的上级启用状态没有被查询出来，且当前的视图编码是能力组，就刷新树节点的父节点，否则就造成页面的树刷新后没有节点了。
        if (null == childNodes && "hbss_capacitygroup".equals(view.getBillFormId())) {
            treeModel.setCurrentNodeId(parentNodeId);
            evt.setNodeId(parentNodeId);
            view.invokeOperation("refresh");
        }
        // The child list is set even when it is null; in that case the fallback above has already
        // redirected the event to the parent node.
        evt.setChildNodes(childNodes);
    }

    /**
     * Same as getCurrNodeEnableChildrenIds, except that the tree also contains disabled dimensions
     * and dimensions of any status. The result holds currNodeId and its descendants as Longs, or
     * is empty when the node is absent.
     */
    public static Set<Long> getCurrNodeAllChildrenIds(String currNodeId) {
        TreeNode root = CapacityDictionaryService.buildAllDimTreeRoot(true,true);
        boolean containTreeNode = CapacityUtils.isContainTreeNode(root,currNodeId);
        Set<Long> nodeIds = new HashSet<>(16);
        if (containTreeNode) {
            TreeNode currNode = root.getTreeNode(currNodeId,5);
            if (null == currNode) {
                return  nodeIds;
            }
            // The set includes the node itself. For example, node 10 with children 11 and 12,
            // where 12 has child 13, yields {10, 11, 12, 13}.
            return CapacityDictionaryService.buildNodeIds(currNode,nodeIds);
        }
        return  nodeIds;
    }


    /**
     * 获取当前维度及其所有子维度的id，只在启用且已审核的维度构成的树中查找。
     * 当前维度不在该树中时返回空集合。
     *
     * @param currNodeId
     * @return
     */
    public static Set<Long> getCurrNodeEnableChildrenIds(String currNodeId) {
        TreeNode root = CapacityDictionaryService.buildAllDimTreeRoot(false,false);
        boolean containTreeNode = CapacityUtils.isContainTreeNode(root,currNodeId);
        Set<Long> nodeIds = new HashSet<>(16);
        if (containTreeNode) {
            TreeNode currNode = root.getTreeNode(currNodeId,5);
            if (null == currNode) {
                return  nodeIds;
            }
            return CapacityDictionaryService.buildNodeIds(currNode,nodeIds);
        }
        return  nodeIds;
    }

    /**
     * <pre>
     *  获取所有需要在 树形控件上显示的节点
     *  根据入参判断是否显示 保存和已提交 状态的维度
     * </pre>
     *
     * @param isIncludeSaveAndSubmitDim 是否包括保存和已提交 状态的维度
     * @param isIncludeDisableDim 是否包括禁用的维度
     * @return 树节点列表
     */
    public static List<TreeNode> buildTreeRoot(boolean isIncludeSaveAndSubmitDim,boolean isIncludeDisableDim) {
        // dimNodeList receives only top-level nodes, treeMap maps each id to its node for linking,
        // and allDimNodeList keeps the query order, so children are attached in ascending number
        // order.
        List<TreeNode> dimNodeList = new ArrayList<>(16);
        List<TreeNode> allDimNodeList = new ArrayList<>(16);
        Map<String, TreeNode> treeMap = new HashMap<>(16);

        HRBaseServiceHelper capDimHelper = new HRBaseServiceHelper("hbss_capacitygroup");
        QFilter qFilter = null;
        // 是否包括禁用的维度
        if (!isIncludeDisableDim) {
            // With both flags false the filter becomes enable = "1" AND status = "C"; with both
            // flags true no condition is passed and every dimension is returned.
            qFilter = new QFilter("enable", "=", "1");
        }
        // 是否包括保存状态和已提交状态
        if (!isIncludeSaveAndSubmitDim) {
            QFilter statusFilter = new QFilter("status", "=", "C");
            if (null != qFilter) {
                qFilter.and(statusFilter);
            } else {
                qFilter = statusFilter;
            }
        }
        // An empty filter array, rather than null, is passed when no condition applies.
        QFilter[] qFilters = null == qFilter ? new QFilter[]{} : new QFilter[]{qFilter};
        DynamicObject[] dims = capDimHelper.query("id,number,name,parentdim,type,description,index", qFilters, "number asc");
        for (DynamicObject dim : dims) {
            String dimId = dim.getString("id");
            TreeNode node = new TreeNode();
            node.setId(dimId);
            node.setText(dim.getString("name"));
            DynamicObject parentDim = dim.getDynamicObject("parentdim");
            // A null parentdim or one with id 0 makes a top-level node. Other nodes are flagged as
            // leaves and top-level nodes as non-leaves, whether or not children are attached
            // later.
            if (null != parentDim && parentDim.getLong("id") != 0) {
                // 父维度为0的数据是树的根节点
                String parentDimId = parentDim.getString("id");
                node.setLeaf(true);
                node.setParentid(parentDimId);
            } else {
                node.setParentid("-1");
                node.setLeaf(false);
                dimNodeList.add(node);
            }
            // 构建完成的所有节点map
            treeMap.put(dimId, node);
            // 所有节点 用于后期加入子节点。
            allDimNodeList.add(node);
        }
        // Linking is done in a second pass because, in number order, a child may come before its
        // parent.
        for (TreeNode currTreeNode : allDimNodeList) {
            String currParentId = currTreeNode.getParentid();
            if (!"-1".equals(currParentId)) {
                TreeNode parentNode = treeMap.get(currParentId);
                // A node whose parent was filtered out, for example a disabled parent under the
                // enable filter, is left unattached and so is absent from the returned tree.
                if (null == parentNode) {
                    continue;
                }
                // A node that has no children yet may return null here, so a new list is created
                // and set back on the parent.
                List<TreeNode> children = parentNode.getChildren();
                if (null == children) {
                    children = new ArrayList<>();
                }
                children.add(currTreeNode);
                parentNode.setChildren(children);
            }
        }
        // Only the top-level nodes are returned; all others are reachable through their parents'
        // children lists.
        return dimNodeList;
    }

    public static TreeNode buildAllDimTreeRoot(boolean isIncludeSaveAndSubmitDim,boolean isIncludeDisableDim) {
        // The synthetic root has id "-1" and an empty parent id, which matches the "-1" parent id
        // given to top-level nodes. Its text is the localized "全部".
        TreeNode root = new TreeNode();
        root.setText(ResManager.loadKDString("全部", "CapacityDictionaryService_0", "hrmp-hbss-business", new Object[0]));
        root.setParentid("");
        root.setId("-1");
        root.setIsOpened(true);
        List<TreeNode> dimNodes = CapacityDictionaryService.buildTreeRoot(isIncludeSaveAndSubmitDim,isIncludeDisableDim);
        // 将所有的维度节点挂载到root根节点上。
        root.addChildren(dimNodes);
        return root;
    }

    /**
     * 获取树形控件选择的维度，设置给父维度parentdim
     *
     * @param view
     */
    public static void setDefalutDim(IFormView view) {
        if (view == null) {
            return;
        }
        IFormView parentView = view.getParentView();
        if (null == parentView) {
            return;
        }
        // The selected node id is read from the parent view's page cache, so a value is only
        // applied when the opening page stored selectDimNodeId there; it must be a numeric string
        // for parseLong.
        IPageCache pageCache = parentView.getPageCache();
        Object selectDimNodeId = pageCache.get("selectDimNodeId");
        if (null != selectDimNodeId) {
            IDataModel model = view.getModel();
            if ("hbss_capacitygroup".equals(view.getEntityId())) {
                model.setValue("parentdim", Long.parseLong(String.valueOf(selectDimNodeId)));
            } else if ("hbss_capacityitem".equals(view.getEntityId())) {
                model.setValue("group", Long.parseLong(String.valueOf(selectDimNodeId)));
                //设置维度类型
                DynamicObject dataEntity = model.getDataEntity();
                // The type is copied from the group record that was just set and is then locked,
                // so that it stays consistent with the chosen group.
                DynamicObject group = dataEntity.getDynamicObject("group");
                model.setValue("type", group.get("type"));
                //不允许编辑
                view.setEnable(Boolean.FALSE, "type");
            }
        } else {
            // 新增能力项时没有选择维度，且不是插入历史数据的情况下清空默认的维度
            IDataModel model = view.getModel();
            long pkId = model.getDataEntity().getLong("id");
            Object option = view.getFormShowParameter().getCustomParams().get("option");
            // A zero id identifies a record that has not been saved yet, so items that are already
            // saved keep their group.
            if ("hbss_capacityitem".equals(view.getEntityId()) && 0 == pkId && !"insertdata_his".equals(option)) {
                model.setValue("group", null);
            }
        }
        // The cache entry is removed whenever both views exist, so a later form opened from the
        // same page does not inherit a stale selection.
        pageCache.remove("selectDimNodeId");
    }

    /**
     * 获取该节点下最远子节点相对该节点的深度（含该节点本身）。
     * 节点id为空或节点不存在返回 0，没有子节点返回 1。
     *
     * @param root
     * @param startNodeId
     * @return
     */
    public static int getEndChildrenNodeMaxLevel(TreeNode root, String startNodeId) {
        if (StringUtils.isEmpty(startNodeId)) {
            return 0;
        }

        TreeNode startNode = root.getTreeNode(startNodeId);
        if (startNode == null) {
            return 0;
        }
        if (startNode.getChildren() == null) {
            return 1;
        }

        // A single-entry map serves as a mutable counter shared across the recursion. It starts at
        // 2 because at this point the node is known to have at least one child.
        Map<String, Integer> map = new HashMap<>(1);
        map.put("maxDepth", 2);
        // 目标节点 距离根节点的层级
        int currNodeLevel = root.getNodeLevel(startNodeId,0);
        // 从目标节点开始递归查找最深的子节点
        lookEndChildrenNode(root, startNode, currNodeLevel, map);
        // Example: if a start node has a child and a grandchild, the visits see depths 0, 1 and 2.
        // Only depth 2 reaches the counter of 2, which raises it to 3, so the method returns 3.
        return map.get("maxDepth");
    }


    /**
     * 获取节点的所有上级节点id
     *
     * @param root
     * @param treeNode
     * @return
     */
    public static List<Long> getParentIds(TreeNode root, TreeNode treeNode) {
        // Ancestor ids are listed from the nearest parent upward to the top-level dimension; the
        // synthetic "-1" root is left out.
        List<Long> parentIds = new ArrayList<Long>(16);
        // 构建父节点ids。
        buildParentIds(root, treeNode, parentIds);
        return parentIds;
    }

    /**
     * 获取当前用户所拥有的当前实体的权限。
     *
     * @param userId       用户id
     * @param appId        应用id
     * @param entityNumber
     * @param permissionItem
     * @return
     */
    public static QFilter getDataRuleFilter(long userId, String appId, String entityNumber,String permissionItem) {
        // Calls the hrcs data-permission service by name through HRMServiceHelper, passing null as
        // the fifth argument, and casts the result to QFilter.
        return (QFilter) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSDataPermissionService", "getDataRule", new Object[]{userId, appId, entityNumber,permissionItem,null});
    }


    /**
     * 构建parentIds
     *
     * @param root
     * @param treeNode
     * @param parentIds
     */
    private static void buildParentIds(TreeNode root, TreeNode treeNode, List<Long> parentIds) {
        String parentId = treeNode.getParentid();
        // Recursion stops at an empty parent id or at "-1". Every parent id on the chain must be
        // numeric for parseLong and must be present under root so that the next call receives a
        // node.
        if (!StringUtils.isEmpty(parentId) && !"-1".equals(parentId)) {
            parentIds.add(Long.parseLong(parentId));
            buildParentIds(root, root.getTreeNode(parentId), parentIds);
        } else {
            return;
        }
    }

    /**
     * 递归深度遍历树
     *
     * @param root
     * @param currNode
     * @param startNodeLevel
     * @param map
     */
    private static void lookEndChildrenNode(TreeNode root, TreeNode currNode, int startNodeLevel, Map<String, Integer> map) {
        // Depth is measured from the whole tree's levels, relative to startNodeLevel. Raising the
        // counter by one is enough because a depth-first walk reaches a node at depth d only after
        // its parent at depth d-1 has pushed the counter to at least d.
        int currNodeLevel = root.getNodeLevel(currNode.getId(),0);
        int currNodeDepth = currNodeLevel - startNodeLevel;
        // 当前节点的深度不小于已知的最大深度时，最大深度加 1
        if (currNodeDepth >= map.get("maxDepth")) {
            map.put("maxDepth", map.get("maxDepth") + 1);
        }
        List<TreeNode> children = currNode.getChildren();
        if (null != children) {
            for (int i = 0; i < children.size(); i++) {
                TreeNode treeNode = children.get(i);
                lookEndChildrenNode(root, treeNode, startNodeLevel, map);
            }
        }
    }

    /**
     * 获取所有子维度的id
     *
     * @param root
     * @param currNodeId
     * @return
     */
    public static Set<String> getAllChildrenNodeIds(TreeNode root, String currNodeId) {
        // The result holds descendants only, not currNodeId itself. It is empty when the node is
        // absent or has no children.
        Set<String> childrenDimIds = new HashSet<String>(16);
        lookUpCurrNode(root, childrenDimIds, currNodeId);
        return childrenDimIds;
    }

    /**
     * 构建当前节点的子节点树
     *
     * @param treeModel
     * @param currentNodeId
     * @param isIncludeSaveAndSubmitDim 是否包括保存和已提交 状态的维度
     * @param isIncludeDisableDim 是否包括禁用的维度
     * @return
     */
    private static List<TreeNode> buildNode(ITreeModel treeModel, String currentNodeId, boolean isIncludeSaveAndSubmitDim, boolean isIncludeDisableDim) {
        TreeNode currNode = treeModel.getRoot().getTreeNode(currentNodeId, 5);
        if (null == currNode) {
            return null;
        }
        // nodeIds holds the node and every descendant already loaded in the model. The query
        // therefore fetches those nodes plus all their direct children, which picks up children
        // added one level below what was loaded.
        Set<Long> nodeIds = new HashSet<>(16);
        nodeIds = buildNodeIds(currNode, nodeIds);
        HRBaseServiceHelper capDimHelper = new HRBaseServiceHelper("hbss_capacitygroup");
        QFilter qFilter = new QFilter("parentdim", "in", nodeIds);
        qFilter.or(new QFilter("id", "in", nodeIds));
        // 是否包括禁用的维度
        if (!isIncludeDisableDim) {
            QFilter enableFilter = new QFilter("enable", "=", "1");
            qFilter.and(enableFilter);
        }
        // 是否包括保存状态和已提交状态
        if (!isIncludeSaveAndSubmitDim) {
            QFilter statusFilter = new QFilter("status", "=", "C");
            qFilter.and(statusFilter);
        }
        DynamicObject[] dims = capDimHelper.query("id,number,name,parentdim,type,description,index", new QFilter[]{qFilter}, "number asc");
        Map<String, TreeNode> treeMap = new HashMap<>(16);
        List<TreeNode> allTreeNode = new ArrayList<>(16);
        for (DynamicObject dim : dims) {
            String dimId = dim.getString("id");
            TreeNode node = new TreeNode();
            node.setId(dimId);
            node.setText(dim.getString("name"));
            DynamicObject parentDim = dim.getDynamicObject("parentdim");
            //根节点parentId 为-1
            if (StringUtils.equals(currentNodeId, dimId)) {
                if (null != parentDim && parentDim.getLong("id") != 0) {
                    // 父维度为0的数据是树的根节点
                    node.setParentid(parentDim.getString("id"));
                } else {
                    node.setParentid("-1");
                }
            } else {
                node.setParentid(parentDim.getString("id"));
            }
            // 构建完成的所有节点map
            treeMap.put(dimId, node);
            // 所有节点 用于后期加入子节点。
            allTreeNode.add(node);
        }
        //对所有的树维度节点进行点对点的循环，将子树归集到父树中
        for (TreeNode currDimNode : allTreeNode) {
            String currParentId = currDimNode.getParentid();
            // The refreshed node itself is not re-added under its old parent; updateCurrNode swaps
            // it into the model instead.
            if ("-1".equals(currParentId) || StringUtils.equals(currDimNode.getId(), currentNodeId)) {
                continue;
            }
            // 先从本次查询的节点中找父维度节点，找不到再从树模型中找。
            TreeNode parentNode = treeMap.get(currParentId);
            if (parentNode == null) {
                parentNode = treeModel.getRoot().getTreeNode(currParentId);
            }
            List<TreeNode> children = parentNode.getChildren();
            if (null == children) {
                children = new ArrayList<>();
            }
            children.add(currDimNode);
            parentNode.setChildren(children);
        }
        //用最新构建的当前节点替换树中的旧节点
        updateCurrNode(treeModel.getRoot(), treeMap.get(currentNodeId), currentNodeId);
        // 没有查询到currentNodeId节点
        if (treeMap.isEmpty() || null == treeMap.get(currentNodeId)) {
            return null;
        }
        // Example: refreshing node 10 with returned rows 10, 11 (parent 10) and 12 (parent 11)
        // gives [11], with 12 under 11.
        return treeMap.get(currentNodeId).getChildren();
    }

    /**
     * Pre-order walk that adds this node's id and all of its descendants' ids to the given set and
     * returns that set. Every id must parse as a long.
     */
    private static Set<Long> buildNodeIds(TreeNode currNode, Set<Long> nodeIds) {
        String currNodeId = currNode.getId();
        nodeIds.add(Long.parseLong(currNodeId));
        List<TreeNode> childrenNode = currNode.getChildren();
        if (childrenNode == null) {
            return nodeIds;
        }
        for (int i = 0; i < childrenNode.size(); i++) {
            TreeNode treeNode = childrenNode.get(i);
            if (null != treeNode) {
                nodeIds = buildNodeIds(treeNode, nodeIds);
            }
        }
        return nodeIds;
    }

    /**
     * 更新树中最新子树
     *
     * @param selectTreeNode
     * @param latestCurrNode
     * @param currentNodeId
     */
    private static void updateCurrNode(TreeNode selectTreeNode, TreeNode latestCurrNode, String currentNodeId) {
        // Depth-first search below selectTreeNode for the child whose id equals currentNodeId. A
        // match is replaced in place through the iterator, or removed when latestCurrNode is null.
        List<TreeNode> children = selectTreeNode.getChildren();
        // 节点下面没有节点，则退出
        if (null == children || children.size() == 0) {
            return;
        }
        ListIterator<TreeNode> treeNodeListIterator = children.listIterator();
        while (treeNodeListIterator.hasNext()) {
            TreeNode treeNode = treeNodeListIterator.next();
            // Null entries met in any scanned children list are dropped.
            if (null == treeNode) {
                treeNodeListIterator.remove();
                continue;
            }
            String id = treeNode.getId();
            if (!StringUtils.equals(id, currentNodeId)) {
                updateCurrNode(treeNode, latestCurrNode, currentNodeId);
            } else {
                if (null == latestCurrNode) {
                    treeNodeListIterator.remove();
                } else {
                    treeNodeListIterator.set(latestCurrNode);
                }
                // Scanning stops only at the level where the match was found; levels above it
                // continue with their remaining siblings.
                break;
            }
        }
    }

    /**
     * 递归查找当前维度
     *
     * @param startTreeNode
     * @param childrenNodeIds
     * @param currNodeId
     */
    private static void lookUpCurrNode(TreeNode startTreeNode, Set<String> childrenNodeIds, String currNodeId) {
        // Depth-first search for currNodeId. Once found, that node's descendants are collected and
        // its sibling list is no longer scanned, but other branches are still searched.
        List<TreeNode> children = startTreeNode.getChildren();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            TreeNode currTreeNode = children.get(i);
            String currTreeNodeId = currTreeNode.getId();
            if (StringUtils.equals(currTreeNodeId, currNodeId)) {
                getChildrenDimIds(currTreeNode, childrenNodeIds);
                break;
            } else {
                lookUpCurrNode(currTreeNode, childrenNodeIds, currNodeId);
            }
        }
    }

    /**
     * 递归获取所有的子树id
     *
     * @param currTreeNode
     * @param childrenNodeIds
     */
    private static void getChildrenDimIds(TreeNode currTreeNode, Set<String> childrenNodeIds) {
        List<TreeNode> children = currTreeNode.getChildren();
        if (children == null) {
            return;
        }
        // Each child's id is added before recursing into it, so the whole subtree below
        // currTreeNode ends up in the set.
        for (int i = 0; i < children.size(); i++) {
            TreeNode treeNode = children.get(i);
            childrenNodeIds.add(treeNode.getId());
            if (null != treeNode.getChildren()) {
                getChildrenDimIds(treeNode, childrenNodeIds);
            }
        }
    }

}
