// Stand-in for the host platform: one org in an org service request, with its outcome.
package kd.bos.org.model;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class OrgParam {

    private long id;
    /**
     * Kept but never read in this stub: there is no getter, and the same holds for changeRecordId
     * and sendChangeRecordMsg.
     */
    private long customOrgId;
    private String name;
    private String number;
    private String duty;
    private OperationType operationType;
    private long changeRecordId;
    private boolean sendChangeRecordMsg;
    private TreeMap<String, OrgDutyView> multiViewMap;
    private boolean success;
    private final List<String> msgList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCustomOrgId(long customOrgId) {
        this.customOrgId = customOrgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public void setChangeRecordId(long changeRecordId) {
        this.changeRecordId = changeRecordId;
    }

    public void setSendChangeRecordMsg(boolean sendChangeRecordMsg) {
        this.sendChangeRecordMsg = sendChangeRecordMsg;
    }

    public TreeMap<String, OrgDutyView> getMultiViewMap() {
        return multiViewMap;
    }

    public void setMultiViewMap(TreeMap<String, OrgDutyView> multiViewMap) {
        this.multiViewMap = multiViewMap;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<String> getMsgList() {
        return msgList;
    }
}
