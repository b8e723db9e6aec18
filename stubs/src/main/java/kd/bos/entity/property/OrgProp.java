// Stand-in for the host platform: an org field, bound to the org view (function) it picks from.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class OrgProp extends DynamicProperty {

    private final String orgFunc;

    public OrgProp(String name, String alias, String orgFunc) {
        super(name, alias);
        this.orgFunc = orgFunc;
    }

    public String getOrgFunc() {
        return orgFunc;
    }
}
