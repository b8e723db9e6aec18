/*
 * Checks how CapacityDictionaryService builds and refreshes the capacity dimension tree, presets
 * the dimension on new group and item forms, hides the tree buttons and reads children, depth and
 * parents from a built tree. Before each test the entity store is emptied and six dimensions are
 * saved. Each test then drives the service through a TreeModel, ListView or FormView and asserts
 * on node ids, the current node, data entity fields, page cache entries or the operations the list
 * recorded. Trees are compared by their string node ids, while the id-set helpers return longs.
 */
package kd.hr.hbss.bussiness.service.hrbu.capacity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.TreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.list.ListView;
import kd.bos.orm.EntityStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Dimensions: A(1) > A1(2) > A11(3); B(4) > B1(5, disabled); C(6, not audited).
 */
class CapacityDictionaryServiceTest {

    /**
     * Dimensions by id, so dim can link a child to the parent object saved before it; JUnit makes
     * a new test instance per method, so the map starts empty in each test.
     */
    private final Map<Long, DynamicObject> dims = new HashMap<>();

    /**
     * A parentId with no entry, such as 0, gives a null parentdim and so a top-level dimension;
     * parents must be saved before their children. Every dimension saved here has type "1".
     */
    private DynamicObject dim(long id, String number, String name, long parentId, String enable, String status) {
        DynamicObject dim = new DynamicObject("hbss_capacitygroup");
        dim.set("id", id);
        dim.set("number", number);
        dim.set("name", name);
        dim.set("parentdim", dims.get(parentId));
        dim.set("type", "1");
        dim.set("enable", enable);
        dim.set("status", status);
        new HRBaseServiceHelper("hbss_capacitygroup").save(new DynamicObject[] {dim});
        dims.put(id, dim);
        return dim;
    }

    @BeforeEach
    void handDimensions() {
        // The store outlives a single test, so it is cleared first or the fixed ids would meet the
        // rows of an earlier test.
        EntityStore.clear();
        dim(1L, "01", "A", 0L, "1", "C");
        dim(2L, "0101", "A1", 1L, "1", "C");
        dim(3L, "010101", "A11", 2L, "1", "C");
        dim(4L, "02", "B", 0L, "1", "C");
        dim(5L, "0201", "B1", 4L, "0", "C");
        dim(6L, "03", "C", 0L, "1", "A");
    }

    /**
     * A null list passes through as null, so a node whose children list was never set can be told
     * apart from one with no children.
     */
    private static List<String> ids(List<TreeNode> nodes) {
        return nodes == null ? null : nodes.stream().map(TreeNode::getId).collect(Collectors.toList());
    }

    private static TreeModel initTree(ListView view) {
        TreeModel treeModel = new TreeModel();
        CapacityDictionaryService.intiCapacityDimTree(treeModel, view);
        return treeModel;
    }

    @Test
    void dimensionTreeHoldsTheEnabledAuditedDimensionsUnderTheRoot() {
        TreeModel treeModel = initTree(new ListView("hbss_capacitygroup"));

        TreeNode root = treeModel.getRoot();
        // Only 1 and 4 hang under the "-1" root: 6 is left out as not audited, and B's disabled
        // child leaves B with a null children list rather than an empty one.
        assertEquals("-1", root.getId());
        assertEquals("全部", root.getText());
        assertEquals("-1", treeModel.getCurrentNodeId());
        assertEquals(Arrays.asList("1", "4"), ids(root.getChildren()));
        assertEquals(Arrays.asList("3"), ids(root.getTreeNode("2").getChildren()));
        assertNull(root.getTreeNode("4").getChildren());
    }

    @Test
    void dimensionTreeIsNarrowedToTheFirstLevelDimensionOfTheForm() {
        ListView view = new ListView("hbss_capacityitem");
        // A rootgroupid in the item list's custom parameters narrows the tree to that first-level
        // dimension and makes it the current node.
        view.getFormShowParameter().getCustomParams().put("rootgroupid", 4L);

        TreeModel treeModel = initTree(view);

        assertEquals(Arrays.asList("4"), ids(treeModel.getRoot().getChildren()));
        assertEquals("4", treeModel.getCurrentNodeId());
    }

    @Test
    void refreshRebuildsTheCurrentNodesSubtreeOrTheWholeTree() {
        ListView view = new ListView("hbss_capacitygroup");
        TreeModel treeModel = initTree(view);
        // A12 is saved after the tree was built, so only a refresh can bring node 7 in.
        dim(7L, "010102", "A12", 2L, "1", "C");
        treeModel.setCurrentNodeId("1");
        RefreshNodeEvent nodeEvent = new RefreshNodeEvent("1");
        RefreshNodeEvent rootEvent = new RefreshNodeEvent("-1");

        // Refreshing node 1 returns A1 with both A11 and the new A12 and also puts node 7 into the
        // model's tree; the root refresh returns the first level again, and neither refresh asks
        // the list to reload.
        CapacityDictionaryService.refreshDimTreeNode(nodeEvent, treeModel, view);
        treeModel.setCurrentNodeId("-1");
        CapacityDictionaryService.refreshDimTreeNode(rootEvent, treeModel, view);

        assertEquals(Arrays.asList("2"), ids(nodeEvent.getChildNodes()));
        assertEquals(new HashSet<>(Arrays.asList("3", "7")), new HashSet<>(ids(nodeEvent.getChildNodes().get(0).getChildren())));
        assertEquals("7", treeModel.getRoot().getTreeNode("7").getId());
        assertEquals(Arrays.asList("1", "4"), ids(rootEvent.getChildNodes()));
        assertEquals(Collections.emptyList(), view.getInvokedOperations());
    }

