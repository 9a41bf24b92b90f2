/*
 * Lets the user import a source file through the system file picker, load it through
 * AeSourceManager, and edit its pages in a horizontal strip above a preview area sized to the
 * source's aspect ratio. Once the content area has been laid out, resizePreview fits the preview
 * and resets the strip to the loaded source. Adding a page reloads the same source path and
 * appends the result, and deleting a page always leaves at least one. Page changes go through
 * selectPage, which waits for the content layout to save its elements before it shows the chosen
 * page. EventBus notifications set the background image or store the chosen music.
 */
package com.syriRa.VCore.activity.make_ae.ae_page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.image_mat_new.SelectCropPicBgDlg;
import com.syriRa.VCore.activity.make_ae.AeSourceManager;
import com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.zhihu.matisse.internal.utils.PathUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AEPageActivity extends BaseActivity {
    /**
     * ButterKnife's generated binding assigns these fields directly from outside the class, so
     * they cannot be private.
     */
    @BindView(R.id.iv_bg)
    PhotoView ivBg;
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;
    @BindView(R.id.fl_preview)
    FrameLayout flPreview;
    @BindView(R.id.layout_item)
    AEPreContentLayout layoutItems;

    @BindView(R.id.rv_music_paging)
    RecyclerView rvMusicPaging;
    @BindView(R.id.ll_music_paging_add)
    LinearLayout llMusicPagingAdd;
    @BindView(R.id.btn_import)
    Button btn_import;

    /**
     * Holds the page list and also tracks which page is selected.
     */
    private AePageAdapter pageAdapter;

    private String backgroundPath;
    /**
     * The file that pages are loaded from, set on import and re-read from the manager in
     * resizePreview; clickAdd loads new pages from it.
     */
    private String sourcePath;
    /**
     * Passed back into the music dialog so it opens with the earlier pick already chosen.
     */
    private ShortMusic selectedMusic;

    /**
     * Needs a non-null current source and a measured layoutContent; with a height of 0 the preview
     * would be sized to nothing.
     */
    private void resizePreview() {
        BrareToAeSource source = AeSourceManager.getInstance().getCurrentSource();
        sourcePath = AeSourceManager.getInstance().getSourcePath();

        int parentW = ScreenUtils2.getScreenWidth();
        int parentH = layoutContent.getHeight();

        float expectRatio = (float) source.getH() / (float) source.getW();
        float ratio = (float) parentH / (float) parentW;

        int w;
        int h;
        // Fits by whichever side runs out first, e.g. screen width 1080, content height 1500
        // (ratio 1.389), source 720x1280 (ratio 1.778): the source is taller, so h=1500 and
        // w=720*1500/1280=843 after integer division.
        if (expectRatio > ratio) {
            //源矩阵相对于目标矩阵偏长/宽相同高大
            //按照高度收缩
            h = parentH;
            // Multiplying before dividing keeps integer precision; dividing first would truncate
            // the ratio to 0 or 1.
            w = source.getW() * parentH / source.getH();
        } else {
            //源矩阵相对于目标矩阵偏矮/高相同宽大
            //按照宽度收缩
            w = parentW;
            h = source.getH() * parentW / source.getW();
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flPreview.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        flPreview.setLayoutParams(layoutParams);

        // The background and the element layer get their own params with the same size, so they
        // overlay the preview exactly.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.width = w;
        layoutParams1.height = h;
        ivBg.setLayoutParams(layoutParams1);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.width = w;
        layoutParams2.height = h;
        layoutItems.setLayoutParams(layoutParams2);

        layoutItems.clearSource();

        // Drops any pages added earlier, so after an import or first layout the strip holds only
        // the current source.
        pageAdapter.getData().clear();
        pageAdapter.addData(source);
        selectPage(0);
    }

    /**
     * The argument is the index to show, not a previous page. The progress indicator is dismissed
     * inside the save callback, so it stays up until the save reports back. An index past the end
     * only dismisses it.
     */
    private void selectPage(int oldPage) {
        showProgress();
        layoutItems.saveElements(new VipPermissions.Callback2<Boolean>() {
            @Override
            public void call(Boolean result) {
                int selectIndex = oldPage;
                if (selectIndex < pageAdapter.getItemCount()) {
                    BrareToAeSource item = pageAdapter.getItem(selectIndex);
                    layoutItems.setCurrentPage(item, 0);
                    pageAdapter.setSelectIndex(selectIndex);
                }
                dismissProgress();

            }
        });
    }

    /**
     * Opens the music picker with clips capped at 60 seconds starting at 0 and the previous pick
     * preselected; the code-327 branch of onNotifyEvent stores a picked ShortMusic.
     */
    private void clickSelectMusic() {
        SelectMusicParams.builder()
                .setDefCutMills(0L)
                .setMaxCutMills(60 * 1000L)
                //是否开启高清预览音乐切换
                .setHighQuality(false)
                .setSelectShortMusic(true)
                .setMusic(selectedMusic)
                .setSupperMusicVol(true)
                .setMusicVol(1.0f)
                .setSupperOriginalVol1(false)
                .setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false)
                .start(getSupportFragmentManager());
    }

    /**
     * Saves the current page, then loads one more page from the same source file and selects it as
     * the new last page.
     */
    @OnClick(R.id.ll_music_paging_add)
    public void clickAdd() {
        if (FileUtils2.isFileExists(sourcePath)) {
            layoutItems.saveElements(new VipPermissions.Callback2<Boolean>() {
                @Override
                public void call(Boolean result) {
                    // Clearing the current source first lets the null check below tell whether
                    // loadPage actually produced a page.
                    AeSourceManager.getInstance().setCurrentSource(null);
                    AeSourceManager.getInstance().loadPage(sourcePath, true);

                    if (AeSourceManager.getInstance().getCurrentSource() != null) {
                        pageAdapter.addData(AeSourceManager.getInstance().getCurrentSource());
                        pageAdapter.setSelectIndex(pageAdapter.getItemCount() - 1);
                        selectPage(pageAdapter.getSelectIndex());
                    }
                }
            });
        } else {
            ToastUtils2.showShort("请选择主题");
        }

    }

    /**
     * Removes the selected page and selects its neighbour, refusing to delete the last remaining
     * page.
     */
    @OnClick(R.id.tv_music_paging_delete)
    public void clickDel() {
        if (pageAdapter.getItemCount() <= 1) {
            ToastUtils2.showShort("请确保最少有一页数据");
            return;
        }
        int selectIndex = pageAdapter.getSelectIndex();
        if (selectIndex < 0) {
            ToastUtils2.showShort("数据有误");
            return;
        }
        pageAdapter.remove(selectIndex);
        // Clamps when the last page was removed, e.g. with 3 pages and index 2 deleted, 2 pages
        // remain and index becomes 1; deleting index 0 keeps 0, now the former second page.
        if (selectIndex >= pageAdapter.getItemCount()) {
            selectIndex = pageAdapter.getItemCount() - 1;
        }
        pageAdapter.setSelectIndex(selectIndex);
        selectPage(selectIndex);
    }

    /**
     * Accepts any MIME type; request code 201 ties the result to onActivityResult.
     */
    @OnClick(R.id.btn_import)
    public void clickImport() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //设置类型
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 201);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 201) {
            //得到uri，后面就是将uri转化成file的过程。
            Uri uri = data.getData();
            // Some content URIs cannot be turned into a file path, which ends in the toast below.
            String path = PathUtils.getPath(this, uri);
            if (TextUtils.isEmpty(path)) {
                ToastUtils2.showShort("请选择文件");
                return;
            }
            sourcePath = path;
            // Reset first so the null check shows whether loadSource succeeded; on success the
            // preview and page list are rebuilt.
            AeSourceManager.getInstance().setCurrentSource(null);
            AeSourceManager.getInstance().loadSource(sourcePath);
            if (AeSourceManager.getInstance().getCurrentSource() != null) {
                resizePreview();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_page_enter);
        ButterKnife.bind(this);

        rvMusicPaging.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pageAdapter = new AePageAdapter();
        rvMusicPaging.setAdapter(pageAdapter);

        // The content height is only known after layout, so sizing waits for the first pre-draw;
        // the listener stays attached, but the flag limits the resize to one run, and returning
        // true lets every draw go ahead.
        layoutContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            boolean handled = false;

            @Override
            public boolean onPreDraw() {
                if (!handled) {
                    handled = true;
                    // Covers a source that was already loaded in the manager before this screen
                    // opened.
                    if (AeSourceManager.getInstance().getCurrentSource() != null) {
                        resizePreview();
                    }
                }
                return true;
            }
        });

        pageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectPage(position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (layoutItems != null) {
            layoutItems.unregisterEvents();
        }
    }

    /**
     * Runs on the main thread because every branch touches views or state read by the UI; other
     * event codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 360:
                backgroundPath = event.getData().getString("path");
                // Code 360 loads the file as is and crops it to fill, while code 310 below keeps
                // the view's current scale type.
                ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivBg.setImageBitmap(ImageUtils.getBitmap(backgroundPath));
                break;
            case 310:
                backgroundPath = event.getData().getString("path");
                ivBg.setImageBitmap(BitmapUtils.loadEditBitmap(this, backgroundPath));
                break;
            case 327:
                selectedMusic = (ShortMusic) event.getData().getSerializable("music");
                break;
        }
    }

    @OnClick({R.id.iv_close, R.id.tv_music_select, R.id.tv_image_matting_theme, R.id.tv_image_matting_background, R.id.btn_preview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_music_select:
                clickSelectMusic();
                break;
            case R.id.btn_preview:
                break;
            case R.id.tv_image_matting_background:
                // Opens the background picker with a prompt and a duration of 60.
                SelectCropPicBgDlg works = new SelectCropPicBgDlg();
                SelectCropPicBgDlg.Builder options = SelectCropPicBgDlg.Builder.create();
                options.setTip2("请选择抠图视频背景");
                options.setDuration(60);
                works.showWithOptions(getSupportFragmentManager(), BaseActivity.TAG, options);
                break;
            default:
        }
    }
}
