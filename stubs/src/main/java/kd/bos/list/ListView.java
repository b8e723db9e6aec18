// Stand-in for the host platform: a plain list view of one entity.
package kd.bos.list;

import kd.bos.form.FormView;

public class ListView extends FormView implements IListView {

    public ListView(String billFormId) {
        super(billFormId, null, null);
    }

    @Override
    public String getBillFormId() {
        return getEntityId();
    }
}
