// Stand-in for the host platform: the in-memory database of entity rows that every data helper shares.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class EntityStore {

    private static final Map<String, Map<String, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private EntityStore() {
    }

    private static Map<String, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, key -> new LinkedHashMap<>());
    }

    /** Copies of the rows that pass every filter, ordered by one field ("name [asc|desc]"), at most top rows. */
    public static DynamicObject[] select(String entityName, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> rows;
        synchronized (TABLES) {
            rows = table(entityName).values().stream().filter(row -> QFilter.testAll(filters, row))
                    .map(DynamicObject::copy).collect(Collectors.toList());
        }
        Stream<DynamicObject> stream = rows.stream();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            // Only the first field and its direction are read, while a platform query orders by
            // every listed field.
            String[] parts = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(row -> sortKey(row.get(parts[0])),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            stream = stream.sorted(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? comparator.reversed() : comparator);
        }
        return stream.limit(top < 0 ? Long.MAX_VALUE : top).toArray(DynamicObject[]::new);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable sortKey(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        // Numbers compare as doubles, so a Long 2 and a BigDecimal 2.0 sort together; reference
        // fields sort by their id.
        return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : (Comparable) value;
    }

    /** Saves copies: a row without id gets a new one, a row with a known id replaces the stored row. */
    public static Object[] save(String entityName, DynamicObject[] rows) {
        List<Object> ids = new ArrayList<>(rows.length);
        synchronized (TABLES) {
            for (DynamicObject row : rows) {
                Object id = row.getPkValue();
                // An id of 0 or an empty id also counts as missing, and the new id is written back
                // into the caller's row as well.
                if (id == null || "0".equals(String.valueOf(id)) || String.valueOf(id).isEmpty()) {
                    id = ORM.create().genLongId(entityName);
                    row.set("id", id);
                }
                DynamicObject stored = new DynamicObject(entityName);
                stored.getValues().putAll(row.copy().getValues());
                table(entityName).put(String.valueOf(id), stored);
                ids.add(id);
            }
        }
        return ids.toArray();
    }

    public static int delete(String entityName, QFilter[] filters) {
        synchronized (TABLES) {
            List<String> keys = table(entityName).entrySet().stream().filter(entry -> QFilter.testAll(filters, entry.getValue()))
                    .map(Map.Entry::getKey).collect(Collectors.toList());
            keys.forEach(table(entityName)::remove);
            return keys.size();
        }
    }

    /** Empties every entity. */
    public static void clear() {
        synchronized (TABLES) {
            TABLES.clear();
        }
    }
}
