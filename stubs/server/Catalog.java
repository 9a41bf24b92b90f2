import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shipped data set of materials (data/catalog.json): collections of a few entries each, with
 * the fields that the app's entity classes read. "{base}" in a value stands for this server's
 * address, so the entries point at the placeholder files in files/. A key starting with "_" is
 * for the server only: "_tags" lists the tag ids and names an entry is filed under.
 */
class Catalog {
    private final JsonObject collections;

    Catalog(File file) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        collections = root.getAsJsonObject("collections");
    }

    boolean has(String name) {
        return collections.has(name);
    }

    /** All entries of a collection, ready to send. */
    List<JsonObject> all(String name, String base) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray items = collections.getAsJsonArray(name);
        if (items == null) {
            throw new IllegalArgumentException("no collection " + name);
        }
        for (JsonElement e : items) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The entries filed under a tag (by id or name); an empty tag takes them all. */
    static List<JsonObject> byTag(List<JsonObject> items, String tag) {
        if (tag == null || tag.isEmpty() || "0".equals(tag) || "-1".equals(tag)) {
            return items;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            JsonArray tags = o.getAsJsonArray("_tags");
            if (tags == null || tags.contains(new JsonPrimitive(tag))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The entries whose name or title holds the keyword; an empty keyword takes them all. */
    static List<JsonObject> byKeyword(List<JsonObject> items, String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return items;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            for (String f : new String[]{"name", "title", "tag_name", "music_name", "text", "content", "desc"}) {
                if (o.has(f) && o.get(f).isJsonPrimitive() && o.get(f).getAsString().contains(keyword)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    static JsonObject byId(List<JsonObject> items, String id) {
        for (JsonObject o : items) {
            if (o.has("id") && o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** A copy for the wire: server-only keys dropped, {base} filled in. */
    static JsonElement out(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (!f.getKey().startsWith("_")) {
                    o.add(f.getKey(), out(f.getValue(), base));
                }
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(out(x, base));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{base}")) {
            return new JsonPrimitive(e.getAsString().replace("{base}", base));
        }
        return e;
    }
}
