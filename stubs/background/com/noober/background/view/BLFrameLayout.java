package com.noober.background.view;

public class BLFrameLayout extends android.widget.FrameLayout { public BLFrameLayout(android.content.Context c){super(c);} public BLFrameLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
