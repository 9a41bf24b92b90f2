/*
 * Shows a list of caption fonts and hands the one the user picks to a
 * CaptionFontStyleChangedListener. fetchData fills the list from one of two sources. When isLatest
 * is false it asks Time3dApi for fonts under tagId; when true it reads the recent-use list from
 * TxtFontLatestUtil and keeps only entries whose file still exists. Tapping a row whose file
 * exists sends a copy to the listener, records it as recently used and posts a CodeEvent. Tapping
 * the flag icon downloads the file first and then does the same. Each instance registered on
 * EventBus receives that event and rebinds its rows, so the "in use" label follows the listener's
 * current font path.
 */
package com.valtara.time3d.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.VCore.net.Result;
import com.brareto.magic_common.VCore.net.download.DownloadManager;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.LogUtil;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.net.Time3dApi;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeFontFragment extends LazyFragment2 implements View.OnClickListener {
    private String tagId;
    private boolean isLatest = false;
    /**
     * onActivityResult acts only on results that come back with this request code.
     */
    private static final int REQUEST_GET_FONT = 0x78;
    RecyclerView rv_content;
    LinearLayout ll_local_fonts;
    LinearLayout view_empty;
    /**
     * Both fetch paths add rows here with addData.
     */
    private TxtFontAdapter textFontAdapter; // item-adapter
    private DownloadManager downloadHelper;

    TextView tvLatestFontTip;


    /**
     * Set only by getInstance and not stored in the arguments bundle. A fragment built any other
     * way keeps this null, so selections reach no one and no row is marked as in use.
     */
    private CaptionFontStyleChangedListener captionStyleChangedListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no listener the fragment never subscribes to CodeEvent, so selections made
        // elsewhere do not refresh this list.
        if (captionStyleChangedListener == null) {
            return;
        }
        // The guard stops a second registration when the view is created again for the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_font_style;
    }


    public static ChangeFontFragment getInstance(String tagId, boolean isLatest, CaptionFontStyleChangedListener listener) {
        ChangeFontFragment fragment = new ChangeFontFragment();
        fragment.captionStyleChangedListener = listener;
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        bundle.putBoolean("isLatest", isLatest);
        fragment.setArguments(bundle);
        return fragment;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tagId stays null and isLatest stays false, so fetchData takes the
        // network path.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tagId = bundle.getString("tagId");
            isLatest = bundle.getBoolean("isLatest");
        }
    }

    @Override
    protected void initView() {
        mRootView.findViewById(R.id.tv_local_font).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_del).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_guide_local_font).setOnClickListener(this);
        mRootView.findViewById(R.id.tryAgainBt).setOnClickListener(this);

        rv_content = mRootView.findViewById(R.id.rv_content);
        ll_local_fonts = mRootView.findViewById(R.id.ll_local_fonts);

        view_empty = mRootView.findViewById(R.id.view_empty);

        tvLatestFontTip = mRootView.findViewById(R.id.tv_latest_font_tip);

        textFontAdapter = new TxtFontAdapter();

        // A tap on the row selects the font; a tap on iv_flag, which the adapter registers as a
        // child view, starts a download.
        textFontAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectFont(adapter, view, position);
        });

        textFontAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            downloadFont(adapter, view, position);
        });


        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(textFontAdapter);

    }


    private void getFonts() {
        Time3dApi.getInstance().getFontLibraryListByTag(tagId).subscribe(new ApiSubcriber<TimeListResult<FontDTO>>() {
            @Override
            public void onResult(TimeListResult<FontDTO> timeListResult) {
                // A null list leaves the empty view as it is; only a real list hides it.
                if (timeListResult.list == null || textFontAdapter == null) return;
                if (view_empty != null) view_empty.setVisibility(View.GONE);
                // addData appends and never clears, so each successful call adds its whole result
                // to the rows already shown.
                textFontAdapter.addData(timeListResult.list);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // Errors and failed results show the empty view, whose tryAgainBt calls getFonts
                // again.
                if (view_empty != null) view_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(Result result) {
                if (view_empty != null) view_empty.setVisibility(View.VISIBLE);
            }
        });

    }

    private void getLatestFonts() {
        // Clears the adapter's backing list directly; the following addData, or refreshView's
        // notify, updates the screen.
        textFontAdapter.getData().clear();
        List<FontDTO> list = new TxtFontLatestUtil().getLatelyList(true);
        if (list != null) {
            Iterator<FontDTO> iterator = list.iterator();
            while (iterator.hasNext()) {
                FontDTO fileDTO = iterator.next();
                // Removing through the iterator avoids a ConcurrentModificationException. For
                // example, with three recent fonts and one file deleted, two rows are shown and
                // the tip is hidden. If all three files are gone, no rows are shown and the tip
                // appears.
                if (!FileUtils2.isFileExists(fileDTO.getLocalFilePath())) {
                    iterator.remove();
                }
            }
            if (tvLatestFontTip != null){
                if (list.size() == 0){
                    tvLatestFontTip.setVisibility(View.VISIBLE);
                }else {
                    tvLatestFontTip.setVisibility(View.GONE);
                }
            }
            textFontAdapter.addData(list);
        }
    }

    @Override
    public void fetchData() {
        // Chooses the data source once, from the isLatest argument.
        if (isLatest) {
            getLatestFonts();
        } else {
            getFonts();

        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_local_font) {
            ll_local_fonts.setVisibility(View.VISIBLE);
            // Slides the local-fonts panel in from the right: x moves from one parent width to
            // zero over 500 ms while y stays fixed.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F,
                    Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
            animation.setDuration(500);
            animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.accelerate_decelerate_interpolator));
            ll_local_fonts.startAnimation(animation);
        } else if (view.getId() == R.id.iv_cancel) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
                    Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
                    0.0F);
            animation.setDuration(500);
            animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.accelerate_decelerate_interpolator));
            ll_local_fonts.startAnimation(animation);
            // GONE is set right after the slide-out animation starts, not when it finishes.
            ll_local_fonts.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_del) {
            showDelFontDlg();
        } else if (view.getId() == R.id.rl_guide_local_font) {


            // Opens the in-app web view route on a help page about adding local fonts.
            ARouter.getInstance().build("/app/shareWebView").withString("webUrl", "https://help.example/guide/ruhetianjiabendiziti.html").navigation();

        }

        else if (view.getId() == R.id.tryAgainBt){
            getFonts();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GET_FONT) {
            // Turns the returned content Uri into a file path. The path can fail to resolve, which
            // the existence check below catches.
            Uri selectedUri = data.getData();
            String path = FileUtils2.getPathFromUri(getContext(), selectedUri);

            if (!FileUtils2.isFileExists(path)) { //文件可能没有。
                ToastUtils2.show("选择的文件有误，建议修改文件路径或者文件名称再试试");
                return;
            }
            // The lowercased extension is matched by substring. "Font.OTF" gives "otf" and passes;
            // "woff" matches none of the three and is rejected with a toast.
            String fileName = FileUtils2.getFileExtension(path);
            fileName = fileName.toLowerCase();
            if (!fileName.contains("ttf")
                    && !fileName.contains("otf")
                    && !fileName.contains("ttc")) {//确保是字体；
                LogUtil.log("本地字体：" + path);
                ToastUtils2.show("您选择的字体文件格式有误");
                return;
            }
            // Only the local path, the file name and the display name are filled in; remote fields
            // stay unset.
            FontDTO fontDTO = new FontDTO();
            fontDTO.setLocalFilePath(path);
            fontDTO.setLocalFileName(FileUtils2.getFileName(path));
            fontDTO.setFont_name(FileUtils2.getFileNameNoExtension(path));

            if (captionStyleChangedListener != null) {
                captionStyleChangedListener.fontChanged(fontDTO);
                // Rebinds the rows so the "in use" label moves to the newly chosen path.
                textFontAdapter.notifyDataSetChanged();
            }
        }
    }

    class TxtFontAdapter extends BaseQuickAdapter<FontDTO, BaseViewHolder> {


        public TxtFontAdapter() {
            super(R.layout.layout_textfont_item_label, null);
            // Registers iv_flag so taps on it go to the child-click listener and not to the row
            // click.
            addChildClickViewIds(R.id.iv_flag);
        }

        @Override
        protected void convert(BaseViewHolder helper, FontDTO item) {
            // Rows with no preview image show the font name as text; otherwise Glide loads the
            // preview into iv_name.
            if (TextUtils.isEmpty(item.getPre_img())) {
                helper.setText(R.id.tv_name, item.getFont_name()).setVisible(R.id.tv_name, true).setVisible(R.id.iv_name, false);
            } else {
                helper.setVisible(R.id.iv_name, true).setVisible(R.id.tv_name, false);
                Glide.with(helper.itemView.getContext()).load(item.getPre_img()).into((ImageView) helper.getView(R.id.iv_name));
            }

            // Whether the file exists decides which control the row shows: the download flag when
            // it is missing, the use label when it is present.
            if (FileUtils2.isFileExists(item.getLocalFilePath())) {
                //确保是本地文件才显示使用
                helper.setVisible(R.id.iv_flag, false);
                helper.setVisible(R.id.tv_use, true);

                // TextUtils.equals treats two nulls as equal and does not throw on a null path.
                if (captionStyleChangedListener != null &&
                        TextUtils.equals(item.getLocalFilePath(), captionStyleChangedListener.getCurrentFontPath())) {
                    helper.setText(R.id.tv_use, "使用中");
                } else {
                    helper.setText(R.id.tv_use, "使用");
                }
            } else {
                helper.setVisible(R.id.iv_flag, true);
                helper.setVisible(R.id.tv_use, false);
            }
        }
    }


    /**************** 对应的事件 *****************/


    private void selectFont(BaseQuickAdapter adapter, View view, int i) {

        // getItem returns null for a position outside the data, which ends the method.
        FontDTO FontDTO = textFontAdapter.getItem(i);
        if (FontDTO == null) return;
        //确保文件存在
        if (FileUtils2.isFileExists(FontDTO.getLocalFilePath())) {
            // The listener gets a new object with three copied fields, not the adapter's own item.
            FontDTO fontDTO = new FontDTO();
            fontDTO.setLocalFilePath(FontDTO.getLocalFilePath());
            fontDTO.setLocalFileName(FontDTO.getLocalFileName());
            fontDTO.setFont_name(FontDTO.getFont_name());

            if (captionStyleChangedListener != null) captionStyleChangedListener.fontChanged(fontDTO); //选择
            //最近使用的字体。
            new TxtFontLatestUtil().addLatelyList(FontDTO);
            // Every registered instance, this one included, handles this code on the main thread
            // through refreshView.
            EventBus.getDefault().post(new CodeEvent(1028)); /*更新一些列表*/
        }
    }


    private void downloadFont(BaseQuickAdapter adapter, View view, int i) {
        int id = view.getId();
        if (id == R.id.iv_flag) {
            final FontDTO textFont = textFontAdapter.getItem(i);
            if (textFont == null) return;
            // Created on the first download, reused afterwards, and released in onDestroy.
            if (downloadHelper == null) {
                downloadHelper = new DownloadManager(getActivity());
            }
            DownloadManager.DownloadTask task = new DownloadManager.DownloadTask();
            task.setUrl(textFont.getFont_library_url());
            // Saves the file into the font directory under the item's local file name.
            task.setFilePath(FileManager2.get().getFileFontDirectory() + File.separator + textFont.getLocalFileName());
            downloadHelper.downloadTask(
                    task,
                    new DownloadManager.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // Repeats selectFont's steps once the download completes: a copy goes
                            // to the listener, the item is recorded as recent, and the refresh
                            // event is posted.
                            if (captionStyleChangedListener != null) {
                                FontDTO fontDTO = new FontDTO();
                                fontDTO.setLocalFilePath(textFont.getLocalFilePath());
                                fontDTO.setLocalFileName(textFont.getLocalFileName());
                                fontDTO.setFont_name(textFont.getFont_name());
                                captionStyleChangedListener.fontChanged(fontDTO);
                            }
                            //最近使用的字体。
                            new TxtFontLatestUtil().addLatelyList(textFont);
                            EventBus.getDefault().post(new CodeEvent(1028)); /*更新一些列表*/
                        }
                    });
        }
    }

    /**
     * 删除字体
     */
    private void showDelFontDlg() {
        // Shows a dialog whose close and OK buttons both only dismiss it.
        View dlgView = LinearLayout.inflate(getActivity(), R.layout.timeline_dialog_del_local_font, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dlgView).create();
        dialog.setCanceledOnTouchOutside(true);
        dlgView.findViewById(R.id.iv_close).setOnClickListener(view -> dialog.dismiss());
        dlgView.findViewById(R.id.tv_ok).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the download manager only if a download was ever started.
        if (downloadHelper != null) {
            downloadHelper.release();
        }
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(CodeEvent event) {
        switch (event.getCode()) {
            // Only this code triggers a refresh; any other code falls through and is ignored.
            case 1028: { // 字体变更后刷新列表
                refreshView();
                return;
            }
        }
    }

    public void refreshView(){
        if (textFontAdapter != null){
            // Only the recent-use list is reloaded, since a newly chosen font can change its
            // contents. The network list is just rebound to update its use labels.
            if (isLatest){
                getLatestFonts();
            }
            textFontAdapter.notifyDataSetChanged();
        }
    }


}
