/*
 * Editor screen that loads one picked photo into a SudokuView, lets the user adjust it through
 * four tab panels, and saves each grid cell as a separate image. onCreate builds the ratio, grid,
 * number and text panels in that order, asks for storage read permission, and opens the picker
 * once it is granted; the pick returns through onActivityResult with request code 1. Panel taps
 * forward settings to the view. Compose runs saveCroppedImages on an RxJava IO thread, guarded by
 * isSaving and the loading dialog, and then opens SaveActivity with the cropped file paths.
 */
package com.brareto.sudoku.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.syrira.common.view.CommonDialog2;
import com.brareto.route.provider.sudoku.SudokuToMainProvider;
import com.brareto.sudoku.R;
import com.brareto.sudoku.adapter.FuncAdapter;
import com.brareto.sudoku.adapter.PagePagerAdapter;
import com.brareto.sudoku.model.FuncItemData;
import com.brareto.sudoku.model.ImageEvent;
import com.brareto.sudoku.model.PageItem;
import com.brareto.sudoku.permission.PermissionHelper;
import com.brareto.sudoku.widget.SudokuView;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.ImageUtils2;
import com.brareto.utils_standard.util.ToastUtils2;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/sudoku/entrance")
public class MainActivity extends AppCompatActivity {

  /**
   * Created once in onCreate and cleared in onDestroy; it is shown while cropping runs.
   */
  private LoadingDialog loadingDialog;
  private SudokuView sudokuView;
  private List<PageItem> pageItems;
  private PermissionHelper permissionRequester;
  /**
   * True from a compose tap until hideLoading runs; further compose taps are ignored in that time.
   */
  private boolean isSaving;
  /**
   * Last orientation chosen in the text panel, true for the second item; onTextStyleChangeReceive
   * passes it on to the view.
   */
  private boolean isVerticalText;

  public MainActivity() {
    super(R.layout.sudoku_act_main);
  }

  /**
   * Maps by position rather than text because the first item carries null text, and a switch on a
   * null String throws NullPointerException; position 0, the none icon, gives type 1.
   */
  private void onNumberTypeSelected(int position, FuncItemData data) {
    // 序号类型：按面板位置依次为 1~4
    switch (position) {
      case 0:
        sudokuView.setNumberType(1);
        break;
      case 1:
        sudokuView.setNumberType(2);
        break;
      case 2:
        sudokuView.setNumberType(3);
        break;
      case 3:
        sudokuView.setNumberType(4);
        break;
    }
  }

  /**
   * Any text other than the four labels leaves the ratio unchanged, so these labels must match the
   * ones built in createRatioView exactly.
   */
  private void onRatioSelected(int position, FuncItemData data) {
    // 比例选择：1:1 / 3:4 / 9:16 / 自由
    switch (data.text) {
      case "1:1":
        sudokuView.setRatio(1);
        break;
      case "3:4":
        sudokuView.setRatio(2);
        break;
      case "9:16":
        sudokuView.setRatio(3);
        break;
      case "自由":
        sudokuView.setRatio(4);
        break;
    }
  }

  /**
   * In every case the two counts plus one multiply to the named cell count, e.g. 六宫格 gives
   * (2+1)*(1+1)=6; unknown text changes nothing.
   */
  private void onGridTypeSelected(int position, FuncItemData data) {
    // 宫格选择：二/三/四/六/九/十二
    switch (data.text) {
      case "二宫格":
        sudokuView.setInsetLineCount(1, 0);
        break;
      case "三宫格":
        sudokuView.setInsetLineCount(2, 0);
        break;
      case "四宫格":
        sudokuView.setInsetLineCount(1, 1);
        break;
      case "六宫格":
        sudokuView.setInsetLineCount(2, 1);
        break;
      case "九宫格":
        sudokuView.setInsetLineCount(2, 2);
        break;
      case "十二宫格":
        sudokuView.setInsetLineCount(2, 3);
        break;
    }
  }

