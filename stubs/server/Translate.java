import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the Baidu translation service (api/trans/vip/translate), which can't be had here;
 * the app's BaiduTranslator reaches it through the setting translate.server (by default this
 * server). Machine translation is not rebuilt: each line of the text q is answered as its own
 * translation (dst is the line as sent), one entry per line, in the service's answer shape (from,
 * to, trans_result of src and dst).
 */
final class Translate {
    private Translate() {
    }

    static JsonElement answer(Server.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("from", r.get("from"));
        o.addProperty("to", r.get("to"));
        JsonArray lines = new JsonArray();
        for (String line : r.get("q").split("\n")) {
            if (!line.isEmpty()) {
                JsonObject t = new JsonObject();
                t.addProperty("src", line);
                t.addProperty("dst", line);
                lines.add(t);
            }
        }
        o.add("trans_result", lines);
        return o;
    }
}
