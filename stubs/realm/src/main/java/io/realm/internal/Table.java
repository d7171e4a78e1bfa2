// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/** The stored objects of one class and its stored schema. */
public final class Table {
    public String name;
    public final LinkedHashMap<String, Property> properties = new LinkedHashMap<>();
    public final List<Row> rows = new ArrayList<>();

    public Table(String name) {
        this.name = name;
    }

    public Property primaryKey() {
        for (Property property : properties.values()) {
            if (property.primaryKey) return property;
        }
        return null;
    }

    public Row findByPrimaryKey(Object value) {
        Property key = primaryKey();
        for (Row row : rows) {
            if (Objects.equals(row.get(key.name), value)) return row;
        }
        return null;
    }

    public Row addRow() {
        Row row = new Row(this);
        for (Property property : properties.values()) {
            row.values.put(property.name, property.defaultValue());
        }
        rows.add(row);
        return row;
    }
}
