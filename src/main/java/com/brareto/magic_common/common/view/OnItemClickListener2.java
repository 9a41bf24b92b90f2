/*
 * Adds no behaviour to CustomPopWindow. Its Builder overrides create and build to construct this
 * type, so a chain of inherited setters still yields an OnItemClickListener2 at runtime, though
 * the static type is the parent's.
 */
package com.brareto.magic_common.common.view;

import android.content.Context;

/** The guide popup: a CustomPopWindow under the name its callers use. */
public class OnItemClickListener2 extends CustomPopWindow {
    protected OnItemClickListener2(Builder builder) {
        super(builder);
    }

    public static class Builder extends CustomPopWindow.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public OnItemClickListener2 create() {
            return new OnItemClickListener2(this);
        }

        @Override
        public OnItemClickListener2 build() {
            return create();
        }
    }
}
