/*
 * Fills a TreeView with a root node, one child per business cloud and, on expansion, the app nodes
 * of a cloud. reBuildWholeTree clears the view, adds the root with its cloud nodes from
 * HRConfigServiceHelper.getBizCloud, then focuses and clicks it. Node ids carry a type prefix
 * before "_split_" ("1" for clouds, "2" for apps), which handleExpandNodeClick splits to choose
 * what to load and which raw id to query.
 */
package kd.hr.hbss.bussiness.config;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.runmode.RunModeServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 左边树数据服务类
 */
public class HRParamConfigTreeServiceHelper {
    /**
     * The view every node change goes to; supplied by the caller and used by each instance method.
     */
    private TreeView treeView;

    public HRParamConfigTreeServiceHelper(TreeView treeView) {
        this.treeView = treeView;
    }

    /**
     * 重建整棵树
     */
    public void reBuildWholeTree() {
        treeView.deleteAllNodes();
        // 构建根节点并挂上业务云节点
        TreeNode rootNode = buildRootNode();
        addCloudNode(rootNode);
        treeView.addNode(rootNode);
        treeView.focusNode(rootNode);
        // The click is fired with an empty parent id and the root id, after the root is already in
        // the view.
        treeView.treeNodeClick("", rootNode.getId());
    }

    private static TreeNode buildRootNode() {
        String rootName = ResManager.loadKDString("全部", "HRParamConfigTreeServiceHelper_0", "hrmp-hbss-business");
        // The id 1010 is what isRootNode compares against; it has no _split_ part.
        TreeNode rootNode = new TreeNode("", "1010", rootName, true);
        rootNode.setIsOpened(true);
        return rootNode;
    }

    private void addCloudNode(TreeNode rootNode) {
        List<Map<String, String>> bizCloudNodeList = HRConfigServiceHelper.getBizCloud();
        String parentId = rootNode.getId();
        for (Map<String, String> bizCloudNode : bizCloudNodeList) {
            String id = bizCloudNode.get("id");
            String name = bizCloudNode.get("name");
            TreeNode cloudNode = new TreeNode(parentId, id, name, true);
            rootNode.addChild(cloudNode);
        }
    }

    public void handleExpandNodeClick(String parentId) {
        // For the root id 1010 the prefix is the whole id, so the check below fails and nothing
        // loads; for 1_split_abc the prefix is 1 and parentTrueId is abc. Any other id must
        // contain _split_, or the split below throws.
        String nodeIdPrefix = parentId.split("_split_")[0];
        String parentTrueId;
        // 根节点不需要拆分操作
        if (isRootNode(parentId)) {
            parentTrueId = parentId;
        } else {
            parentTrueId = parentId.split("_split_")[1];
        }
        // The single slot is filled by filterLeftCloud.
        QFilter[] qfArr = new QFilter[1];
        String localeId = RequestContext.get().getLang().name();
        // 当选中的节点为业务云节点时
        if (HRStringUtils.equals("1", nodeIdPrefix)) {
            setCloudTreeNode(parentId, localeId, filterLeftCloud(parentTrueId, qfArr));
        }
    }

    private void setCloudTreeNode(String parentId, String localeid, DynamicObject[] apps) {
        List<TreeNode> resultList = Lists.newArrayListWithExpectedSize(apps.length);
        // 判断云内是否有模型，统一在获取有效实体位置处理
        for (DynamicObject obj : apps) {
            // Apps get prefix 2, which handleExpandNodeClick does not expand further.
            String id = "2_split_" + obj.getString("id");
            String name = AppMetadataCache.getAppInfo(obj.getString("id")).getName().get(localeid);
            TreeNode appNode = new TreeNode(parentId, id, name, false);
            resultList.add(appNode);
        }
        treeView.addNodes(resultList);
    }

    private DynamicObject[] filterLeftCloud(String parentTrueId, QFilter[] qfArr) {
        // 查询云内存在有效实体的应用，并排除黑名单中的应用
        List<String> ids = HRConfigServiceHelper.findBizappExistsEntity(parentTrueId);
        // Apps are loaded by the ids found, with the app blacklist filters added, in sequence
        // order.
        qfArr[0] = new QFilter("id", "in", ids);
        qfArr = RunModeServiceHelper.getAppIdBlacklistFilters(qfArr, "id");
        return BusinessDataServiceHelper.load("bos_devportal_bizapp", "", qfArr, "sequence");
    }

    private boolean isRootNode(String nodeId) {
        return HRStringUtils.equals(nodeId, "1010");
    }
}
