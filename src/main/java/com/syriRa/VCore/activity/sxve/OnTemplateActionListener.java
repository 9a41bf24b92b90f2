/*
 * Callback contract through which two picks are reported: a template, with its timing model and
 * scene item, or a text layer.
 */
package com.syriRa.VCore.activity.sxve;

import com.syriRa.VCore.activity.animation.model.SceneItem;
import com.syriRa.VCore.activity.animation.model.TextLayerModel;
import com.syriRa.VCore.activity.animation.model.TimedModel;

public interface OnTemplateActionListener {
    void onTemplateChosen(TimedModel timedModel, SceneItem sceneItem);

    void onGroupChosen(TextLayerModel layerName);
}
