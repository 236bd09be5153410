// Stand-in for the host platform's class: plain rows keyed by the selected names, from the in-memory store.
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /** A name through an entry ("labelentity.labelid") gives one row per entry row; a referenced record comes back as its id. */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        String[] fields = selectFields.split(",");
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject record : MemoryStore.find(entity, filters)) {
            String entry = null;
            for (String field : fields) {
                int dot = field.indexOf('.');
                if (dot > 0 && record.get(field.substring(0, dot)) instanceof DynamicObjectCollection) {
                    entry = field.substring(0, dot);
                }
            }
            List<DynamicObject> entryRows = entry == null ? Collections.singletonList(null) : record.getDynamicObjectCollection(entry);
            for (DynamicObject entryRow : entryRows) {
                DynamicObject row = new DynamicObject(record.getDataEntityType());
                for (String field : fields) {
                    Object value = entry != null && field.startsWith(entry + ".") ? entryRow.get(field.substring(entry.length() + 1)) : record.get(field);
                    row.set(field, value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
