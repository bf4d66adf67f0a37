/*
 * Maps exact Java classes to SQL type names, preloaded with int to integer and String to text;
 * putMapping overwrites an existing key and returns this for chaining.
 */
package com.quaviro.sql.config;

import java.util.HashMap;
import java.util.Map;

public class TypeMapping {
    private Map<Class, String> mapping;
    public TypeMapping() {
        this.putMapping(int.class, "integer")
                .putMapping(String.class, "text");
    }

    public TypeMapping putMapping(Class key, String value) {
        if (mapping == null) {
            mapping = new HashMap<>();
        }
        mapping.put(key, value);
        return this;
    }

    /**
     * The match is by exact class, so Integer.class does not find the int.class entry; a null
     * result makes Mapper fall back to the lowercased simple name.
     */
    public String getMapping(Class<?> clazs) {
        if (mapping == null) {
            return null;
        } else {
            return mapping.get(clazs);
        }
    }
}
