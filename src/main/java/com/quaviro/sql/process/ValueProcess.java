/*
 * Transforms a non-null field value before Mapper stores it in its column.
 */
package com.quaviro.sql.process;

public interface ValueProcess {
    /**
     * 对该属性值进行处理
     */
    Object process(Object value);
}
