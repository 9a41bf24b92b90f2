package com.isseiaoki.simplecropview;

public class CropImageView extends android.widget.ImageView { public CropImageView(android.content.Context c){super(c);} public enum CropMode{FREE} public enum ShowMode{SHOW_ALWAYS} }
