package com.noober.background.view;

public class BLTextView extends android.widget.TextView { public BLTextView(android.content.Context c){super(c);} public BLTextView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
