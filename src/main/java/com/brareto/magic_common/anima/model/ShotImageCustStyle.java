package com.brareto.magic_common.anima.model;

/** The text style of a custom text element made from a template material. */
public class ShotImageCustStyle extends ShotImageTextStyle {
}