  /**
   * The selection is reset to -1 first, the same start state createTextView sets, so no
   * orientation stays marked; if no provider is routed, nothing else happens.
   */
  private void onTextOrientationSelected(FuncAdapter adapter, int position, FuncItemData data) {
    // 文字方向：横版/竖版
    adapter.setSelectedPosition(-1);
    SudokuToMainProvider p = (SudokuToMainProvider) ARouter.getInstance()
        .build("/main_provider/sudokuToMain").navigation();
    if (p != null) {
      // recognize is called with null, and its result goes to launchSudoku together with the
      // view's current width in pixels.
      final String self = p.recognize(null);
      // Position 1 is the second item, 竖版文字.
      isVerticalText = position == 1;
      p.launchSudoku(this, self, isVerticalText, true, sudokuView.getWidth());
    }
  }

  private void onImagePicked(List<String> paths) {
    // 选图后回填基础图并重置比例
    int target = Math.min(AppInfoUtils.getScreenWidth(), AppInfoUtils.getScreenHeight());
    // Only the first path is decoded, bounded by the screen's shorter side, e.g. 1080 on a
    // 1080x2340 screen.
    Bitmap source = ImageUtils2.decodeBitmap(paths.get(0), target, target);
    sudokuView.setSourceBitmap(source);
    // Index 0 is the ratio panel because onCreate adds it first; marking item 0 keeps the panel in
    // step with setRatio(1) below.
    FuncAdapter adapter = (FuncAdapter) ((RecyclerView) pageItems.get(0).view).getAdapter();
    if (adapter != null) {
      adapter.setSelectedPosition(0);
    }
    sudokuView.setRatio(1);
  }

  private void onBackClicked(View v) {
    onBackPressed();
  }

  private void onReplaceClicked(View v) {
    openImagePicker();
  }

  private void onComposeClicked(View v) {
    // 触发保存流程
    if (isSaving) {
      return;
    }
    // The flag is set on the UI thread before the background job starts, so a quick second tap
    // returns early.
    isSaving = true;
    if (loadingDialog != null) {
      loadingDialog.show(getSupportFragmentManager(), "loading");
    }
    // Cropping and file writes run on an RxJava IO thread; the job reports back through
    // runOnUiThread and hideLoading.
    io.reactivex.schedulers.Schedulers.io()
        .scheduleDirect(() -> saveCroppedImages());
  }

  private void openImagePicker() {
    // Single photo only; the result arrives in onActivityResult under request code 1.
    Matisse.from(this)
        .choose(MimeType.ofPhoto())
        .showSingleMediaType(true)
        .countable(true)
        .maxSelectable(1)
        .minSelectable(1)
        .thumbnailScale(0.5f)
        .originalEnable(false)
        .tipString("选择照片")
        .isCrop(FromType.NORMAL)
        .imageEngine(new GlideEngine())
        .theme(R.style.Matisse_Dracula)
        .forResult(1);
  }

