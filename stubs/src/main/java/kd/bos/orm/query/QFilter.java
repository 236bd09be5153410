// Stand-in for the host platform's class: a condition on a record's property, "=" or "in", joined with and.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String compare;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** A property that holds a referenced record compares by that record's id. */
    public boolean matches(DynamicObject record) {
        Object actual = record.get(property);
        Object key = String.valueOf(actual instanceof DynamicObject ? ((DynamicObject) actual).get("id") : actual);
        boolean match;
        if ("=".equals(compare)) {
            match = key.equals(String.valueOf(value));
        } else if ("in".equals(compare)) {
            match = ((Collection<?>) value).stream().anyMatch(v -> key.equals(String.valueOf(v)));
        } else {
            throw new UnsupportedOperationException("compare " + compare);
        }
        return match && ands.stream().allMatch(filter -> filter.matches(record));
    }
}
