/*
 * Callback pair for particle layer edits: one for a changed customization list, one for a changed
 * particle layer bean.
 */
package com.valtara.avee.callback;

import com.valtara.avee.bean.ParticleLayerBean;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;

public interface ParticleLayerListener {

    void onCustomizationChanged(Element.CustomizationList customizationList);

    void onParticleLayerChanged(ParticleLayerBean particleLayerBean);

}
