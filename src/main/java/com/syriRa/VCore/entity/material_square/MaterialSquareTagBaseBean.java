/*
 * Extends GradientTag with one string field, is_3c, which has a getter but no setter here.
 */
package com.syriRa.VCore.entity.material_square;

import com.syriRa.VCore.entity.GradientTag;

public class MaterialSquareTagBaseBean extends GradientTag {

    private String is_3c;

    public String getIs_3c() {
        return is_3c;
    }
}
