/*
 * Tests the SQL text SqlUtil builds from Mapper tables, then runs that SQL against a live MariaDB
 * table. Row gives a keyed table and Log an unkeyed one. sqlText pins the exact strings, including
 * how null columns are left out and how double quotes inside values are doubled. onMariaDb creates
 * the table, writes, replaces, selects and deletes rows, and drops the table even if an assertion
 * fails.
 */
package com.quaviro.sql.process;

import com.quaviro.sql.annotation.Id;
import com.quaviro.sql.annotation.Table;
import com.quaviro.sql.config.TableObject;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SqlUtilTest {
    /**
     * Built only through its two-argument constructor, so these tests use it for class metadata
     * and filled instances.
     */
    @Table("sqlutil_test_row")
    static class Row {
        @Id
        private Integer id;
        private String name;

        Row(Integer id, String name) {
            this.id = id;
            this.name = name;
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    static class Log {
        private String text;
    }

    /**
     * One Mapper is shared by every call in this class.
     */
    private final Mapper mapper = new Mapper();

    @Test
    public void sqlText() {
        assertEquals("CREATE TABLE sqlutil_test_row (id integer,name text, PRIMARY KEY (id));",
                SqlUtil.createTable(mapper.createTable(Row.class)));
        assertEquals("CREATE TABLE Log (text text);", SqlUtil.createTable(mapper.createTable(Log.class)));
        assertEquals("DROP TABLE IF EXISTS sqlutil_test_row", SqlUtil.dropTable(mapper.createTable(Row.class)));

        TableObject both = mapper.createTable(new Row(1, "say \"hi\""));
        TableObject nameless = mapper.createTable(new Row(2, null));
        // Each value is wrapped in double quotes, and embedded quotes are doubled. The null name
        // in nameless is dropped from WHERE, INSERT and DELETE alike.
        assertEquals("SELECT id, name FROM sqlutil_test_row WHERE 1=1  AND id=\"1\" AND name=\"say \"\"hi\"\"\"",
                SqlUtil.select(both));
        assertEquals("SELECT id, name FROM sqlutil_test_row WHERE 1=1  AND id=\"2\"", SqlUtil.select(nameless));
        assertEquals("REPLACE INTO sqlutil_test_row (id, name) VALUES (\"1\", \"say \"\"hi\"\"\")",
                SqlUtil.replaceInto(both));
        assertEquals("REPLACE INTO sqlutil_test_row (id) VALUES (\"2\")", SqlUtil.replaceInto(nameless));
        assertEquals("DELETE FROM sqlutil_test_row WHERE 1=1 AND id=\"1\"AND name=\"say \"\"hi\"\"\"",
                SqlUtil.delete(both));
        assertEquals("DELETE FROM sqlutil_test_row WHERE 1=1 AND id=\"2\"", SqlUtil.delete(nameless));
    }

    /**
     * Reads the name through a parameterized query, independent of SqlUtil. It returns null when
     * no row has that id.
     */
    private static String nameOf(Connection connection, int id) throws Exception {
        try (PreparedStatement query = connection.prepareStatement("SELECT name FROM sqlutil_test_row WHERE id = ?")) {
            query.setInt(1, id);
            try (ResultSet rs = query.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    @Test
    public void onMariaDb() throws Exception {
        // Connection settings come from the db.url, db.user and db.password system properties,
        // with built-in defaults, so a reachable MariaDB is required.
        try (Connection connection = DriverManager.getConnection(
                System.getProperty("db.url", "jdbc:mariadb://localhost:3306/test"),
                System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
             Statement statement = connection.createStatement()) {
            TableObject table = mapper.createTable(Row.class);
            // Dropping first clears a table left behind by an earlier interrupted run, so the
            // create cannot collide with it.
            statement.execute(SqlUtil.dropTable(table));
            statement.execute(SqlUtil.createTable(table));
            try {
                try (PreparedStatement insert = SqlUtil.replaceIntoPrepareStatement(connection, mapper.createTable(new Row(1, "a")))) {
                    insert.executeUpdate();
                }
                // Same id 1, so REPLACE overwrites the row written just above. The read below sees
                // the second name.
                try (PreparedStatement replace = SqlUtil.replaceIntoPrepareStatement(connection, mapper.createTable(new Row(1, "say \"b\"")))) {
                    replace.executeUpdate();
                }
                assertEquals("say \"b\"", nameOf(connection, 1));

                TableObject row = mapper.createTable(new Row(1, "say \"b\""));
                // Matches on both id and the quoted name, so exactly one row must come back.
                try (ResultSet rs = statement.executeQuery(SqlUtil.select(row))) {
                    assertTrue(rs.next());
                    assertEquals(1, rs.getInt("id"));
                    assertFalse(rs.next());
                }
                assertEquals(1, statement.executeUpdate(SqlUtil.delete(row)));
                assertNull(nameOf(connection, 1));

                // Backslashes go through the string-built REPLACE and DELETE. The read-back checks
                // they were stored unchanged.
                TableObject path = mapper.createTable(new Row(2, "C:\\temp\\"));
                statement.executeUpdate(SqlUtil.replaceInto(path));
                assertEquals("C:\\temp\\", nameOf(connection, 2));
                assertEquals(1, statement.executeUpdate(SqlUtil.delete(path)));
            } finally {
                statement.execute(SqlUtil.dropTable(table));
            }
            // Confirms through JDBC metadata that the drop really removed the table.
            try (ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), null, "sqlutil_test_row", null)) {
                assertFalse(rs.next());
            }
        }
    }
}
