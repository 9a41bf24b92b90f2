package com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements;

import android.graphics.Canvas;

/**
 * An element that only places its children: "Center" moves the origin to the middle of the
 * canvas, "Beat" scales them with the bass ("beatScale"), "Spin" turns them ("rotationSpeed",
 * degrees a second).
 */
public class GroupElement extends Element {

    public GroupElement(String type) {
        super(type);
        values.putPropertyFloat("beatScale", 0.15f);
        values.putPropertyFloat("rotationSpeed", 0f);
    }

    @Override
    protected void onRender(Canvas canvas, Frame frame) {
        switch (getTypeName()) {
            case "Center":
                canvas.translate(frame.width / 2f, frame.height / 2f);
                break;
            case "Beat":
                float scale = 1f + frame.bass * values.getPropertyFloat("beatScale", 0f);
                canvas.scale(scale, scale);
                break;
            case "Spin":
                canvas.rotate(frame.time * values.getPropertyFloat("rotationSpeed", 0f));
                break;
            default:
                break;
        }
    }
}
