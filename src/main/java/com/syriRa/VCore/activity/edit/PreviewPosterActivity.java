/*
 * Shows a poster image whose path arrives in the "image" intent extra and lets the user copy it
 * into the pictures directory. The save button copies the file, checks that the copy exists, asks
 * the media scanner to index it and closes. Otherwise a failure toast is shown and the screen
 * stays open.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;

/**
 * 预览海报图片
 */
public class PreviewPosterActivity extends BaseActivity {
    private String imagePath;


    private void initView() {
        // May be null when the extra is absent; the save branch checks for that before using it.
        imagePath = getIntent().getStringExtra("image");
        ImageView mImageView = findViewById(R.id.iv_preview_img);
        ImageLoader.loadImageWithBlackPlaceholder(this, imagePath, mImageView);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_poster);
        initView();
    }

    /**
     * 点击事件
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_save:
                //原始海报地址
                if (imagePath == null || TextUtils.isEmpty(imagePath)) {
                    ToastUtils2.showShort("保存失败");
                    return;
                }
                //图片名称
                String[] split = new File(imagePath).getName().split("/");
                String photoName = split[split.length - 1];
                //拷贝到相册
                String copyTo = DirectoryManager.getInstance().getPictureDir() + photoName;
                FileUtils2.copy(imagePath, copyTo);
                // Success is judged by whether the target file exists after the copy, not by
                // anything returned from copy.
                if (new File(copyTo).exists()) {
                    //更新媒体库
                    Uri contentUri = Uri.fromFile(new File(copyTo));
                    // Asks the media scanner to index the new file so the gallery can list it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                    ToastUtils2.showShort("保存成功，可在手机相册中查看哟~");
                    finish();
                } else {
                    ToastUtils2.showShort("保存失败");
                    return;
                }
                break;
        }
    }
}
