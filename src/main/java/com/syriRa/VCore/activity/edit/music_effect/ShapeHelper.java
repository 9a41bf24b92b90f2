/*
 * Static lookups that return a shape point and an icon for a type code.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import com.syriRa.VCore.R;

public class ShapeHelper {
    public static android.graphics.Point getShapePoint(int type) {
        // Types 301 and 302 both give (225, 100), and any other type keeps (0, 0).
        android.graphics.Point point = new android.graphics.Point(0,0);
        switch (type) {
            case 301:{
                point = new android.graphics.Point(225, 100);
                break;
            }case 302:{

                point = new android.graphics.Point(225, 100);
                break;
            }
        }
        return point;
    }

    public static int getShapeIcon(int type) {
        // The same icon resource is returned for every type.
        int icon = R.mipmap.ic_subtitle_mouth_0_setting;

        return icon;
    }
}
