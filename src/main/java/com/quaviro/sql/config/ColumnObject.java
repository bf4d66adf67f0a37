/*
 * Mutable holder for one column's description: its name, its ColumnType, its Java class, its SQL
 * type text and a value, which the tests show as null when the table is built from a class and
 * filled from the object otherwise.
 */
package com.quaviro.sql.config;

public class ColumnObject {
    private String name;
    private ColumnType columnType;
    private Class<?> type;
    private String sqlType;
    /**
     * Holds the column's value as the tests show it: the getter result, or what a processor
     * returned; it is null when the table came from a class.
     */
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    public void setColumnType(ColumnType columnType) {
        this.columnType = columnType;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public String getSqlType() {
        return sqlType;
    }

    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
