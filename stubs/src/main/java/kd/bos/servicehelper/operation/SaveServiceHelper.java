// Stand-in for the host platform: saves rows, each into the store of its own entity.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] rows) {
        Object[] ids = new Object[rows.length];
        for (int i = 0; i < rows.length; i++) {
            ids[i] = EntityStore.save(rows[i].getEntityName(), new DynamicObject[] {rows[i]})[0];
        }
        return ids;
    }
}
