package com.syrira.commonlib.share.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the words out of one dictation result: {"ws":[{"cw":[{"w":"..."}]}, ...]}. */
final class ResultParser {
    private ResultParser() {
    }

    /** The first candidate of each word, joined; "" when the text is no such result. */
    static String parseText(String json) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            if (words == null) return "";
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    sb.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
