/*
 * Turns an animation JSON stream into a Composition in two passes. readValue first reads the whole
 * stream into nested maps, lists, doubles, booleans, strings and nulls, and the reader is closed
 * whether or not that read succeeds. parse then picks out the top-level fields. It splits "assets"
 * into precompositions and image files, keys fonts by the hash of their name and builds layers
 * with readLayers. Each layer is indexed twice, by its time span in microseconds and by its name,
 * and everything goes to Composition.init. Missing or mistyped fields fall back to defaults
 * instead of failing. Only a root that is not an object throws.
 */
package com.brarilio.segment.composition.parser;

import android.graphics.Rect;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brarilio.segment.collection.IntSparseArray;
import com.brarilio.segment.collection.IntervalTree;
import com.brarilio.segment.composition.Composition;
import com.brarilio.segment.composition.FontCharacter;
import com.brarilio.segment.composition.asset.FontAsset;
import com.brarilio.segment.composition.model.layer.LayerNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an After Effects animation export (the JSON of "w", "h", "ip", "op", "fr", "assets",
 * "fonts" and "layers") into a Composition. Animated properties take their first key frame.
 */
public final class ImageAsset {
    private ImageAsset() {
    }

    public static Composition parse(JsonReader reader) throws IOException {
        Object root;
        // The finally block closes the reader even when readValue throws on malformed input.
        try {
            root = readValue(reader);
        } finally {
            reader.close();
        }
        if (!(root instanceof Map)) {
            throw new IOException("animation json is not an object");
        }
        Map<?, ?> json = (Map<?, ?>) root;
        int width = (int) num(json.get("w"), 0);
        int height = (int) num(json.get("h"), 0);
        float startFrame = num(json.get("ip"), 0);
        float endFrame = num(json.get("op"), 0);
        // Without an "fr" number the frame rate is 25.
        float frameRate = num(json.get("fr"), 25);
        // The asset class is written out in full because this parser class has the same simple
        // name.
        Map<String, com.brarilio.segment.composition.asset.ImageAsset> images = new HashMap<>();
        Map<String, FontCharacter> precomps = new HashMap<>();
        if (json.get("assets") instanceof List) {
            for (Object a : (List<?>) json.get("assets")) {
                if (!(a instanceof Map)) continue;
                Map<?, ?> asset = (Map<?, ?>) a;
                // A missing id becomes the text "null" through String.valueOf, so such assets
                // share that key and the later one replaces the earlier.
                String id = String.valueOf(asset.get("id"));
                // An asset with a "layers" list is a precomposition. Any other asset is an image,
                // with "p" as its file name and "u" as its folder.
                if (asset.get("layers") instanceof List) {
                    precomps.put(id, new FontCharacter(id, readLayers((List<?>) asset.get("layers"))));
                } else {
                    images.put(id, new com.brarilio.segment.composition.asset.ImageAsset(id,
                            (int) num(asset.get("w"), 0), (int) num(asset.get("h"), 0),
                            str(asset.get("p")), str(asset.get("u"))));
                }
            }
        }
        IntSparseArray<FontAsset> fonts = new IntSparseArray<>();
        // Fonts are only read from a "list" array inside a "fonts" object. Any other shape leaves
        // the font table empty.
        Object fontList = json.get("fonts") instanceof Map ? ((Map<?, ?>) json.get("fonts")).get("list") : null;
        if (fontList instanceof List) {
            for (Object f : (List<?>) fontList) {
                if (f instanceof Map) {
                    Map<?, ?> font = (Map<?, ?>) f;
                    FontAsset asset = new FontAsset(str(font.get("fFamily")), str(font.get("fName")), str(font.get("fStyle")));
                    // The key is the hash of the font name, a missing name hashing as "null". A
                    // later font with the same name, or the same hash, replaces the earlier one.
                    fonts.put(String.valueOf(asset.name).hashCode(), asset);
                }
            }
        }
        // With no "layers" array the composition gets an empty layer list rather than null.
        List<LayerNode> layers = json.get("layers") instanceof List ? readLayers((List<?>) json.get("layers")) : new ArrayList<LayerNode>();
        IntervalTree<LayerNode> tree = new IntervalTree<>();
        // The linked map keeps names in the order first seen, and layers sharing a name are
        // grouped in file order under one key.
        Map<String, List<LayerNode>> byName = new LinkedHashMap<>();
        for (LayerNode layer : layers) {
            // Frames become microseconds through the frame rate: at 25 fps, frames 50 to 75 give
            // the span [2,000,000, 3,000,000).
            tree.add((long) (layer.inFrame * 1e6f / frameRate), (long) (layer.outFrame * 1e6f / frameRate), layer);
            List<LayerNode> named = byName.get(layer.name);
            if (named == null) {
                named = new ArrayList<>();
                byName.put(layer.name, named);
            }
            named.add(layer);
        }
        Composition composition = new Composition();
        composition.init(new Rect(0, 0, width, height), startFrame, endFrame, frameRate, layers, tree, byName, precomps, fonts, images);
        composition.setSize(width, height);
        return composition;
    }

