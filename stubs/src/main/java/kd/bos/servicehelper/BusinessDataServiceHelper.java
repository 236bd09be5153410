// Stand-in for the host platform's class: loads records from the in-memory store.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject[] load(Object[] ids, DynamicObjectType type) {
        return Arrays.stream(ids).map(id -> MemoryStore.get(type.getName(), id)).filter(Objects::nonNull).toArray(DynamicObject[]::new);
    }

    /** Whole records are loaded, whatever the selected fields. */
    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        return MemoryStore.find(entity, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingleFromCache(Object id, DynamicObjectType type) {
        return MemoryStore.get(type.getName(), id);
    }
}
