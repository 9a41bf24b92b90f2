package com.noober.background.view;

public class BLImageView extends android.widget.ImageView { public BLImageView(android.content.Context c){super(c);} public BLImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
