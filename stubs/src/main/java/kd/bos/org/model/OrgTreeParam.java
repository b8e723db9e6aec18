// Stand-in for the host platform: which view's org tree is asked for.
package kd.bos.org.model;

public class OrgTreeParam {

    private long orgViewId;

    public long getOrgViewId() {
        return orgViewId;
    }

    public void setOrgViewId(long orgViewId) {
        this.orgViewId = orgViewId;
    }
}
