// Stand-in for the host platform: org trees, from the store's bos_org_structure rows.
package kd.bos.servicehelper.org;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class OrgUnitServiceHelper {

    /** The root (parent 0) of the view's tree, or null. */
    public static TreeNode getTreeRootNodeById(OrgTreeParam param) {
        DynamicObject[] roots = EntityStore.select("bos_org_structure", new QFilter[] {
                new QFilter("view", "=", param.getOrgViewId()), new QFilter("parent", "=", 0L)}, null, 1);
        if (roots.length == 0) {
            return null;
        }
        return new TreeNode("", roots[0].getString("org"), roots[0].getString("org.name"), true);
    }
}
