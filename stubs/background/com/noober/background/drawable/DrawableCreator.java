package com.noober.background.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Stand-in for noober background's DrawableCreator (com.noober.background, not served): builds a
 * background from code, a rounded shape with a fill and a stroke, or a pair of drawables, switched
 * by the view's selected state when a selected / unselected pair is given.
 */
public class DrawableCreator {

    public static class Builder {
        private Integer solidColor;
        private Integer selectedSolidColor;
        private Integer unSelectedSolidColor;
        private Integer selectedStrokeColor;
        private Integer unSelectedStrokeColor;
        private Integer strokeColor;
        private float strokeWidth;
        private float[] radii;
        private int shape = GradientDrawable.RECTANGLE;
        private Drawable selectedDrawable;
        private Drawable unSelectedDrawable;
        /** Text colours for a selected / unselected text (buildTextColor). */
        private Integer selectedTextColor;
        private Integer unSelectedTextColor;

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            return setCornersRadius(radius, radius, radius, radius);
        }

        public Builder setCornersRadius(float bottomLeftRadius, float bottomRightRadius, float topLeftRadius, float topRightRadius) {
            radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
            return this;
        }

        public Builder setSelectedSolidColor(int selectedSolidColor, int unSelectedSolidColor) {
            this.selectedSolidColor = selectedSolidColor;
            this.unSelectedSolidColor = unSelectedSolidColor;
            return this;
        }

        public Builder setSelectedStrokeColor(int selectedStrokeColor, int unSelectedStrokeColor) {
            this.selectedStrokeColor = selectedStrokeColor;
            this.unSelectedStrokeColor = unSelectedStrokeColor;
            return this;
        }

        public Builder setSelectedDrawable(Drawable selectedDrawable) {
            this.selectedDrawable = selectedDrawable;
            return this;
        }

        public Builder setUnSelectedDrawable(Drawable unSelectedDrawable) {
            this.unSelectedDrawable = unSelectedDrawable;
            return this;
        }

        public Builder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        public Builder setUnSelectedTextColor(int unSelectedTextColor) {
            this.unSelectedTextColor = unSelectedTextColor;
            return this;
        }

        /**
         * Only the selected state switches the background here. The library's Builder also offers
         * pressed, checked and focused states and gradients, and this stub does not have them.
         */
        public Drawable build() {
            if (selectedDrawable != null || unSelectedDrawable != null) {
                StateListDrawable states = new StateListDrawable();
                if (selectedDrawable != null) {
                    states.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
                }
                if (unSelectedDrawable != null) {
                    states.addState(new int[]{}, unSelectedDrawable);
                }
                return states;
            }
            boolean bySelection = selectedSolidColor != null || selectedStrokeColor != null;
            if (!bySelection) {
                return shape(solidColor, strokeColor);
            }
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_selected},
                    shape(selectedSolidColor != null ? selectedSolidColor : solidColor,
                            selectedStrokeColor != null ? selectedStrokeColor : strokeColor));
            states.addState(new int[]{},
                    shape(unSelectedSolidColor != null ? unSelectedSolidColor : solidColor,
                            unSelectedStrokeColor != null ? unSelectedStrokeColor : strokeColor));
            return states;
        }

        /** The text colours given, switched by the selected state; null when none was given. */
        public ColorStateList buildTextColor() {
            if (selectedTextColor == null && unSelectedTextColor == null) {
                return null;
            }
            int selected = selectedTextColor != null ? selectedTextColor : unSelectedTextColor;
            int other = unSelectedTextColor != null ? unSelectedTextColor : selectedTextColor;
            return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, other});
        }

        private GradientDrawable shape(Integer fill, Integer stroke) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(shape);
            if (fill != null) {
                d.setColor(fill);
            }
            if (stroke != null && strokeWidth > 0) {
                d.setStroke(Math.round(strokeWidth), stroke);
            }
            if (radii != null && shape == GradientDrawable.RECTANGLE) {
                d.setCornerRadii(radii);
            }
            return d;
        }
    }
}
