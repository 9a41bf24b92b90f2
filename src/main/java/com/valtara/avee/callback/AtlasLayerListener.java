/*
 * Callback pair a receiver implements to hear of atlas layer customization edits and atlas layer
 * bean changes.
 */
package com.valtara.avee.callback;

import com.valtara.avee.bean.AtlasLayerBean;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;

public interface AtlasLayerListener {

    void onCustomizationChanged(Element.CustomizationList customizationList);

    void onAtlasLayerChanged(AtlasLayerBean atlasLayerBean);

}