    @Test
    void refreshOfADimensionThatIsGoneMovesToItsParentAndRefreshesTheList() {
        ListView view = new ListView("hbss_capacitygroup");
        TreeModel treeModel = initTree(view);
        // A1 is disabled and saved again after the tree was built, so its node no longer matches a
        // stored enabled dimension.
        dims.get(2L).set("enable", "0");
        new HRBaseServiceHelper("hbss_capacitygroup").save(new DynamicObject[] {dims.get(2L)});
        treeModel.setCurrentNodeId("2");
        RefreshNodeEvent event = new RefreshNodeEvent("2");

        // For a node that is gone, the refresh returns no children, moves the event and the
        // current node to the parent, removes the node from the tree and runs the list's refresh
        // operation once.
        CapacityDictionaryService.refreshDimTreeNode(event, treeModel, view);

        assertNull(event.getChildNodes());
        assertEquals("1", event.getNodeId());
        assertEquals("1", treeModel.getCurrentNodeId());
        assertEquals(Arrays.asList("refresh"), view.getInvokedOperations());
        assertNull(treeModel.getRoot().getTreeNode("2"));
    }

    private static FormView form(String entityId, FormView parent, long pkId) {
        DynamicObject entity = new DynamicObject(entityId);
        entity.set("id", pkId);
        // The references tell the data model that parentdim and group point at hbss_capacitygroup,
        // so the id read from the cache can be set as a dimension there.
        Map<String, String> references = new HashMap<>();
        references.put("parentdim", "hbss_capacitygroup");
        references.put("group", "hbss_capacitygroup");
        return new FormView(entityId, parent, new DataModel(entity, references));
    }

    @Test
    void defaultDimensionComesFromTheListsSelectedNode() {
        FormView list = new FormView("hbss_capacitygroup", null, null);
        list.getPageCache().put("selectDimNodeId", "2");
        FormView groupForm = form("hbss_capacitygroup", list, 0L);
        CapacityDictionaryService.setDefalutDim(groupForm);
        // The key is put back because the group form's call consumed it, as the last assertion
        // shows.
        list.getPageCache().put("selectDimNodeId", "2");
        FormView itemForm = form("hbss_capacityitem", list, 0L);
        CapacityDictionaryService.setDefalutDim(itemForm);
        // By now the key is gone again, so this form checks that a preset group is cleared when
        // the list has no selected node.
        FormView emptyItemForm = form("hbss_capacityitem", list, 0L);
        emptyItemForm.getModel().getDataEntity().set("group", dims.get(1L));
        CapacityDictionaryService.setDefalutDim(emptyItemForm);

        assertEquals(2L, groupForm.getModel().getDataEntity().getLong("parentdim"));
        assertEquals(2L, itemForm.getModel().getDataEntity().getLong("group"));
        // The item form takes over the selected dimension's type "1" and locks the type field.
        assertEquals("1", itemForm.getModel().getDataEntity().getString("type"));
        assertFalse(itemForm.getEnable("type"));
        assertNull(emptyItemForm.getModel().getDataEntity().get("group"));
        assertNull(list.getPageCache().get("selectDimNodeId"));
    }

    @Test
    void treeViewButtonsAreHidden() {
        ListView view = new ListView("hbss_capacitygroup");

        CapacityDictionaryService.hiddenTreeViewBtn(view);

        assertEquals(Arrays.asList(false, false, false),
                Arrays.asList(view.getVisible("btnnew"), view.getVisible("btnedit"), view.getVisible("btndel")));
    }

    @Test
    void childrenDepthAndParentsAreReadFromTheTree() {
        // From 4, the all-children ids hold 4 itself plus its disabled child 5, the enabled ones
        // only 4, and from disabled 5 none. Max level counts levels down to the deepest leaf: 1 >
        // 2 > 3 gives 3, the leaf 3 gives 1, and 6 gives 0. Parents of 3 come nearest first,
        // without the root, while getAllChildrenNodeIds leaves out the start node.
        TreeNode root = CapacityDictionaryService.buildAllDimTreeRoot(false, false);

        assertEquals(new HashSet<>(Arrays.asList(4L, 5L)), CapacityDictionaryService.getCurrNodeAllChildrenIds("4"));
        assertEquals(Collections.singleton(4L), CapacityDictionaryService.getCurrNodeEnableChildrenIds("4"));
        assertEquals(Collections.emptySet(), CapacityDictionaryService.getCurrNodeEnableChildrenIds("5"));
        assertEquals(3, CapacityDictionaryService.getEndChildrenNodeMaxLevel(root, "1"));
        assertEquals(1, CapacityDictionaryService.getEndChildrenNodeMaxLevel(root, "3"));
        assertEquals(0, CapacityDictionaryService.getEndChildrenNodeMaxLevel(root, "6"));
        assertEquals(Arrays.asList(2L, 1L), CapacityDictionaryService.getParentIds(root, root.getTreeNode("3")));
        assertEquals(new HashSet<>(Arrays.asList("2", "3")), CapacityDictionaryService.getAllChildrenNodeIds(root, "1"));
    }
}
