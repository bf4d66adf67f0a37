/*
 * Mutable holder pairing a table name with its ordered list of column descriptions; the list is
 * kept as given.
 */
package com.quaviro.sql.config;

import java.util.List;

public class TableObject {
    private String name;
    private List<ColumnObject> columns;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ColumnObject> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnObject> columns) {
        this.columns = columns;
    }
}
