/*
 * Two small helpers: a test for whether a tree holds a node with a given id, and a join of strings
 * with no separator.
 */
package kd.hr.hbss.common.util;

import kd.bos.entity.tree.TreeNode;

public class CapacityUtils {

    public static boolean isContainTreeNode(TreeNode root, String id) {
        return root.getTreeNode(id) != null;
    }

    public static String appendStr(String[] strs) {
        StringBuilder builder = new StringBuilder();
        for (String str : strs) {
            builder.append(str);
        }
        return builder.toString();
    }
}
