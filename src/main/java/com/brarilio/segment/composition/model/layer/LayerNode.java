package com.brarilio.segment.composition.model.layer;

public class LayerNode {
}
