// Stand-in for the host platform's class: checks an operation's records and keeps their error messages.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    private String operateKey;
    private final List<String> errorMessages = new ArrayList<>();

    public abstract void validate();

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    /**
     * Drops the record; the platform's validator ties each error to its record.
     */
    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errorMessages.add(message);
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
}
