/*
 * Abstract base for objects that render themselves as an SQL string.
 */
package com.quaviro.sql.config;

public abstract class SqlObject {
    public abstract String toSql();
}
