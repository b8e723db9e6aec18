// Stand-in for the host platform: a node of a tree control, with its subtree.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private String parentid;
    private String id;
    private String text;
    private boolean leaf;
    private boolean isOpened;
    private List<TreeNode> children;

    public TreeNode() {
    }

    public TreeNode(String parentid, String id, String text) {
        this.parentid = parentid;
        this.id = id;
        this.text = text;
    }

    public TreeNode(String parentid, String id, String text, boolean hasChildren) {
        this(parentid, id, text);
        this.leaf = !hasChildren;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    /** Null when the node has no children. */
    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void addChild(TreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    public void addChildren(List<TreeNode> nodes) {
        nodes.forEach(this::addChild);
    }

    /** This node or a descendant with the id, or null. */
    public TreeNode getTreeNode(String nodeId) {
        return getTreeNode(nodeId, Integer.MAX_VALUE);
    }

    /** This node or a descendant at most depth levels below it, with the id, or null. */
    public TreeNode getTreeNode(String nodeId, int depth) {
        if (nodeId != null && nodeId.equals(id)) {
            return this;
        }
        if (children == null || depth <= 0) {
            return null;
        }
        for (TreeNode child : children) {
            TreeNode found = child == null ? null : child.getTreeNode(nodeId, depth - 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The level of the node with the id, counting this node as startLevel; -1 when it is not in the tree. */
    public int getNodeLevel(String nodeId, int startLevel) {
        if (nodeId != null && nodeId.equals(id)) {
            return startLevel;
        }
        if (children != null) {
            for (TreeNode child : children) {
                int level = child == null ? -1 : child.getNodeLevel(nodeId, startLevel + 1);
                if (level >= 0) {
                    return level;
                }
            }
        }
        return -1;
    }

    /** Removes the node with the id from this node's subtree. */
    public void deleteChildNode(String nodeId) {
        if (children == null) {
            return;
        }
        children.removeIf(child -> child != null && nodeId.equals(child.getId()));
        children.forEach(child -> {
            if (child != null) {
                child.deleteChildNode(nodeId);
            }
        });
    }

    @Override
    public String toString() {
        return id + ":" + text + (children == null ? "" : children.toString());
    }
}
