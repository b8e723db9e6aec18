// Stand-in for the host platform: entity metadata, as the host registers it.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    /** The host registers an entity's metadata. */
    public static void putDataEntityType(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    /** An entity the host did not register has no table alias and no fields. */
    public static MainEntityType getDataEntityType(String entityName) {
        return TYPES.getOrDefault(entityName, new MainEntityType(entityName, null));
    }
}
