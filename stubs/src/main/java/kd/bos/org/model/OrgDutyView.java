// Stand-in for the host platform: an org's place in one view.
package kd.bos.org.model;

public class OrgDutyView {

    private final long parent;

    public OrgDutyView(long parent) {
        this.parent = parent;
    }

    public long getParent() {
        return parent;
    }
}
