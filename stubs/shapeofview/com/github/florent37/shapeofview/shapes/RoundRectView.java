package com.github.florent37.shapeofview.shapes;

public class RoundRectView extends android.widget.FrameLayout { public RoundRectView(android.content.Context c){super(c);} }
