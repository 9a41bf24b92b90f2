package com.brarilio.segment.composition;

import com.brarilio.segment.composition.model.layer.LayerNode;

import java.util.List;

/** A precomposition: layers grouped under an id, used by other layers as one picture. */
public final class FontCharacter {
    public final String id;
    public final List<LayerNode> layers;

    public FontCharacter(String id, List<LayerNode> layers) {
        this.id = id;
        this.layers = layers;
    }
}
