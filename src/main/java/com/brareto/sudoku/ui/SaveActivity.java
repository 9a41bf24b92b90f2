/*
 * Shows the cropped cells passed in the imagesPath extra and copies them into the device's DCIM
 * gallery on request. The grid uses two columns for two or four images and three otherwise, and
 * each column's width is computed from the screen width. Saving goes through a routed provider:
 * requestSave registers a callback, and only a member result starts saveImagesToGallery on an
 * RxJava IO thread, while any other result shows an upgrade dialog whose OK leads to the
 * provider's close.
 */
package com.brareto.sudoku.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrira.common.view.CommonDialog2;
import com.brareto.route.provider.sudoku.SudokuToMainProvider;
import com.brareto.sudoku.R;
import com.brareto.sudoku.adapter.ImageAdapter;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.MediaScanUtils;
import com.brareto.utils_standard.util.ToastUtils2;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SaveActivity extends AppCompatActivity {

  private SudokuToMainProvider p;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sudoku_act_save);
    ArrayList<String> imagesPath = getIntent().getStringArrayListExtra("imagesPath");
    RecyclerView grid = findViewById(R.id.grid);
    GridLayoutManager layoutManager = (GridLayoutManager) grid.getLayoutManager();
    if (layoutManager == null) {
      ToastUtils2.showShort("视图初始化失败");
      return;
    }
    // Example: 4 images give 2 columns laid out 2x2, while 3, 6 or 9 images give 3 columns.
    if (imagesPath.size() == 2 || imagesPath.size() == 4) {
      layoutManager.setSpanCount(2);
    } else {
      layoutManager.setSpanCount(3);
    }
    grid.addItemDecoration(new MediaGridInset(layoutManager.getSpanCount(), DensityUtil.dp2px(5), false));
    grid.setAdapter(new ImageAdapter(computeColumnWidth(layoutManager.getSpanCount()), imagesPath));

    findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
    findViewById(R.id.save).setOnClickListener(v -> onSaveClicked(v));
    p = (SudokuToMainProvider) ARouter.getInstance()
        .build("/main_provider/sudokuToMain")
        .navigation();
  }

  /**
   * Subtracts 40dp of padding and 5dp for each gap between columns; e.g. span 3 on a 1080px
   * screen, if dp2px scales by 3: (1080 - 120 - 30) / 3 = 310px.
   */
  private int computeColumnWidth(int spanCount) {
    int padding = DensityUtil.dp2px(40);
    int space = DensityUtil.dp2px((spanCount - 1) * 5);
    return (AppInfoUtils.getScreenWidth() - padding - space) / spanCount;
  }

  private void onBackClicked(View v) {
    finish();
  }

  private void onSaveClicked(View v) {
    requestSave();
  }

  private void requestSave() {
    if (p == null) {
      return;
    }
    // Each tap replaces the earlier callback, and saving starts only from onResult.
    p.setCallback(new SudokuToMainProvider.SudokuCallback() {
      private void saveImages() {
        saveImagesToGallery();
      }

      @Override
      public void onResult(boolean isMember) {
        if (isMember) {
          // Gallery writes run off the UI thread, so toasts below go through runOnUiThread.
          io.reactivex.schedulers.Schedulers.io()
              .scheduleDirect(() -> saveImages());
        } else {
          showUpgradeDialog();
        }
      }

      @Override
      public void onDone() {

      }
    });
  }

  private void saveImagesToGallery() {
    boolean isSuccess = true;
    int index = 0;
    // 保存图片到相册中
    ArrayList<String> imagesPath = getIntent().getStringArrayListExtra("imagesPath");
    // The list is read again from the intent rather than kept from onCreate.
    for (String path : imagesPath) {
      File sourceFile = new File(path);
      // Names come from the current time in milliseconds and the image's position.
      String fileName = "sudoku_" + System.currentTimeMillis() + "_" + (index++) + ".png";
      String destPath = null;
      // Below Android 10 each file is copied straight into the DCIM folder and then media-scanned;
      // a failed copy marks failure but the loop continues.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        destPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + fileName;
        boolean copied = FileUtils2.copyFile(path, destPath);
        if (!copied) {
          isSuccess = false;
          destPath = null;
        }
        if (destPath != null) {
          MediaScanUtils.scanFile(getApplication(), new File(destPath));
        }
      } else {
        // From Android 10 a MediaStore row is inserted under DCIM and the bytes are streamed into
        // it; a failed insert or copy stops the remaining images.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        ContentResolver resolver = getContentResolver();
        Uri insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (insert != null) {
          // try-with-resources closes both streams, including on the IOException path.
          try (OutputStream outputStream = resolver.openOutputStream(insert);
               InputStream inputStream = new FileInputStream(sourceFile)) {
            // 缓冲区
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
              outputStream.write(buffer, 0, bytesRead);
            }
          } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
            break;
          }
        } else {
          isSuccess = false;
          runOnUiThread(() -> ToastUtils2.showShort("图片创建失败"));
          break;
        }
      }
    }

    // A single toast sums up the whole batch.
    if (isSuccess) {
      runOnUiThread(() -> ToastUtils2.showShort("保存成功"));
    } else {
      runOnUiThread(() -> ToastUtils2.showShort("保存失败"));
    }
  }

  /**
   * OK goes through UpgradeConfirmListener to onUpgradeConfirmed and then launchUpgrade.
   */
  private void showUpgradeDialog() {
    CommonDialog2.Builder builder = new CommonDialog2.Builder(this);
    builder.setTitle("小美提醒您");
    builder.setMessage("您未开通会员，保存此功能需升级为金钻会员。");
    builder.setOkButton("升级会员", new UpgradeConfirmListener(this));
    builder.setCancelButton("取消", null);
    builder.create().show();
  }

  /**
   * Does nothing if no provider was routed in onCreate.
   */
  private void launchUpgrade() {
    if (p != null) {
      p.close(this);
    }
  }

  public void onUpgradeConfirmed() {
    launchUpgrade();
  }
}
