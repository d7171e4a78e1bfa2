// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/** One stored object: field name to value (Long, Boolean, String, Double, Date, Row, List of Row). */
public final class Row {
    public final Table table;
    public final Map<String, Object> values = new HashMap<>();
    public boolean valid = true;

    Row(Table table) {
        this.table = table;
    }

    public Object get(String fieldName) {
        return values.get(fieldName);
    }
}
