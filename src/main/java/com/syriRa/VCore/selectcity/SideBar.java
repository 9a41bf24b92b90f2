/*
 * Draws a vertical index of "#" and A to Z and turns touches into letter picks. Touch handling
 * maps the touch's y position to a letter slot, calls the listener, shows the letter in an
 * optional overlay label and requests a redraw, so onDraw can highlight that slot. Lifting the
 * finger clears the selection and hides the overlay. selectedIndex is the state the two paths
 * share.
 */
package com.syriRa.VCore.selectcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
	private final Paint paint = new Paint();
	/**
	 * -1 means no letter is highlighted; any other value is an index into letters.
	 */
	private int selectedIndex = -1;
	private TextView overlay;
	private OnTouchingLetterChangedListener listener;
	public static String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q","R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int newSelected = selectedIndex;
		OnTouchingLetterChangedListener localListener = listener;
		// Maps the touch to a slot by its share of the height: with a height of 540 and y = 100,
		// 100/540*27 is about 5.0, so c = 5, which is "E". Values outside 0..26 are filtered out
		// below.
		int c = (int) (((Float) (y / this.getHeight())).
				floatValue() * letters.length);

		switch (action) {
			case MotionEvent.ACTION_UP:
				selectedIndex = -1;
				invalidate();
				if (overlay != null) {
					overlay.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				// Only a change of slot fires the listener, so dragging inside one letter's band
				// does not repeat callbacks.
				if (newSelected != c) {
					if (c >= 0 && c < letters.length) {
						if (localListener != null) {
							localListener.onLetterChanged(letters[c]);
						}
						if (overlay != null) {
							overlay.setText(letters[c]);
							overlay.setVisibility(View.VISIBLE);
						}
						selectedIndex = c;
						invalidate();
					}
				}
		}
		// Returning true consumes every event, so the view keeps receiving the move and up events
		// of the same gesture.
		return true;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		// Each letter gets an equal band of height / 27 pixels, using integer division; a height
		// of 540 gives 20.
		int index = viewHeight / letters.length;
		for (int i = 0; i < letters.length; i++) {
			// Color, size and anti-alias are set again on each pass because the reset at the end
			// of the loop clears them.
			paint.setColor(Color.parseColor("#89969D"));
			paint.setAntiAlias(true);
			paint.setTextSize(36);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#FFFFFF"));
				paint.setFakeBoldText(true);
            }
		    float xPos = viewWidth / 2 - paint.measureText(letters[i]) / 2;
		    // The baseline sits at the bottom of band i: with bands of 20, letter 0 is drawn at 20
		    // and letter 26 at 540.
		    float yPos = index * i + index;
		    canvas.drawText(letters[i], xPos, yPos, paint);
		    // Reset clears the white color and fake bold, so the highlight does not carry over to
		    // the following letters.
		    paint.reset();
        }

	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.overlay = textView;
	}

	public interface OnTouchingLetterChangedListener {
		public void onLetterChanged(String s);
	}

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }
}
