/*
 * Edits one profile text field. Callers open it through start with the field name and its current
 * text. The field name sets the hint, minimum lines and title, and the confirm button returns the
 * edited text with RESULT_OK only when it differs from the original.
 */
package com.syriRa.VCore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syrira.common.utils.util.StringUtils2;

public class UserFieldEditActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText et_content;

    /**
     * The field name and content travel as extras; initView reads both back, so the activity
     * should be opened through this method.
     */
    public static void start(Activity activity, String content, String field, int requestCode) {
        Intent intent = new Intent(activity, UserFieldEditActivity.class);
        intent.putExtra("field", field);
        intent.putExtra("content", content);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        // getExtras is assumed non-null, which holds when the activity was started through start.
        String field = getIntent().getExtras().getString("field");
        final String content = getIntent().getExtras().getString("content");
        // A field other than "nickname" or "signature" leaves the title empty and the layout's
        // default hint and line count.
        String title = "";
        if ("nickname".equals(field)) {
            et_content.setHint("输入昵称");
            et_content.setMinLines(1);
            title = "编辑昵称";
        } else if ("signature".equals(field)) {
            et_content.setHint("输入简介");
            et_content.setMinLines(3);
            title = "编辑简介";
        }
        initTitle(title, true).setRightText("确定").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newText = et_content.getText().toString();
                // Unchanged text closes without setResult, so the caller receives RESULT_CANCELED
                // and no data.
                if (newText.equals(content)) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    // The field name is echoed back so one onActivityResult handler can tell which
                    // field was edited.
                    intent.putExtra("field", field);
                    intent.putExtra("content", newText);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        et_content.setText(StringUtils2.default2Length0(content, ""));
        // Places the cursor after the prefilled text so typing continues at its end.
        et_content.setSelection(et_content.getText().length());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_edit);
        ButterKnife.bind(this);
        initView();
    }
}
