package com.syrira.common.view.subscaleview;

public class SubsamplingScaleImageView {
}
