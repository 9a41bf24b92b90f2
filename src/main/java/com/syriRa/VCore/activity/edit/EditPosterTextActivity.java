/*
 * A one-field text editor for poster text. start passes the current text under "tempContent" and
 * launches the screen for result with the caller's request code. Confirming returns the edited
 * text under "result" with RESULT_OK, while back just finishes, leaving the caller's default
 * canceled result.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.R;

public class EditPosterTextActivity extends AppCompatActivity {

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_poster_text);

        initView();

    }

    private void initView() {
        contentEdit = (EditText) findViewById(R.id.et_content);

        // 获取传递过来的文本
        String content = getIntent().getStringExtra("tempContent");
        contentEdit.setText(content);
    }

    /**
     * The caller's request code is passed through unchanged, so the caller uses it to tell which
     * text was edited.
     */
    public static void start(Activity activity, int requestCode, String content) {
        Intent intent = new Intent(activity, EditPosterTextActivity.class);
        intent.putExtra("tempContent", content);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onViewClick(View view) {
        int action = view.getId();
        if (action == R.id.ib_back) {
            finish();
        } else if (action == R.id.ib_right) {
            //返回原页面
            String content = contentEdit.getText().toString();
            // The "result" key must match the key the caller reads in onActivityResult.
            setResult(Activity.RESULT_OK, new Intent().putExtra("result", content));
            finish();

        }
    }
}
