// Part of the stand-in for the host platform: its database, here records in memory by entity name and id.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class MemoryStore {
    private static final Map<String, Map<String, DynamicObject>> RECORDS = new LinkedHashMap<>();

    private static Map<String, DynamicObject> of(String entity) {
        return RECORDS.computeIfAbsent(entity, name -> new LinkedHashMap<>());
    }

    public static void put(DynamicObject record) {
        of(record.getDataEntityType().getName()).put(String.valueOf(record.get("id")), record.copy());
    }

    /** A copy of the stored record, or null. */
    public static DynamicObject get(String entity, Object id) {
        DynamicObject record = of(entity).get(String.valueOf(id));
        return record == null ? null : record.copy();
    }

    /** Copies of the stored records that match all filters. */
    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        return of(entity).values().stream().filter(record -> Arrays.stream(filters).allMatch(filter -> filter.matches(record)))
                .map(DynamicObject::copy).collect(Collectors.toList());
    }

    public static void clear() {
        RECORDS.clear();
    }
}
