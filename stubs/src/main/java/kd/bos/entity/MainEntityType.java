// Stand-in for the host platform: the metadata of an entity: its table alias and fields.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType {

    private final String name;
    private final String alias;
    private final Map<String, DynamicProperty> fields = new LinkedHashMap<>();

    public MainEntityType(String name, String alias, DynamicProperty... properties) {
        this.name = name;
        this.alias = alias;
        for (DynamicProperty property : properties) {
            fields.put(property.getName(), property);
        }
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, DynamicProperty> getFields() {
        return fields;
    }

    public DynamicProperty getProperty(String name) {
        return fields.get(name);
    }
}
