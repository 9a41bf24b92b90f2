package com.noober.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for noober background's BackgroundLibrary (com.noober.background, not served):
 * inject(context) lets every view inflated through that context's LayoutInflater take its
 * background from app:bl_* attributes. It only joins an inflater that has no factory yet, and
 * lets an AppCompat activity's delegate make the views as before.
 */
public class BackgroundLibrary {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    public static LayoutInflater inject(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater.getFactory2() == null && inflater.getFactory() == null) {
            inflater.setFactory2(new BackgroundFactory2(inflater, context));
        }
        return inflater;
    }

    private static class BackgroundFactory2 implements LayoutInflater.Factory2 {
        private final LayoutInflater inflater;
        private final Context owner;

        BackgroundFactory2(LayoutInflater inflater, Context owner) {
            this.inflater = inflater;
            this.owner = owner;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = null;
            if (owner instanceof AppCompatActivity) {
                view = ((AppCompatActivity) owner).getDelegate().createView(parent, name, context, attrs);
            }
            if (view == null && !"fragment".equals(name) && !name.startsWith("com.noober.background.view.")) {
                view = create(name, context, attrs);
            }
            if (view != null) {
                BackgroundFactory.setViewBackground(context, attrs, view);
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        private View create(String name, Context context, AttributeSet attrs) {
            LayoutInflater li = inflater.getContext() == context ? inflater : inflater.cloneInContext(context);
            try {
                if (name.indexOf('.') >= 0) {
                    return li.createView(name, null, attrs);
                }
                for (String prefix : PREFIXES) {
                    try {
                        return li.createView(name, prefix, attrs);
                    } catch (ClassNotFoundException ignored) {
                        // try the next package
                    }
                }
            } catch (ClassNotFoundException | InflateException e) {
                return null;
            }
            return null;
        }
    }
}
