package com.noober.background.view;

public class BLRelativeLayout extends android.widget.RelativeLayout { public BLRelativeLayout(android.content.Context c){super(c);} public BLRelativeLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
