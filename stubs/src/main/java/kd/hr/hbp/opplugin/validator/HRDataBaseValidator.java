// Stand-in for the host platform: an operation validator; the host hands in the entities, key and options
// and reads back the messages.
package kd.hr.hbp.opplugin.validator;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public class HRDataBaseValidator {

    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private String operateKey;
    private OperateOption option = new OperateOption();
    private final List<String> messages = new ArrayList<>();

    public void validate() {
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    /**
     * The entity is ignored, and fatal and ordinary errors land in one list, so a reader can't
     * tell which row or level a message belongs to, unlike the platform validator, which ties each
     * message to its row.
     */
    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        messages.add(message);
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
