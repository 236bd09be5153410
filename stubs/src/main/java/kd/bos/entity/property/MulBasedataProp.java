// Stand-in for the host platform's class: a field of rows, each holding a referenced record in "fbasedataid".
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataProp {
    private final DynamicObjectType itemType;

    public MulBasedataProp(String name, DynamicObjectType referencedType) {
        itemType = new DynamicObjectType(name);
        itemType.getProperties().put("fbasedataid", new BasedataProp("fbasedataid", referencedType));
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }
}
