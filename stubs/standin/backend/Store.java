/* Part of the PAS backend stand-in (see BackendServer): the records, kept in memory, seeded from seed.json. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    /** Tables of records by name; each record a JsonObject whose keys are the app beans' field names. */
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final JsonObject texts = new JsonObject();
    private int nextId = 1000;

    static Store seeded() {
        Store s = new Store();
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> section : root.entrySet()) {
                if (section.getKey().equals("texts")) {
                    for (Map.Entry<String, JsonElement> t : section.getValue().getAsJsonObject().entrySet()) {
                        s.texts.add(t.getKey(), t.getValue());
                    }
                    continue;
                }
                for (Map.Entry<String, JsonElement> t : section.getValue().getAsJsonObject().entrySet()) {
                    List<JsonObject> rows = s.table(t.getKey());
                    for (JsonElement e : t.getValue().getAsJsonArray()) {
                        rows.add(e.getAsJsonObject());
                        s.passIds(e.getAsJsonObject());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        return s;
    }

    /** Keeps newId() above the seeded ids ("...id" fields below a million), so new records never take one. */
    private void passIds(JsonObject o) {
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            if (!f.getKey().toLowerCase().endsWith("id") || !f.getValue().isJsonPrimitive()) continue;
            try {
                int v = Integer.parseInt(f.getValue().getAsString().trim());
                if (v < 1000000 && v >= nextId) nextId = v + 1;
            } catch (NumberFormatException ignored) {
                // not a number id
            }
        }
    }

    /** Names of the tables that exist. */
    public synchronized List<String> names() {
        return new ArrayList<>(tables.keySet());
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized int newId() {
        return nextId++;
    }

    public String text(String key) {
        return texts.has(key) ? texts.get(key).getAsString() : "";
    }

    /** Rows of the table that match. */
    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (p.test(o)) out.add(o);
        return out;
    }

    /** First row whose field equals the value (compared as strings), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject o : table(table)) if (value.equals(str(o, field))) return o;
        return null;
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Rows as a JSON array (copies), the shape of every list Method. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o.deepCopy());
        return a;
    }

    /** The StartIndex/EndIndex window (1-based, inclusive) of the rows. */
    public static List<JsonObject> page(List<JsonObject> rows, BackendServer.Req req) {
        int start = Math.max(1, req.i("StartIndex", 1));
        int end = req.i("EndIndex", Integer.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (int i = start - 1; i < rows.size() && i < end; i++) out.add(rows.get(i));
        return out;
    }
}
