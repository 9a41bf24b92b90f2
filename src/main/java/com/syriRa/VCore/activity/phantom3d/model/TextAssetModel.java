/*
 * Wraps a text asset in an SXTextCanvas built from the whole asset JSON. It saves the canvas to a
 * path given by the listener and reports the saved path.
 */
package com.syriRa.VCore.activity.phantom3d.model;

import com.shixing.sxvideoengine.SXTextCanvas;

import org.json.JSONException;
import org.json.JSONObject;

public class TextAssetModel {

    private final SXTextCanvas canvas;

    private TextChangeListener listener;

    public interface TextChangeListener {
        void onTextChanged(String path);

        String getSavePath();
    }

    public TextAssetModel(JSONObject assetObject) throws JSONException {

        JSONObject params = assetObject.getJSONObject("ui");
        // The value is unused, but ui must contain an integer "max", or JSONException is thrown.
        params.getInt("max");
        canvas = new SXTextCanvas(assetObject.toString(), 2);
        saveAndNotify();
    }

    private void saveAndNotify() {
        // With no listener, nothing is saved. Otherwise the canvas is saved before onTextChanged
        // is called, so the path already points to the saved output.
        if (listener != null) {
            String path = listener.getSavePath();
            canvas.saveToPath(path);
            listener.onTextChanged(path);
        }
    }
}
