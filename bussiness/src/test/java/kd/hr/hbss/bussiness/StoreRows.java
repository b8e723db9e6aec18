package kd.hr.hbss.bussiness;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The host's part of the tests: hands rows to the stand-in store and reads them.
 */
public final class StoreRows {

    private StoreRows() {
    }

    /** Saves a row of the entity with the given field, value pairs, and gives it back with its id. */
    public static DynamicObject row(String entity, Object... fieldValues) {
        DynamicObject row = new DynamicObject(entity);
        // Reads field, value pairs. An odd count throws ArrayIndexOutOfBoundsException on the last
        // name, and a non-String name throws ClassCastException.
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        new HRBaseServiceHelper(entity).save(new DynamicObject[] {row});
        return row;
    }

    public static List<Long> ids(DynamicObject[] rows, String field) {
        // Keeps the rows' order, so an order assertion tests the service's sort.
        return Arrays.stream(rows).map(row -> row.getLong(field)).collect(Collectors.toList());
    }
}
