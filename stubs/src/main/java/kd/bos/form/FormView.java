// Stand-in for the host platform: a plain form view that records what the code asks of it.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

public class FormView implements IFormView {

    private final String entityId;
    private final IFormView parentView;
    private final IDataModel model;
    private final IPageCache pageCache = new PageCache();
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final Map<String, Boolean> enables = new HashMap<>();
    private final Map<String, Boolean> visibles = new HashMap<>();
    private final List<String> operations = new ArrayList<>();

    public FormView(String entityId, IFormView parentView, IDataModel model) {
        this.entityId = entityId;
        this.parentView = parentView;
        this.model = model;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enables.put(key, enable);
        }
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            visibles.put(key, visible);
        }
    }

    @Override
    public void invokeOperation(String operateKey) {
        // Only records the key; no operation runs, so the model is left as it was.
        operations.add(operateKey);
    }

    /** Null when the code never set it. */
    public Boolean getEnable(String key) {
        return enables.get(key);
    }

    /** Null when the code never set it. */
    public Boolean getVisible(String key) {
        return visibles.get(key);
    }

    public List<String> getInvokedOperations() {
        return operations;
    }
}
