// Stand-in for the host platform: loads rows from the in-memory store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters, String orderBy) {
        return load(entityName, fields, filters, orderBy, -1);
    }

    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters, String orderBy, int top) {
        // The fields list is ignored, so every stored field comes back, not just the listed ones.
        return EntityStore.select(entityName, filters, orderBy, top);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : load(entityName, fields, filters, null)) {
            rows.put(row.getPkValue(), row);
        }
        return rows;
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }
}
