/*
 * Unlike a full Lottie parser, this stub skips every key but those listed, so layer transforms,
 * shapes and masks are dropped, and it keeps an asset only when the asset has a string id and
 * positive w and h.
 */
package f.d.b.r;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lansosdk.LanSongAe.LSOAeComposition;

import f.d.b.d_2;

import java.io.IOException;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk; its AE classes under f.d.b), which renders nothing: reads the parts of an AE (Lottie) json that the compositions use: w, h,
 * fr, ip, op, the layers (ip, op, refId, nm) and the picture assets (id, w, h).
 */
public class g_2 {
    /** Reads the composition. */
    public static LSOAeComposition b(JsonReader reader) throws IOException {
        LSOAeComposition c = new LSOAeComposition();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "w": c.width = reader.nextInt(); break;
                case "h": c.height = reader.nextInt(); break;
                case "fr": c.frameRate = (float) reader.nextDouble(); break;
                case "ip": c.inFrame = (float) reader.nextDouble(); break;
                case "op": c.outFrame = (float) reader.nextDouble(); break;
                case "layers":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        c.layers.add(parseLayer(reader));
                    }
                    reader.endArray();
                    break;
                case "assets":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        parseAsset(reader, c);
                    }
                    reader.endArray();
                    break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return c;
    }

    private static d_2 parseLayer(JsonReader reader) throws IOException {
        d_2 layer = new d_2();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "ip": layer.inFrame = (float) reader.nextDouble(); break;
                case "op": layer.g = (float) reader.nextDouble(); break;
                case "refId": layer.refId = reader.nextString(); break;
                case "nm": layer.name = reader.nextString(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return layer;
    }

    private static void parseAsset(JsonReader reader, LSOAeComposition c) throws IOException {
        String id = null;
        int w = 0, h = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id") && reader.peek() == JsonToken.STRING) {
                id = reader.nextString();
            } else if (name.equals("w")) {
                w = reader.nextInt();
            } else if (name.equals("h")) {
                h = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        if (id != null && w > 0 && h > 0) {
            c.imageSizes.put(id, new int[]{w, h});
        }
    }
}
