package com.noober.background.view;

public class BLLinearLayout extends android.widget.LinearLayout { public BLLinearLayout(android.content.Context c){super(c);} public BLLinearLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
