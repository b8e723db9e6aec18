// Stand-in for the host platform: the org service, on the store's bos_org_structure rows.
package kd.bos.org.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.org.api.IOrgService;
import kd.bos.org.model.OrgParam;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class OrgService implements IOrgService {

    private static final String STRUCTURE = "bos_org_structure";

    private static QFilter[] filters(OrgParam param) {
        // Needs the multi-view map set; its keys are the views matched.
        return new QFilter[] {new QFilter("org", "=", param.getId()), new QFilter("view", "in", param.getMultiViewMap().keySet())};
    }

    /** Marks the param failed when the org has no row in one of its views. */
    private static DynamicObject[] rowsOf(OrgParam param) {
        DynamicObject[] rows = EntityStore.select(STRUCTURE, filters(param), null, -1);
        param.setSuccess(rows.length == param.getMultiViewMap().size());
        if (!param.isSuccess()) {
            param.getMsgList().add(param.getNumber() + " has no org structure in views " + param.getMultiViewMap().keySet());
        }
        return rows;
    }

    private static void setFreeze(List<OrgParam> params, boolean freeze) {
        for (OrgParam param : params) {
            DynamicObject[] rows = rowsOf(param);
            for (DynamicObject row : rows) {
                row.set("isfreeze", freeze);
            }
            // Rows that were found are saved even when the param is marked failed: with two views
            // and one row, that one row still changes.
            EntityStore.save(STRUCTURE, rows);
        }
    }

    @Override
    public void freeze(List<OrgParam> params) {
        setFreeze(params, true);
    }

    @Override
    public void unFreeze(List<OrgParam> params) {
        setFreeze(params, false);
    }

    public void deleteDuty(List<OrgParam> params) {
        for (OrgParam param : params) {
            if (rowsOf(param).length > 0) {
                EntityStore.delete(STRUCTURE, filters(param));
            }
        }
    }
}
