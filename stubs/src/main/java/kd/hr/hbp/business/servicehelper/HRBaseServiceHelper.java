// Stand-in for the host platform: the data helper of one entity, over the in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Iterator;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private static QFilter[] byPk(Object pk) {
        return new QFilter[] {new QFilter("id", "=", pk)};
    }

    private static DynamicObject first(DynamicObject[] rows) {
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query("", filters);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    /**
     * In this stub the fields argument is dropped here and in the queryOne overloads, so every
     * stored field comes back, unlike the platform helper, which loads only the fields listed.
     */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        return EntityStore.select(entityName, filters, orderBy, -1);
    }

    public DynamicObject queryOne(Object pk) {
        return queryOne("", pk);
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return queryOne(fields, byPk(pk));
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        return queryOne(fields, filters, null);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters, String orderBy) {
        return first(EntityStore.select(entityName, filters, orderBy, 1));
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return query(fields, filters);
    }

    public DynamicObject queryOriginalOne(String fields, Object pk) {
        return queryOne(fields, pk);
    }

    public DynamicObject queryOriginalOne(String fields, QFilter[] filters) {
        return queryOne(fields, filters);
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(Arrays.asList(query(fields, filters)));
        return rows;
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(filters);
    }

    public boolean isExists(QFilter[] filters) {
        return EntityStore.select(entityName, filters, null, 1).length > 0;
    }

    public Object[] save(DynamicObject[] rows) {
        return EntityStore.save(entityName, rows);
    }

    public Object[] save(DynamicObjectCollection rows) {
        return save(rows.toArray(new DynamicObject[0]));
    }

    public Object[] update(DynamicObject[] rows) {
        return save(rows);
    }

    public void deleteByFilter(QFilter[] filters) {
        EntityStore.delete(entityName, filters);
    }

    public DataSet queryDataSet(String algoKey, String fields, QFilter[] filters) {
        return queryDataSet(algoKey, fields, filters, null, -1);
    }

    /**
     * The algoKey argument is ignored, and each row hands back a field's value read through
     * getLong, or null when it is unset, so this data set serves only numeric fields.
     */
    public DataSet queryDataSet(String algoKey, String fields, QFilter[] filters, String orderBy, int top) {
        Iterator<DynamicObject> rows = Arrays.asList(EntityStore.select(entityName, filters, orderBy, top)).iterator();
        return new DataSet() {
            @Override
            public boolean hasNext() {
                return rows.hasNext();
            }

            @Override
            public Row next() {
                DynamicObject row = rows.next();
                return field -> row.get(field) == null ? null : row.getLong(field);
            }
        };
    }
}
