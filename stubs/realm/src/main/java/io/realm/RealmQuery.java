// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.Property;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/** Filters the rows of one class; a path such as "shops.active" matches if any linked object matches. */
public class RealmQuery<E> {
    final BaseRealm realm;
    private final String className;
    private final List<Predicate<Row>> predicates = new ArrayList<>();
    private String sortField;

    RealmQuery(BaseRealm realm, String className) {
        this.realm = realm;
        this.className = className;
        realm.properties(className);
    }

    private RealmQuery(RealmQuery<E> other) {
        this(other.realm, other.className);
        predicates.addAll(other.predicates);
        sortField = other.sortField;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value == null ? null : value.longValue());
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> sort(String fieldName) {
        property(className, fieldName);
        sortField = fieldName;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(new RealmQuery<>(this));
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<Row> rows = rows();
        return rows.isEmpty() ? null : (E) realm.materialize(rows.get(0));
    }

    public long count() {
        return rows().size();
    }

    /** Objects whose field (a link or list) holds the given row: the computed side of a link. */
    RealmQuery<E> linkingTo(String fieldName, Row target) {
        predicates.add(row -> {
            Object value = row.get(fieldName);
            return value == target || value instanceof List && ((List<?>) value).contains(target);
        });
        return this;
    }

    RealmQuery<E> sorted(String fieldName) {
        return new RealmQuery<>(this).sort(fieldName);
    }

    List<Row> rows() {
        realm.checkIfValid();
        synchronized (realm.store) {
            realm.sync();
            return matchingRows();
        }
    }

    private List<Row> matchingRows() {
        synchronized (realm.store) {
            List<Row> rows = new ArrayList<>();
            for (Row row : realm.store.table(className).rows) {
                if (predicates.stream().allMatch(predicate -> predicate.test(row))) rows.add(row);
            }
            if (sortField != null) {
                rows.sort(Comparator.comparing(row -> row.get(sortField), Comparator.nullsFirst(RealmQuery::compareValues)));
            }
            return rows;
        }
    }

    /** Strings sort alphabetically ignoring case first, as Realm orders them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a instanceof String) {
            int byLetters = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            if (byLetters != 0) return byLetters;
        }
        return ((Comparable) a).compareTo(b);
    }

    private RealmQuery<E> addEqualTo(String path, Object value) {
        List<Property> chain = new ArrayList<>();
        String currentClass = className;
        for (String name : path.split("\\.")) {
            Property property = property(currentClass, name);
            chain.add(property);
            currentClass = property.linkedClassName;
        }
        // Only the field names are checked, not the type of the last field, so a value of the
        // wrong type simply matches nothing here, where Realm's query throws
        // IllegalArgumentException for the type mismatch.
        predicates.add(row -> valuesAt(row, chain, 0).stream().anyMatch(found -> Objects.equals(found, value)));
        return this;
    }

    private Property property(String className, String fieldName) {
        Map<String, Property> properties = realm.properties(className);
        Property property = properties == null ? null : properties.get(fieldName);
        if (property == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + className + "'.");
        }
        return property;
    }

    private List<Object> valuesAt(Row row, List<Property> chain, int index) {
        Property property = chain.get(index);
        if (index == chain.size() - 1) return Collections.singletonList(row.get(property.name));
        List<Row> next = new ArrayList<>();
        Object value = row.get(property.name);
        if (property.type == RealmFieldType.LINKING_OBJECTS) {
            next.addAll(new RealmQuery<>(realm, property.linkedClassName).linkingTo(property.linkedPropertyName, row).matchingRows());
        } else if (value instanceof Row) {
            next.add((Row) value);
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) next.add((Row) item);
        }
        List<Object> values = new ArrayList<>();
        for (Row linked : next) values.addAll(valuesAt(linked, chain, index + 1));
        return values;
    }
}
