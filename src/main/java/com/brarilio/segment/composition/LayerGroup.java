/*
 * Names a group of layer references and keeps a list of their names in the same order as the
 * references.
 */
package com.brarilio.segment.composition;

import com.brarilio.segment.composition.model.ItemRef;

import java.util.ArrayList;
import java.util.List;

public final class LayerGroup {
    private List<String> layerNames;
    private List<ItemRef> layers;
    private String name;

    public LayerGroup(String name, List<ItemRef> layers) {
        this.name = name;
        this.layers = layers;

        // A null layer list leaves layerNames null rather than empty.
        if (layers != null) {
            this.layerNames = new ArrayList<String>();

            for (ItemRef layer : this.layers) {
                this.layerNames.add(layer.name);
            }
        }
    }
}
