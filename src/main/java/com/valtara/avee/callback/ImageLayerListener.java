/*
 * Callback pair for image layer edits: one for a changed customization list, one for a changed
 * image layer bean.
 */
package com.valtara.avee.callback;

import com.valtara.avee.bean.ImageLayerBean;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;

public interface ImageLayerListener {

    void onCustomizationChanged(Element.CustomizationList customizationList);

    void onImageLayerChanged(ImageLayerBean imageLayerBean);

}
