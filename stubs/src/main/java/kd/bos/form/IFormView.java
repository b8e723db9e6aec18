// Stand-in for the host platform: a form view.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

    IFormView getParentView();

    IPageCache getPageCache();

    IDataModel getModel();

    String getEntityId();

    FormShowParameter getFormShowParameter();

    void setEnable(Boolean enable, String... keys);

    void setVisible(Boolean visible, String... keys);

    void invokeOperation(String operateKey);
}
