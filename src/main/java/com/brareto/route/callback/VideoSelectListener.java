/*
 * Single-method callback contract that passes one selected ModuleVideo to its implementer.
 */
package com.brareto.route.callback;

import com.brareto.route.bean.ModuleVideo;

public interface VideoSelectListener {
    void onVideoSelected(ModuleVideo video);
}
