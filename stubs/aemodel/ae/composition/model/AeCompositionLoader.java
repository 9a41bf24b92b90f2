package ae.composition.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the AE template model library (ae.*) that the LanSong SDK reads templates with: reads AE (Lottie) template json files: w, h, fr, ip, op, the picture
 * assets (id, w, h, p) and, for each asset, how long the layers showing it last.
 */
public class AeCompositionLoader {
    /** Reads one file now; throws when it is missing or is no template. */
    public static AeComposition fromJson(String jsonPath) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(new File(jsonPath).toPath()), StandardCharsets.UTF_8);
        JSONObject json = new JSONObject(text);
        AeComposition c = new AeComposition(jsonPath);
        c.width = json.optInt("w");
        c.height = json.optInt("h");
        c.frameRate = (float) json.optDouble("fr", 25);
        c.inFrame = (float) json.optDouble("ip", 0);
        c.outFrame = (float) json.optDouble("op", 0);
        JSONArray assets = json.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject a = assets.getJSONObject(i);
            if (a.has("p") && a.has("w")) {
                String id = a.getString("id");
                c.layers.put(id, new AeLayerEntry(id, a.getString("p"), a.optInt("w"), a.optInt("h")));
            }
        }
        JSONArray layers = json.optJSONArray("layers");
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONObject l = layers.getJSONObject(i);
            AeLayerEntry entry = c.layers.get(l.optString("refId"));
            if (entry != null && c.frameRate > 0) {
                long us = (long) ((l.optDouble("op", c.outFrame) - l.optDouble("ip", c.inFrame)) * 1000000 / c.frameRate);
                entry.durationUs = Math.max(entry.durationUs, us);
            }
        }
        return c;
    }

    /** Reads the files off the main thread; the callback gets them in order (null for a failed one). */
    public static void load(Context context, final String[] jsonPaths, final AeCompositionCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AeComposition[] result = new AeComposition[jsonPaths.length];
                for (int i = 0; i < jsonPaths.length; i++) {
                    try {
                        result[i] = fromJson(jsonPaths[i]);
                    } catch (IOException | JSONException | RuntimeException e) {
                        result[i] = null;
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        }).start();
    }
}
