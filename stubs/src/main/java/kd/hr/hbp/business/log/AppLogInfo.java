// Stand-in for the host platform: one change log of a data row.
package kd.hr.hbp.business.log;

import java.util.Date;

public class AppLogInfo {

    private Long userID;
    private String bizAppID;
    private Date opTime;
    private Object modifyBillID;
    private String modifyBillNo;
    private String modifyContent;

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getBizAppID() {
        return bizAppID;
    }

    public void setBizAppID(String bizAppID) {
        this.bizAppID = bizAppID;
    }

    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    public Object getModifyBillID() {
        return modifyBillID;
    }

    public void setModifyBillID(Object modifyBillID) {
        this.modifyBillID = modifyBillID;
    }

    public String getModifyBillNo() {
        return modifyBillNo;
    }

    public void setModifyBillNo(String modifyBillNo) {
        this.modifyBillNo = modifyBillNo;
    }

    public String getModifyContent() {
        return modifyContent;
    }

    public void setModifyContent(String modifyContent) {
        this.modifyContent = modifyContent;
    }
}
