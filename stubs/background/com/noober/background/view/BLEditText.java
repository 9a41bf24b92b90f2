package com.noober.background.view;

public class BLEditText extends android.widget.EditText { public BLEditText(android.content.Context c){super(c);} public BLEditText(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
