package it.quanolio.shopping.sdk.util;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmUtils {

    /**
     * Deletes a managed object and, one level after another, every object its fields link to or
     * list. Must run inside a write transaction. Objects already deleted through another path are
     * skipped, so shared children are deleted once.
     */
    public static void deleteCascade(RealmObject object) {
        if (object == null || !object.isValid()) {
            return;
        }
        List<RealmObject> children = new ArrayList<>();
        for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(object);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value instanceof RealmObject) {
                    children.add((RealmObject) value);
                } else if (value instanceof RealmList) {
                    for (Object item : (RealmList<?>) value) {
                        if (item instanceof RealmObject) {
                            children.add((RealmObject) item);
                        }
                    }
                }
            }
        }
        object.deleteFromRealm();
        for (RealmObject child : children) {
            deleteCascade(child);
        }
    }
}
