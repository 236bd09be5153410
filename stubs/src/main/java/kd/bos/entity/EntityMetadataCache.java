// Stand-in for the host platform's class: reads the project's schema, entity-schema.properties, from the class path.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.MulBasedataProp;

public class EntityMetadataCache {
    /** Lines read "entity.field=mulbasedata referenced_entity"; an entity with no lines is a plain type. */
    public static MainEntityType getDataEntityType(String name) {
        Properties schema = new Properties();
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/entity-schema.properties")) {
            schema.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MainEntityType type = new MainEntityType(name);
        for (String key : schema.stringPropertyNames()) {
            String[] kindAndEntity = schema.getProperty(key).trim().split("\\s+");
            if (key.startsWith(name + ".") && "mulbasedata".equals(kindAndEntity[0])) {
                String field = key.substring(name.length() + 1);
                type.getProperties().put(field, new MulBasedataProp(field, new DynamicObjectType(kindAndEntity[1])));
            }
        }
        return type;
    }
}
