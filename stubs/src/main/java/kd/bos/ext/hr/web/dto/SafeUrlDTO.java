// Stand-in for the host platform: a short link and the long URL behind it.
package kd.bos.ext.hr.web.dto;

public class SafeUrlDTO {

    private String originUrl;
    private String safeUrl;
    private java.util.Date expiryTime;
    private String businessId;
    private String errorMsg;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getSafeUrl() {
        return safeUrl;
    }

    public void setSafeUrl(String safeUrl) {
        this.safeUrl = safeUrl;
    }

    public java.util.Date getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(java.util.Date expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
