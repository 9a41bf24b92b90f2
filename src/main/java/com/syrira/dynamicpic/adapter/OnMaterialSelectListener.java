package com.syrira.dynamicpic.adapter;

import com.syrira.dynamicpic.entity.Material;

/**
 * Callback that receives a material once its file is present on disk, whether already there or
 * just downloaded.
 */
public interface OnMaterialSelectListener {
    void onMaterialSelected(Material material);
}