  private void saveCroppedImages() {
    // 合成全图并按格子裁剪缓存
    isSaving = true;
    // Renders the whole view into an offscreen bitmap of the view's size, then cuts the source
    // image's destination rectangle out of it.
    Bitmap bitmap = Bitmap.createBitmap(sudokuView.getWidth(), sudokuView.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    sudokuView.drawSudoku(canvas, false);

    Rect sourceRect = sudokuView.getSourceDestRect();
    Bitmap sourceBitmap = Bitmap.createBitmap(bitmap,
        sourceRect.left, sourceRect.top, sourceRect.width(), sourceRect.height());

    // Output goes to a sudoku folder under the app cache, where files with the same
    // cache_img_N.png names from earlier runs are overwritten.
    File dirPath = new File(getCacheDir(), "sudoku");
    boolean deleted = true;
    // A plain file that holds the folder's name is deleted first.
    if (dirPath.exists() && dirPath.isFile()) {
      deleted = dirPath.delete();
    }
    // 已存在时要求同名文件已删除成功，不存在时需新建目录
    boolean isExists = dirPath.exists() ? deleted : dirPath.mkdir();

    // Example: a leftover file is deleted, exists() turns false, and mkdir decides the result; an
    // existing directory passes because deleted is still true.
    if (!isExists) {
      runOnUiThread(() -> ToastUtils2.showShort("创建文件夹异常,请检查是否有权限和存储空间是否不足"));
      hideLoading();
      return;
    }

    // Files are numbered from 1 in area order.
    int fileIndex = 1;
    List<RectF> areaList = sudokuView.getAreaList();
    ArrayList<String> pathList = new ArrayList<>();
    File storageFile;

    for (RectF rect : areaList) {
      // Area rects are fractions of the source image: left 0.5 on a 600-pixel-wide source gives
      // x=300, and a width of 0.25 gives 150 pixels.
      int x = (int) (rect.left * sourceBitmap.getWidth());
      int y = (int) (rect.top * sourceBitmap.getHeight());
      int width = (int) ((rect.right - rect.left) * sourceBitmap.getWidth());
      int height = (int) ((rect.bottom - rect.top) * sourceBitmap.getHeight());

      // A cell that falls outside the image stops the whole save, and SaveActivity is not opened.
      if (x < 0 || y < 0 || x + width > sourceBitmap.getWidth() || y + height > sourceBitmap.getHeight()) {
        hideLoading();
        runOnUiThread(() -> ToastUtils2.showLong("范围数据异常"));
        return;
      }

      Bitmap source = Bitmap.createBitmap(sourceBitmap, x, y, width, height);
      storageFile = new File(dirPath, "cache_img_" + fileIndex + ".png");
      try (FileOutputStream fos = new FileOutputStream(storageFile)) {
        source.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fileIndex++;
        pathList.add(storageFile.getAbsolutePath());
      } catch (IOException e) {
        // A write failure stops the loop, but SaveActivity still opens with the paths written so
        // far.
        e.printStackTrace();
        runOnUiThread(() -> ToastUtils2.showShort("裁剪失败，请检查存储空间是否足够"));
        break;
      }
    }

    // SaveActivity reads this list back under the same imagesPath key.
    Intent intent = new Intent(this, SaveActivity.class);
    intent.putExtra("imagesPath", pathList);
    startActivity(intent);
    hideLoading();
  }

  private void hideLoading() {
    // The flag is cleared on the calling thread, while dismissal is posted to the UI thread
    // because this runs from the IO job.
    isSaving = false;
    runOnUiThread(this::dismissLoadingDialog);
  }

  private void dismissLoadingDialog() {
    // Only a visible dialog is dismissed.
    if (loadingDialog != null && loadingDialog.isVisible()) {
      loadingDialog.dismiss();
    }
  }

  private RecyclerView createSequenceView() {
    // 序号选择面板
    FuncAdapter adapter = new FuncAdapter();
    List<FuncItemData> datas = new ArrayList<>();
    // The first entry is an icon with no text, which is why onNumberTypeSelected keys on position.
    datas.add(new FuncItemData(R.mipmap.sudoku_none, null));
    datas.add(new FuncItemData(0, "123"));
    datas.add(new FuncItemData(0, "一二三"));
    datas.add(new FuncItemData(0, "壹贰叁"));
    adapter.setItems(datas);
    adapter.setListener((position, data) -> onNumberTypeSelected(position, data));

    RecyclerView v = new RecyclerView(this);
    v.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    v.setAdapter(adapter);
    return v;
  }

  private RecyclerView createRatioView() {
    // 比例选择面板
    FuncAdapter adapter = new FuncAdapter();
    List<FuncItemData> datas = new ArrayList<>();
    // These labels must match the cases in onRatioSelected.
    datas.add(new FuncItemData(R.mipmap.sudoku_moments, "1:1"));
    datas.add(new FuncItemData(R.mipmap.sudoku_tiktok, "3:4"));
    datas.add(new FuncItemData(R.mipmap.sudoku_tiktok, "9:16"));
    datas.add(new FuncItemData(R.mipmap.sudoku_free, "自由"));
    adapter.setItems(datas);
    adapter.setListener((position, data) -> onRatioSelected(position, data));

    RecyclerView v = new RecyclerView(this);
    v.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    v.setAdapter(adapter);
    return v;
  }

  private RecyclerView createGridView() {
    // 宫格选择面板
    FuncAdapter adapter = new FuncAdapter();
    List<FuncItemData> datas = new ArrayList<>();
    // These labels must match the cases in onGridTypeSelected.
    datas.add(new FuncItemData(R.drawable.sudoku_sudoku_2, "二宫格"));
    datas.add(new FuncItemData(R.drawable.sudoku_sudoku_3, "三宫格"));
    datas.add(new FuncItemData(R.drawable.sudoku_sudoku_4, "四宫格"));
    datas.add(new FuncItemData(R.drawable.sudoku_sudoku_6, "六宫格"));
    datas.add(new FuncItemData(R.drawable.sudoku_sudoku_9, "九宫格"));
    datas.add(new FuncItemData(R.drawable.sudoku_sudoku_12, "十二宫格"));
    adapter.setListener((position, data) -> onGridTypeSelected(position, data));
    adapter.setItems(datas);

    RecyclerView v = new RecyclerView(this);
    v.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    v.setAdapter(adapter);
    return v;
  }


  private RecyclerView createTextView() {
    // 文字排版选择面板
    FuncAdapter adapter = new FuncAdapter();
    List<FuncItemData> datas = new ArrayList<>();
    datas.add(new FuncItemData(R.mipmap.sudoku_text_horizontal, "横版文字"));
    datas.add(new FuncItemData(R.mipmap.sudoku_text_vertical, "竖版文字"));
    adapter.setItems(datas);
    // Starts with nothing selected; onTextOrientationSelected restores this state after each tap.
    adapter.setSelectedPosition(-1);
    adapter.setListener((int position, FuncItemData data) -> onTextOrientationSelected(adapter, position, data));

    RecyclerView v = new RecyclerView(this);
    v.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    v.setAdapter(adapter);
    return v;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1) {
      // A cancelled or empty pick finishes the activity and leaves the editor.
      if (resultCode != Activity.RESULT_OK || data == null) {
        finish();
        return;
      }
      List<String> paths = Matisse.obtainPathResult(data);
      if (paths.isEmpty()) {
        finish();
      } else {
        // onImagePicked is queued on the view's message queue instead of running inside this
        // callback.
        sudokuView.post(() -> onImagePicked(paths));
      }
    }
  }

