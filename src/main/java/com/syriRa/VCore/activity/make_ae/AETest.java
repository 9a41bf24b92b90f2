/*
 * A test screen with two paths through it. The copy and create buttons pass a fixed string through
 * SceneManager.getString and either copy or show the lower-cased result. The import button opens a
 * system file picker under request code 88. onActivityResult handles that code: it resolves the
 * picked content Uri to a path, loads it as a template through AeTemplateManager, and returns
 * RESULT_OK to the caller only if a source was produced.
 */
package com.syriRa.VCore.activity.make_ae;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.api.SceneManager;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syrira.common.utils.util.ClipboardUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.nio.charset.StandardCharsets;

public class AETest extends BaseActivity {

    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_pwd_result)
    TextView tvPwdResult;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 88 must match the one given to startActivityForResult by the import button;
        // other codes and cancelled picks fall through untouched.
        if (resultCode == RESULT_OK && requestCode == 88) {
            String path = PathUtils.getPath(this, data.getData());
            // When the Uri cannot be resolved to a path, the empty result shows a select-a-file
            // toast and the screen stays open for another try.
            if (TextUtils.isEmpty(path)) {
                ToastUtils2.showShort("请选择文件");
                return;
            }
            AeTemplateManager.getInstance().loadTemplate(path);
            // If loading leaves no source, the activity stays open without setting any result.
            if (AeTemplateManager.getInstance().getSource() != null) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_test);
        ButterKnife.bind(this);
        setLeftClickListener(null);
    }

    @OnClick({R.id.btn_import, R.id.btn_create, R.id.btn_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_copy:
                // the entered text is read, but a fixed test value is used
                etInput.getText().toString();
                String input = "111111";
                if (!TextUtils.isEmpty(input)) {
                    ClipboardUtils.copyText(SceneManager.getString(input).toLowerCase());
                    ToastUtils2.showShort("已复制到剪切板");
                }
                break;
            case R.id.btn_create:
                etInput.getText().toString();
                input = "111111";
                if (!TextUtils.isEmpty(input)) {
                    // The fixed input is encoded with the default charset and decoded as UTF-8
                    // before the call; the result is prefixed with "key:" and shown in tvPwdResult
                    // rather than copied.
                    tvPwdResult.setText("key:" + SceneManager.getString(new String(input.getBytes(), StandardCharsets.UTF_8)).toLowerCase());
                }
                break;
            case R.id.btn_import:
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any MIME type is accepted, and CATEGORY_OPENABLE limits the picker to content
                // that can be opened as a stream.
                getContentIntent.setType("*/*");
                getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(getContentIntent, 88);
                break;
        }
    }
}
