/*
 * Builds a TableObject for a class from its fields and annotations, ready for SqlUtil to render as
 * SQL. createTable(Object) also reads each field's current value, while createTable(Class) never
 * sets values, so SqlUtil finds no conditions or insert columns. Columns follow the order returned
 * by Reflections.getAccessibleFields, minus @Transient fields. Processor instances are cached in
 * this Mapper and reused across every later call.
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
import com.quaviro.sql.utils.Reflections;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mapper {
    /**
     * Processor instances keyed by their class, filled lazily in packColumn and kept for this
     * Mapper's lifetime.
     */
    private Map<Class<?>, ValueProcess> processors;
    private TypeMapping typeMapping;

    /**
     * typeMapping must be non-null, because packColumn calls getMapping on it for every
     * non-transient field.
     */
    public Mapper(TypeMapping typeMapping) {
        this.typeMapping = typeMapping;
        processors = new HashMap<>();
    }

    public Mapper() {
        this(new TypeMapping());
    }

    /**
     * Uses the runtime class rather than the declared type, so a subclass instance is mapped as
     * that subclass.
     */
    public TableObject createTable(Object object) {
        TableObject table = new TableObject();
        Class<?> clazs = object.getClass();
        setName(table, clazs);
        setColumns(table, clazs, object);
        return table;
    }

    public TableObject createTable(Class<?> clazs) {
        TableObject table = new TableObject();
        setName(table, clazs);
        setColumns(table, clazs, null);
        return table;
    }

    private void setName(TableObject table, Class<?> clazs) {
        Table tableAnno = clazs.getAnnotation(Table.class);
        if (tableAnno != null) {
            table.setName(tableAnno.value());
        } else {
            table.setName(clazs.getSimpleName());
        }
    }

    /**
     * 设置字段
     */
    private void setColumns(TableObject table, Class<?> clazs, Object object) {
        List<Field> fields = Reflections.getAccessibleFields(clazs);
        List<ColumnObject> columns = new ArrayList<>();
        for (Field field : fields) {
            ColumnObject column = packColumn(field, object);
            if (column != null) {
                columns.add(column);
            }
        }
        table.setColumns(columns);
    }

    /**
     * 构造属性
     */
    private ColumnObject packColumn(Field field, Object object) {
        // Returning null here is how setColumns drops transient fields.
        if (field.getAnnotation(Transient.class) != null) {
            return null;
        }
        ColumnObject column = new ColumnObject();
        if (field.getAnnotation(Id.class) != null) {
            column.setColumnType(ColumnType.ID);
        } else {
            column.setColumnType(ColumnType.GENERAL);
        }

        //设置字段名
        String name = null;
        Column columnAnno = field.getAnnotation(Column.class);
        // A blank name such as " " counts as absent, so the field name is used; a non-blank name
        // is kept untrimmed.
        if ((columnAnno != null) && (columnAnno.name() != null) && !columnAnno.name().trim().isEmpty()) {
            name = columnAnno.name();
        }
        if (name == null) {
            name = field.getName();
        }
        column.setName(name);

        //获取属性Java类型
        Class<?> type = field.getType();

        //@Type注解可指定替代类型
        Type typeAnno = field.getAnnotation(Type.class);
        if (typeAnno != null) {
            type = typeAnno.value();
        }
        column.setType(type);

        // Example: an int field maps to integer through the defaults; a long field has no entry
        // and becomes long; a field with @Type(Integer.class) becomes integer, its lowercased
        // simple name.
        String sqlType = typeMapping.getMapping(type);
        if (sqlType == null) {
            sqlType = type.getSimpleName().toLowerCase();
        }
        column.setSqlType(sqlType);

        //设置property值
        if (object != null) {
            String propertyName = field.getName();
            // The property name comes from value(), not name(), so a column can be renamed while
            // still read from the field's own property.
            if ((columnAnno != null) && ((columnAnno.value() != null) && !columnAnno.value().trim().isEmpty())) {
                propertyName = columnAnno.value();
            }
            Object value = Reflections.invokeGetter(object, propertyName);
            if (value != null) {
                Processor processorAnno = field.getAnnotation(Processor.class);
                if (processorAnno != null) {
                    Class proclass = processorAnno.value();
                    // The first use of a processor class creates and caches it; a class that does
                    // not implement ValueProcess fails the cast with ClassCastException.
                    ValueProcess process = processors.get(proclass);
                    if (process == null) {
                        process = (ValueProcess)Reflections.createObject(proclass);
                        if (process == null) {
                            throw new RuntimeException("注解" + Processor.class + "使用不正确，找不到相应的处理器！");
                        }
                        processors.put(proclass, process);
                    }
                    // The processor's result replaces the raw value; a null result leaves the
                    // column with no value for SqlUtil.
                    value = process.process(value);
                }
                column.setValue(value);
            }
        }
        return column;
    }
}
