package com.noober.background.view;

public class BLRadioButton extends android.widget.RadioButton { public BLRadioButton(android.content.Context c){super(c);} public BLRadioButton(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
