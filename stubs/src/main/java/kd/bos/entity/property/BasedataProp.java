// Stand-in for the host platform's class: a field that references a record of another entity.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class BasedataProp {
    private final String name;
    private final DynamicObjectType complexType;

    public BasedataProp(String name, DynamicObjectType complexType) {
        this.name = name;
        this.complexType = complexType;
    }

    public DynamicObjectType getDynamicComplexPropertyType() {
        return complexType;
    }

    public void setValue(DynamicObject row, Object value) {
        row.set(name, value);
    }
}
