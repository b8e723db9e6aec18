// Stand-in for the host platform: the context of the current request, one per thread; the host sets it.
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    private Lang lang = Lang.zh_CN;
    private long orgId;
    private long currUserId;
    private String loginIP;
    private String clientFullContextPath;

    public static RequestContext get() {
        return CURRENT.get();
    }

    /** Puts a copy of the given context on the current thread. */
    public static RequestContext copyAndSet(RequestContext context) {
        RequestContext copy = new RequestContext();
        copy.lang = context.lang;
        copy.orgId = context.orgId;
        copy.currUserId = context.currUserId;
        copy.loginIP = context.loginIP;
        copy.clientFullContextPath = context.clientFullContextPath;
        CURRENT.set(copy);
        return copy;
    }

    public Lang getLang() {
        return lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public String getClientFullContextPath() {
        return clientFullContextPath;
    }

    public void setClientFullContextPath(String clientFullContextPath) {
        this.clientFullContextPath = clientFullContextPath;
    }
}
