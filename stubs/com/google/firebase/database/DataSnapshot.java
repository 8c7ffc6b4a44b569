// Stand-in for Firebase's com.google.firebase.database.DataSnapshot.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JSON of a node as read, its children in Firebase's order (by key, or by the value of the
 * child a query orders by).
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    final JsonElement json;
    private final String orderByChild;

    DataSnapshot(DatabaseReference ref, JsonElement json, String orderByChild) {
        this.ref = ref;
        this.json = json == null ? JsonNull.INSTANCE : json;
        this.orderByChild = orderByChild;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return !json.isJsonNull();
    }

    public DataSnapshot child(String path) {
        JsonElement node = json;
        for (String segment : DatabaseReference.normalize(path).split("/")) {
            node = childJson(node, segment);
        }
        return new DataSnapshot(ref.child(path), node, null);
    }

    public long getChildrenCount() {
        return keys().size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys()) {
            children.add(new DataSnapshot(ref.child(key), childJson(json, key), null));
        }
        if (orderByChild != null) {
            final String by = orderByChild;
            Collections.sort(children, (a, b) -> {
                int order = compareValues(a.child(by).json, b.child(by).json);
                return order != 0 ? order : compareKeys(a.getKey(), b.getKey());
            });
        }
        return children;
    }

    /** String, Long, Double, Boolean, HashMap or ArrayList, as Firebase gives them; null if absent. */
    public Object getValue() {
        return toValue(json);
    }

    /** The node mapped onto a class by its field names. */
    public <T> T getValue(Class<T> valueType) {
        // Gson fills fields by their names, private ones too, and ignores getters, setters and
        // @PropertyName; Firebase maps through public fields and bean properties, and throws
        // DatabaseException where a value does not fit.
        return exists() ? FirebaseDatabase.GSON.fromJson(json, valueType) : null;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + json + " }";
    }

    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        if (json.isJsonObject()) {
            keys.addAll(json.getAsJsonObject().keySet());
            Collections.sort(keys, DataSnapshot::compareKeys);
        } else if (json.isJsonArray()) {
            for (int i = 0; i < json.getAsJsonArray().size(); i++) {
                if (!json.getAsJsonArray().get(i).isJsonNull()) {
                    keys.add(String.valueOf(i));
                }
            }
        }
        return keys;
    }

    private static JsonElement childJson(JsonElement node, String key) {
        if (node.isJsonObject() && node.getAsJsonObject().has(key)) {
            return node.getAsJsonObject().get(key);
        }
        if (node.isJsonArray() && key.matches("\\d{1,9}") && Integer.parseInt(key) < node.getAsJsonArray().size()) {
            return node.getAsJsonArray().get(Integer.parseInt(key));
        }
        return JsonNull.INSTANCE;
    }

    /** Keys that are integers come first, by number; then the others as strings. */
    private static int compareKeys(String a, String b) {
        boolean aInt = a.matches("-?\\d{1,9}");
        boolean bInt = b.matches("-?\\d{1,9}");
        if (aInt && bInt) {
            int order = Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            return order != 0 ? order : a.compareTo(b);
        }
        return aInt ? -1 : bInt ? 1 : a.compareTo(b);
    }

    /** Firebase's order of child values: null, false, true, numbers, strings, then objects. */
    private static int compareValues(JsonElement a, JsonElement b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (rankA == 1) {
            return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
        }
        if (rankA == 2) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return rankA == 3 ? a.getAsString().compareTo(b.getAsString()) : 0;
    }

    private static int rank(JsonElement value) {
        if (value.isJsonNull()) {
            return 0;
        }
        if (value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            return primitive.isBoolean() ? 1 : primitive.isNumber() ? 2 : 3;
        }
        return 4;
    }

    private static Object toValue(JsonElement value) {
        if (value.isJsonNull()) {
            return null;
        }
        if (value.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) value).entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    map.put(entry.getKey(), toValue(entry.getValue()));
                }
            }
            return map;
        }
        if (value.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : value.getAsJsonArray()) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            return number == Math.rint(number) && Math.abs(number) < 9.2e18 ? (Object) primitive.getAsLong() : (Object) number;
        }
        return primitive.getAsString();
    }
}
