package com.noober.background.view;

public class BLButton extends android.widget.Button { public BLButton(android.content.Context c){super(c);} public BLButton(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
