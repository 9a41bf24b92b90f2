/*
 * Shows the guides of one learning tag under a title bar. The "tag_title" and "tag_type" extras
 * are turned into a LearningTag for a LearningTagFragment, and the close button finishes the
 * screen.
 */
package com.syriRa.VCore.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.LearningTag;
import com.syriRa.VCore.fragment.LearningTagFragment;

/**
 * Tutorial screen of one function: "tag_title" is shown as the title and "tag_type" names the
 * learning tag whose guides are listed.
 */
@Route(path = "/app/guide_question")
public class Music3DGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        String title = getIntent().getStringExtra("tag_title");
        String type = getIntent().getStringExtra("tag_type");
        TextView tvTitle = findViewById(R.id.tv_fragment_title);
        // A missing or empty title falls back to the default guide title string.
        tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.guide_default_title) : title);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one already added, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            LearningTag tag = new LearningTag();
            // Without a "tag_type" extra the guides of tag id "1" are listed.
            tag.id = TextUtils.isEmpty(type) ? "1" : type;
            tag.name = title;
            // Type "0" lists the guides as text entries.
            tag.type = "0";
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container, LearningTagFragment.newInstance(tag))
                    .commit();
        }
    }
}