    /**
     * Entries that are not objects are skipped, so the result can be shorter than the JSON array.
     */
    private static List<LayerNode> readLayers(List<?> list) {
        List<LayerNode> layers = new ArrayList<>();
        for (Object l : list) {
            if (!(l instanceof Map)) continue;
            Map<?, ?> json = (Map<?, ?>) l;
            LayerNode layer = new LayerNode();
            layer.name = str(json.get("nm"));
            layer.refId = str(json.get("refId"));
            layer.inFrame = num(json.get("ip"), 0);
            layer.outFrame = num(json.get("op"), 0);
            // Without a "ks" object every transform property takes its fallback: position and
            // anchor 0, scale 100, rotation 0, opacity 100.
            Map<?, ?> ks = json.get("ks") instanceof Map ? (Map<?, ?>) json.get("ks") : new HashMap<>();
            float[] p = property(ks.get("p"), new float[]{0, 0});
            float[] a = property(ks.get("a"), new float[]{0, 0});
            // Scale is given in percent, so 100 becomes 1 and 50 becomes 0.5 below.
            float[] s = property(ks.get("s"), new float[]{100, 100});
            layer.x = p[0];
            layer.y = p.length > 1 ? p[1] : 0;
            layer.anchorX = a[0];
            layer.anchorY = a.length > 1 ? a[1] : 0;
            layer.scaleX = s[0] / 100f;
            // A scale with a single value applies it to both axes.
            layer.scaleY = (s.length > 1 ? s[1] : s[0]) / 100f;
            layer.rotation = property(ks.get("r"), new float[]{0})[0];
            // Opacity is also a percent: 80 becomes 0.8.
            layer.opacity = property(ks.get("o"), new float[]{100})[0] / 100f;
            layers.add(layer);
        }
        return layers;
    }

    /** A property's value: {"k": value} or, when animated, the first key frame's "s". */
    private static float[] property(Object prop, float[] fallback) {
        // Anything but an object, including a missing property, gives the fallback.
        if (!(prop instanceof Map)) return fallback;
        Object k = ((Map<?, ?>) prop).get("k");
        // An animated value is a non-empty list whose first element is an object, and only that
        // first key frame's "s" is kept. A list of plain numbers is a fixed vector and passes
        // through unchanged.
        if (k instanceof List && !((List<?>) k).isEmpty() && ((List<?>) k).get(0) instanceof Map) {
            k = ((Map<?, ?>) ((List<?>) k).get(0)).get("s");
        }
        // A single number becomes a one-element array, which is why callers read index 0 and check
        // the length before index 1.
        if (k instanceof Number) return new float[]{((Number) k).floatValue()};
        if (k instanceof List) {
            List<?> values = (List<?>) k;
            float[] out = new float[values.size()];
            for (int i = 0; i < out.length; i++) out[i] = num(values.get(i), 0);
            // An empty list gives the fallback. Non-number elements inside a list become 0.
            return out.length > 0 ? out : fallback;
        }
        return fallback;
    }

    /**
     * Strings, booleans and null all give the fallback. Numbers arrive as Double from readValue
     * and are narrowed to float.
     */
    private static float num(Object o, float fallback) {
        return o instanceof Number ? ((Number) o).floatValue() : fallback;
    }

    /**
     * Null stays null, while any other value, a number included, becomes its text.
     */
    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    /**
     * Reads one complete JSON value and recurses for nested objects and arrays. Each call consumes
     * exactly the tokens of that value.
     */
    private static Object readValue(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_OBJECT: {
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    // A key repeated in one object keeps its last value.
                    map.put(reader.nextName(), readValue(reader));
                }
                reader.endObject();
                return map;
            }
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(readValue(reader));
                }
                reader.endArray();
                return list;
            }
            case NUMBER:
                // Every number is read as a double, integers included, so callers must go through
                // Number rather than cast to Integer.
                return reader.nextDouble();
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                // The remaining value token here is a string.
                return reader.nextString();
        }
    }
}
