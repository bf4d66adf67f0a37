/*
 * Renders a TableObject, usually built by Mapper, as SQL statements. Each method walks the column
 * list in order. Columns with a non-null value become WHERE conditions in select and delete, and
 * the written columns in both REPLACE INTO forms. Literal values go through quote.
 * replaceIntoPrepareStatement instead binds them as parameters and returns an open
 * PreparedStatement that the caller must close.
 */
package com.quaviro.sql.process;

import com.quaviro.sql.config.ColumnObject;
import com.quaviro.sql.config.ColumnType;
import com.quaviro.sql.config.TableObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SqlUtil {
    /**
     * 创建表
     */
    public static String createTable(TableObject table) {
        // Example: table t with ID column id integer and column name text gives CREATE TABLE t (id
        // integer,name text, PRIMARY KEY (id)); with no space after the column commas.
        StringBuilder builder = new StringBuilder("CREATE TABLE ")
                .append(table.getName()).append(" (");

        List<ColumnObject> columns = table.getColumns();

        int i = 0;
        for (ColumnObject column : columns) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(column.getName()).append(" ").append(column.getSqlType());
            i ++;
        }

        // filterColumns returns null rather than an empty list when no column matches, hence the
        // null check.
        List<ColumnObject> primarys = filterColumns(table, ColumnType.ID);
        if ((primarys != null) && !primarys.isEmpty()) {
            builder.append(", PRIMARY KEY (");
            int j = 0;
            for (ColumnObject column : primarys) {
                if (j > 0) {
                    builder.append(", ");
                }
                builder.append(column.getName());
                j ++;
            }
            builder.append(")");
        }

        builder.append(");");

        return builder.toString();
    }

    /**
     * Every column must have a non-null column type, or equals throws; Mapper always sets one.
     */
    private static List<ColumnObject> filterColumns(TableObject table, ColumnType type) {
        List<ColumnObject> columns = table.getColumns();
        List<ColumnObject> result = null;
        for (ColumnObject column : columns) {
            if (column.getColumnType().equals(type)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(column);
            }
        }
        return result;
    }

    /**
     * 查表
     */
    public static String select(TableObject table) {
        // Example: columns id and name, with name holding bob, give SELECT id, name FROM t WHERE
        // 1=1  AND name="bob"; WHERE 1=1 lets every condition start with AND, and with no values
        // all rows match.
        StringBuilder builder = new StringBuilder("SELECT ");
        StringBuilder column = new StringBuilder();
        StringBuilder condition = new StringBuilder();
        List<ColumnObject> cos = table.getColumns();
        int i = 0;
        for (ColumnObject c : cos) {
            if (i > 0) {
                column.append(", ");
            }
            column.append(c.getName());
            i ++;
            // A column with a value is still selected and also filters the rows.
            if (c.getValue() != null) {
                condition.append(" AND ");
                condition.append(c.getName()).append("=").append(quote(c.getValue()));
            }
        }
        builder.append(column)
            .append(" FROM ").append(table.getName())
            .append(" WHERE 1=1 ")
            .append(condition);
        return builder.toString();
    }

    public static String replaceInto(TableObject table) {
        StringBuilder builder = new StringBuilder("REPLACE INTO ");
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        builder.append(table.getName()).append(" (");
        // i counts only the columns written so far, to place separators; if no column has a value,
        // the result is REPLACE INTO t () VALUES ().
        int i = 0;
        List<ColumnObject> cos = table.getColumns();
        for (ColumnObject column : cos) {
            if (column.getValue() != null) {
                if (i > 0) {
                    columns.append(", ");
                    values.append(", ");
                }
                i ++;
                columns.append(column.getName());
                values.append(quote(column.getValue()));
            }
        }
        builder.append(columns).append(")").append(" VALUES (").append(values).append(")");
        return builder.toString();
    }

    public static PreparedStatement replaceIntoPrepareStatement(Connection connection, TableObject table) throws SQLException {
        StringBuilder builder = new StringBuilder("REPLACE INTO ");
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        builder.append(table.getName()).append(" (");
        int i = 0;
        List<ColumnObject> cos = table.getColumns();
        List<Object> vals = new ArrayList<>();
        for (ColumnObject column : cos) {
            if (column.getValue() != null) {
                if (i > 0) {
                    columns.append(", ");
                    values.append(", ");
                }
                i ++;
                columns.append(column.getName());
                values.append("?");
                vals.add(column.getValue());
            }
        }
        builder.append(columns).append(")").append(" VALUES (").append(values).append(")");
        PreparedStatement preparedStatement = connection.prepareStatement(builder.toString());
        // JDBC parameters are 1-based, so i restarts at 1, and vals holds values in the same order
        // the placeholders were written.
        i = 1;
        try {
            for (Object object : vals) {
                preparedStatement.setObject(i, object);
                i ++;
            }
        } catch (SQLException e) {
            // On a bind failure the statement is closed before rethrowing, so it is not left open;
            // on success the caller owns it.
            preparedStatement.close();
            throw e;
        }
        return preparedStatement;
    }

    public static String dropTable(TableObject table) {
        StringBuilder builder = new StringBuilder("DROP TABLE IF EXISTS ");
        return builder.append(table.getName()).toString();
    }

    /**
     * Example: name holding bob gives DELETE FROM t WHERE 1=1 AND name="bob"; with no column
     * values the condition is only 1=1, which matches every row.
     */
    public static String delete(TableObject table) {
        StringBuilder builder = new StringBuilder("DELETE FROM ").append(table.getName()).append(" WHERE 1=1 ");
        List<ColumnObject> columns = table.getColumns();
        for (ColumnObject c : columns) {
            if (c.getValue() != null) {
                builder.append("AND ").append(c.getName())
                    .append("=")
                    .append(quote(c.getValue()));
            }
        }
        return builder.toString();
    }

    /**
     * Doubles each backslash, then each double quote, and wraps the result in double quotes;
     * example: a"b\ becomes "a""b\\".
     */
    private static String quote(Object value) {
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\"\"") + "\"";
    }
}
