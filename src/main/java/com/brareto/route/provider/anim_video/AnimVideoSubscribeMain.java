/*
 * ARouter provider contract with one method taking a video path string.
 */
package com.brareto.route.provider.anim_video;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AnimVideoSubscribeMain extends IProvider {
    void openFile(String videoPath);

}
