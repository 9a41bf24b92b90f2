package com.brareto.ui.crop_shape;

public class CropShapeView {
}
