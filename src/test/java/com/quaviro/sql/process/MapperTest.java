/*
 * Tests how Mapper turns annotated classes and objects into TableObject columns, comparing a
 * compact one-line text form of each column. User covers every annotation on top of an inherited
 * @Id field. The small helper classes cover a missing getter and a processor with no no-argument
 * constructor. One test reads only class metadata, one reads values from an instance, and one
 * checks the two error paths.
 */
package com.quaviro.sql.process;

import com.quaviro.sql.annotation.Column;
import com.quaviro.sql.annotation.Id;
import com.quaviro.sql.annotation.Processor;
import com.quaviro.sql.annotation.Table;
import com.quaviro.sql.annotation.Transient;
import com.quaviro.sql.annotation.Type;
import com.quaviro.sql.config.ColumnObject;
import com.quaviro.sql.config.ColumnType;
import com.quaviro.sql.config.TableObject;
import com.quaviro.sql.config.TypeMapping;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MapperTest {
    static class Base {
        @Id
        private int id;

        public int getId() {
            return id;
        }
    }

    @Table("t_user")
    static class User extends Base {
        /**
         * Static, so it is absent from the expected columns.
         */
        static final long serialVersionUID = 1L;
        @Column(name = "user_name")
        private String name;
        /**
         * A blank name falls back to the field name "nick". The value "display" makes the value
         * come from getDisplay(), which is "shown".
         */
        @Column(name = " ", value = "display")
        private String nick;
        /**
         * Excluded, so no temp column is expected.
         */
        @Transient
        private String temp;
        @Type(String.class)
        @Processor(Upper.class)
        private Long code;
        private double score;
        private Date birthday;

        public String getName() {
            return name;
        }

        public String getDisplay() {
            return "shown";
        }

        public Long getCode() {
            return code;
        }

        public double getScore() {
            return score;
        }

        public Date getBirthday() {
            return birthday;
        }
    }

    /**
     * The static counter records how many instances Mapper built, so the test can check reuse
     * across calls.
     */
    static class Upper implements ValueProcess {
        static int created;

        Upper() {
            created ++;
        }

        public Object process(Object value) {
            return "L" + value;
        }
    }

    /**
     * Has no getter, which is harmless for a class but fails for an instance because getA cannot
     * be found.
     */
    static class NoGetter {
        private int a;
    }

    /**
     * Its only constructor takes an argument, so no-argument construction fails and Mapper reports
     * the processor as unusable.
     */
    static class BadProcessor implements ValueProcess {
        BadProcessor(String arg) {
        }

        public Object process(Object value) {
            return value;
        }
    }

    static class WithBadProcessor {
        @Processor(BadProcessor.class)
        private int a = 1;

        public int getA() {
            return a;
        }
    }

    /**
     * Renders each column as "name columnType sqlType value", giving one comparable string per
     * table.
     */
    private static List<String> describe(TableObject table) {
        List<String> result = new ArrayList<>();
        for (ColumnObject c : table.getColumns()) {
            result.add(c.getName() + " " + c.getColumnType() + " " + c.getSqlType() + " " + c.getValue());
        }
        return result;
    }

    @Test
    public void createTableFromClass() {
        // Overrides the mapping for double. Without it, score maps to "double", as the next test
        // shows.
        TableObject table = new Mapper(new TypeMapping().putMapping(double.class, "double precision"))
                .createTable(User.class);
        assertEquals("t_user", table.getName());
        assertEquals("[id ID integer null, user_name GENERAL text null, nick GENERAL text null, "
                + "code GENERAL text null, score GENERAL double precision null, birthday GENERAL date null]",
                describe(table).toString());
        // Without @Table, the table name is the simple class name.
        assertEquals("NoGetter", new Mapper().createTable(NoGetter.class).getName());
    }

    @Test
    public void createTableFromObject() {
        User user = new User();
        user.name = "tom";
        user.code = 7L;
        // The counter is static and shared by every test, so it is reset before counting.
        Upper.created = 0;
        Mapper mapper = new Mapper();
        // The first result is discarded. It exists so that the count of 1 below proves the second
        // call reused the same Upper.
        mapper.createTable(user);
        TableObject table = mapper.createTable(user);
        // id and score show primitive defaults. birthday stays null because it was never set.
        assertEquals("[id ID integer 0, user_name GENERAL text tom, nick GENERAL text shown, "
                + "code GENERAL text L7, score GENERAL double 0.0, birthday GENERAL date null]",
                describe(table).toString());
        assertEquals(1, Upper.created);
    }

    @Test
    public void createTableFromObjectErrors() {
        try {
            new Mapper().createTable(new WithBadProcessor());
            fail();
        } catch (RuntimeException e) {
            assertEquals("注解" + Processor.class + "使用不正确，找不到相应的处理器！", e.getMessage());
        }
        try {
            new Mapper().createTable(new NoGetter());
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("getA"));
        }
    }
}
