/*
 * Single callback that receives a changed text layer bean.
 */
package com.valtara.avee.callback;

import com.valtara.avee.bean.TextLayerBean;

public interface TextLayerListener {

    void onTextLayerChanged(TextLayerBean textLayerBean);

}
