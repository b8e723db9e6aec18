// Stand-in for the host platform: a tree control that holds the nodes sent to it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

public class TreeView {

    private final List<TreeNode> nodes = new ArrayList<>();

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    /** Each node goes under the shown node that is its parent, else at the top. */
    public void addNodes(List<TreeNode> added) {
        for (TreeNode node : added) {
            TreeNode parent = nodes.stream().map(top -> top.getTreeNode(node.getParentid()))
                    .filter(found -> found != null).findFirst().orElse(null);
            if (parent == null) {
                nodes.add(node);
            } else {
                parent.addChild(node);
            }
        }
    }

    /** The stand-in shows nothing, so focusing does nothing. */
    public void focusNode(TreeNode node) {
    }

    /** The stand-in has no click handlers to fire. */
    public void treeNodeClick(String parentId, String nodeId) {
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }
}
