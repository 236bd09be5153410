// Stand-in for the host platform's class: an entity's metadata.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
    public MainEntityType(String name) {
        super(name);
    }

    public Object findProperty(String name) {
        return getProperties().get(name);
    }
}
