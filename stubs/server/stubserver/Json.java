package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Small helpers for the store's rows (Gson JsonObjects) and the answers. */
public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static final int PAGE_SIZE = 10;

    private Json() {
    }

    /** An object from key, value pairs; values: String, Number, Boolean, JsonElement, List, null. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], tree(kv[i + 1]));
            }
        }
        return o;
    }

    public static JsonElement tree(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** The field as text, "" when absent or null. */
    public static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a number, 0 when absent or not a number. */
    public static double n(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page-th slice (0-based) of PAGE_SIZE rows. */
    public static <T> List<T> page(List<T> list, int page) {
        return page(list, page, PAGE_SIZE);
    }

    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), page * size);
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** "3-7-" or "3,7," as ["3", "7"]. */
    public static List<String> ids(String joined) {
        List<String> out = new ArrayList<String>();
        for (String p : joined.split("[-,\\s]+")) {
            if (!p.isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }

    /** Sorts rows by a numeric field, largest first. */
    public static List<JsonObject> sortDesc(List<JsonObject> rows, final String key) {
        List<JsonObject> out = new ArrayList<JsonObject>(rows);
        Collections.sort(out, (a, b) -> Double.compare(n(b, key), n(a, key)));
        return out;
    }

    public static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
