// Stand-in for the host platform: a form's data model; a reference field set by id gets the row from the store.
package kd.bos.entity.datamodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class DataModel implements IDataModel {

    private final DynamicObject dataEntity;
    /** Reference field -> the entity it refers to. */
    private final Map<String, String> referenceEntities;

    public DataModel(DynamicObject dataEntity, Map<String, String> referenceEntities) {
        this.dataEntity = dataEntity;
        this.referenceEntities = referenceEntities;
    }

    @Override
    public void setValue(String name, Object value) {
        String refEntity = referenceEntities.get(name);
        if (refEntity != null && value != null && !(value instanceof DynamicObject)) {
            DynamicObject[] rows = EntityStore.select(refEntity, new QFilter[] {new QFilter("id", "=", value)}, null, 1);
            value = rows.length == 0 ? null : rows[0];
        }
        dataEntity.set(name, value);
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