  /**
   * super is not called, so back only leaves through the dialog's OK button, whose
   * ExitConfirmListener finishes the activity; the cancel button has no listener.
   */
  @Override
  public void onBackPressed() {
    // 确认是否退出编辑
    CommonDialog2.Builder builder = new CommonDialog2.Builder(this);
    builder.setTitle("小美提醒您");
    builder.setMessage("确定要放弃编辑吗？");
    builder.setCancelButton("我在想想", null);
    builder.setOkButton("直接退出", new ExitConfirmListener(this));
    builder.create().show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadingDialog = LoadingDialog.newInstance("请稍后。。。");
    sudokuView = findViewById(R.id.sudoku);

    TabLayout tabLayout = findViewById(R.id.tabLayout);
    ViewPager pager = findViewById(R.id.viewPager);

    // The order fixes the tab order and the indices, and onImagePicked relies on the ratio panel
    // being at index 0.
    pageItems = new ArrayList<>();
    pageItems.add(new PageItem("比例", createRatioView()));
    pageItems.add(new PageItem("宫格", createGridView()));
    pageItems.add(new PageItem("序号", createSequenceView()));
    pageItems.add(new PageItem("文字", createTextView()));

    PagePagerAdapter pagerAdapter = new PagePagerAdapter(pageItems);
    pager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(pager);

    permissionRequester = new PermissionHelper();
    // If granted, the picker opens at once; if denied, only a toast appears and the editor stays
    // empty.
    permissionRequester.requestPermissions(this,
        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
        () -> openImagePicker(),
        () -> ToastUtils2.showShort("请给与使用读取外存权限以获取相册信息"));

    findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
    findViewById(R.id.replace).setOnClickListener(v -> onReplaceClicked(v));
    findViewById(R.id.compose).setOnClickListener(v -> onComposeClicked(v));

    // This registration is undone in onDestroy, and the provider gets matching onCreate and
    // onDestroy calls.
    EventBus.getDefault().register(this);
    SudokuToMainProvider p = (SudokuToMainProvider) ARouter.getInstance()
        .build("/main_provider/sudokuToMain").navigation();
    if (p != null) {
      p.onCreate();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    SudokuToMainProvider p = (SudokuToMainProvider) ARouter.getInstance()
        .build("/main_provider/sudokuToMain").navigation();
    if (p != null) {
      p.onDestroy();
    }
    // The dialog is dismissed, if still visible, before the reference is dropped.
    dismissLoadingDialog();
    loadingDialog = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarded so the helper can run the granted or denied callback given in onCreate.
    permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Applies the event's bitmap and path using the last chosen orientation.
   */
  @Subscribe
  public void onTextStyleChangeReceive(ImageEvent event) {
    // 文字样式更新回填
    sudokuView.setRichTextBitmap(event.getBitmap(), event.getPath(), isVerticalText);
  }
}
