package com.noober.background.view;

public class BLConstraintLayout extends androidx.constraintlayout.widget.ConstraintLayout { public BLConstraintLayout(android.content.Context c){super(c);} public BLConstraintLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
