/*
 * Inflates the new combine layout on creation and adds no state, listeners or other behaviour
 * beyond BaseActivity.
 */
package com.syriRa.VCore.activity.edit;

import android.os.Bundle;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;

public class EditVideoCombineActivity2 extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_combine_new);
    }
}
