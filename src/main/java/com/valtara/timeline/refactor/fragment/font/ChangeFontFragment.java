/*
 * Shows caption fonts and lets the user apply one through a CaptionFontStyleChangedListener. When
 * isLatest is false, the list comes from the server for one tag. When it is true, the list comes
 * from the recently used fonts that still exist on disk. fetchData picks the source when the lazy
 * fragment loads. Tapping a downloaded row applies the font, and the download icon fetches the
 * file first. Both paths add the font to the recent list and post NotifyEvent 1028. Each
 * registered instance receives that event and answers with refreshView. A result handler also
 * applies a font file the user picked from storage.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.anima.model.ShotImageTextStyle;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.VCore.net.Result;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.common.StoragePaths;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.bean.FontDTO;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontStyleChangedListener;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeFontFragment extends LazyLoadFragment implements View.OnClickListener {
    /**
     * onActivityResult checks this request code before reading a picked font file. Results that
     * carry any other code are ignored.
     */
    private static final int REQUEST_GET_FONT = 120;
    RecyclerView rv_content;
    LinearLayout ll_local_fonts;
    LinearLayout view_empty;
    TextView tvLatestFontTip;
    private TxtFontAdapter textFontAdapter;
    /**
     * Created on the first download and reused for later ones. onDestroy releases it only if it
     * was ever created.
     */
    private DownloadManager downloadHelper;
    /**
     * Kept only in this field and never put in the arguments Bundle, so it is set only when the
     * fragment is built through getInstance. While it is null, fonts are not handed on, and
     * onViewCreated skips EventBus registration.
     */
    private CaptionFontStyleChangedListener captionStyleChangedListener;
    private String tagId;
    /**
     * fetchData and refreshView use this flag to choose between the recent-fonts list and the
     * server list. initArguments reads it, and it is false when absent.
     */
    private boolean isLatest = false;

    /**
     * Puts tagId and isLatest in the arguments, where initArguments reads them back. The listener
     * goes straight onto the instance.
     */
    public static ChangeFontFragment getInstance(String tagId, boolean isLatest,
                                                 CaptionFontStyleChangedListener captionStyleChangedListener) {
        ChangeFontFragment fontStyleFragment = new ChangeFontFragment();
        fontStyleFragment.captionStyleChangedListener = captionStyleChangedListener;
        Bundle arguments = new Bundle();
        arguments.putString("tagId", tagId);
        arguments.putBoolean("isLatest", isLatest);
        fontStyleFragment.setArguments(arguments);
        return fontStyleFragment;
    }

    /**
     * Requests the fonts for tagId and appends them to the adapter. On an error or a failed
     * result, the empty view is shown, and the retry button calls this again. The null checks
     * guard views and the adapter that initView may not have assigned yet.
     */
    private void getFonts() {
        TimelineApi
                .getFontsByTag(tagId)
                .subscribe(new ResultObserver<TimeListResult<FontDTO>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view_empty != null) {
                            view_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailed(Result result) {
                        if (view_empty != null) {
                            view_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResult(TimeListResult<FontDTO> result) {
                        // A result with a null list changes nothing, so the empty view keeps its
                        // previous state.
                        if (result.list != null && textFontAdapter != null) {
                            if (view_empty != null) {
                                view_empty.setVisibility(View.GONE);
                            }
                            textFontAdapter.addData(result.list);
                        }
                    }
                });
    }

    /**
     * Rebuilds the adapter's rows from the recent-fonts list and drops entries whose local file is
     * gone. For example, three recent fonts with one deleted from disk leave two rows and hide the
     * tip. The data is cleared first, so a refresh replaces rows instead of appending them.
     * textFontAdapter is used unchecked here, so initView must have run.
     */
    private void getLatestFonts() {
        textFontAdapter.getData().clear();
        List<FontDTO> lists = new TxtFontLatestUtil().getLatelyList(true);
        // When the recent list is null, the adapter stays empty and the tip keeps its previous
        // visibility.
        if (lists != null) {
            Iterator<FontDTO> iterator = lists.iterator();
            while (iterator.hasNext()) {
                FontDTO next = iterator.next();
                if (!FileUtils2.isFileExists(next.getLocalFilePath())) {
                    iterator.remove();
                }
            }
            if (tvLatestFontTip != null) {
                if (lists.size() == 0) {
                    tvLatestFontTip.setVisibility(View.VISIBLE);
                } else {
                    tvLatestFontTip.setVisibility(View.GONE);
                }
            }
            textFontAdapter.addData(lists);
        }

    }

    /**
     * Both dialog buttons only dismiss it, and tapping outside closes it too.
     */
    private void showDelFontDlg() {
        View diag = LinearLayout.inflate(getActivity(), R.layout.timeline_dialog_del_local_font, null);
        final AlertDialog diaLog = new AlertDialog.Builder(getActivity()).setView(diag).create();
        diaLog.setCanceledOnTouchOutside(true);
        diag.findViewById(R.id.iv_close).setOnClickListener((view) -> {
            diaLog.dismiss();
        });

        diag.findViewById(R.id.tv_ok).setOnClickListener((view) -> {
            diaLog.dismiss();
        });

        diaLog.show();
    }



    /**
     * 应用本地字体
     */
    private void applyLocalFont(BaseQuickAdapter adapter, View view, int position) {
        // A tap on a row whose file is not on disk returns here. Such rows are fetched through the
        // icon that downloadFont handles.
        FontDTO textFont = textFontAdapter.getItem(position);
        if (textFont == null || !FileUtils2.isFileExists(textFont.getLocalFilePath())) {
            return;
        }

        // The listener gets a FontDTO converted back from a text style that holds the name, file
        // name and path of the local copy.
        ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
        shotImageTextStyle.setFontName(textFont.getFont_name());
        shotImageTextStyle.setTypeface(textFont.getLocalFileName());
        shotImageTextStyle.setTypeFaceFilePath(textFont.getLocalFilePath());

        if (captionStyleChangedListener != null) {
            captionStyleChangedListener.fontChanged(FontDTO.createFromTextStyle(shotImageTextStyle));
        }
        TxtFontLatestUtil textFontLatestUtil = new TxtFontLatestUtil();
        // The font is recorded as recent before the event is posted, so a recent-fonts page that
        // refreshes on code 1028 already finds it.
        textFontLatestUtil.addLatelyList(textFont);
        EventBus.getDefault().post(new NotifyEvent(1028));
    }

    /**
     * 下载字体
     */

    private void downloadFont(BaseQuickAdapter adapter, View view, int position) {
        // The adapter registers only the download icon as a child click view, and this id check
        // keeps out any other child click.
        if (view.getId() == R.id.iv_flag) {  // download
            final FontDTO textFont = textFontAdapter.getItem(position);
            if (textFont == null) {
                return;
            }

            if (downloadHelper == null) {
                downloadHelper = new DownloadManager(getActivity());
            }
            DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
            downloadItem.setUrl(textFont.getFont_library_url());
            // The font is saved under the fonts directory with its local file name. The success
            // callback then applies it and records it the same way applyLocalFont does.
            downloadItem.setFilePath(StoragePaths.getInstance().getFontsDir() + File.separator + textFont.getLocalFileName());
            downloadHelper
                    .download(downloadItem, new DownloadManager.DownloadCallback() {
                        // Runs after the download finishes and uses the captured textFont, so it
                        // still acts on the row that was tapped.
                        @Override
                        public void onSuccess() {
                            if (captionStyleChangedListener != null) {
                                ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                                shotImageTextStyle.setFontName(textFont.getFont_name());
                                shotImageTextStyle.setTypeface(textFont.getLocalFileName());
                                shotImageTextStyle.setTypeFaceFilePath(textFont.getLocalFilePath());
                                captionStyleChangedListener.fontChanged(FontDTO.createFromTextStyle(shotImageTextStyle));
                            }
                            TxtFontLatestUtil textFontLatestUtil = new TxtFontLatestUtil();
                            textFontLatestUtil.addLatelyList(textFont);
                            EventBus.getDefault().post(new NotifyEvent(1028));
                        }
                    });
        }
    }

    @Override
    public void fetchData() {
        if (isLatest) {
            getLatestFonts();
        } else {
            getFonts();
        }
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // A null Bundle leaves tagId null and isLatest false, so the server list is requested.
        if (arguments != null) {
            tagId = arguments.getString("tagId");
            isLatest = arguments.getBoolean("isLatest");
        }
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_font_style;
    }

    /** The page lies on the caption panel's dark ground: light words (the 3D text sheet shows the same layout on its light one). */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(new ContextThemeWrapper(getContext(), R.style.ThemeOverlay_AppCompat_Dark));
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

        // Row taps apply a font, and clicks on the download icon start a download. Both handlers
        // look the item up by adapter position.
        textFontAdapter = new TxtFontAdapter();
        textFontAdapter.setOnItemClickListener((adapter, view, position) -> {
            applyLocalFont(adapter, view, position);
        });
        textFontAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            downloadFont(adapter, view, position);
        });
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(textFontAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with REQUEST_GET_FONT is handled. The content Uri is resolved to
        // a file path before any checks.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GET_FONT) {
            Uri fontFileUri = data.getData();
            String filePath = FileUtils2.getPath(getContext(), fontFileUri);

            if (FileUtils2.isFileExists(filePath)) {
                String strPostfix = FileUtils2.getFileExtension(filePath).toLowerCase();
                // The lower-cased extension is matched with contains. For example, 'TTF' becomes
                // 'ttf' and passes, while 'woff' gets the format-error toast.
                if (strPostfix.contains("ttf") || strPostfix.contains("otf") || strPostfix.contains("ttc")) {
                    ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                    // The picked font is named after its file name without extension and is
                    // applied from its original path. It is not added to the recent list, and no
                    // event is posted.
                    shotImageTextStyle.setFontName(FileUtils2.getFileNameNoExtension(filePath));
                    shotImageTextStyle.setTypeface(FileUtils2.getFileName(filePath));
                    shotImageTextStyle.setTypeFaceFilePath(filePath);
                    if (captionStyleChangedListener != null) {
                        captionStyleChangedListener.fontChanged(FontDTO.createFromTextStyle(shotImageTextStyle));
                        // Redraws the rows so that each in-use label is recomputed against the
                        // listener's current font path.
                        textFontAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtils.e("本地字体：" + filePath);
                    ToastUtils2.showShort("您选择的字体文件格式有误");
                }
            } else {
                ToastUtils2.showShort("选择的文件有误，建议修改文件路径或者文件名称再试试");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_local_font) {
            ll_local_fonts.setVisibility(View.VISIBLE);
            // Slides the local-fonts panel in over 500 ms, from one full panel width to the right
            // back to its place.
            TranslateAnimation localFontAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            localFontAnim.setDuration(500);
            localFontAnim.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
            ll_local_fonts.startAnimation(localFontAnim);
        } else if (v.getId() == R.id.iv_cancel) {
            // The reverse slide, from its place to one width right, is started just before the
            // panel is hidden.
            TranslateAnimation localFontAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            localFontAnim.setDuration(500);
            localFontAnim.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
            ll_local_fonts.startAnimation(localFontAnim);
            ll_local_fonts.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_del) {
            showDelFontDlg();
        } else if (v.getId() == R.id.rl_guide_local_font) {
            // Opens the guide page through the router, with the link passed as webUrl.
            ARouter.getInstance().build("/app/shareWebView").withString("webUrl", "https://guide-host.example/guide/ruhetianjiabendiziti.html").navigation();
        } else if (v.getId() == R.id.tryAgainBt) {
            // Requests the server list again, and the new rows are appended.
            getFonts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadHelper != null) {
            downloadHelper.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Only code 1028, which is posted after a font is applied, triggers a refresh. Other codes
        // are ignored.
        if (notifyEvent.getCode() == 1028) {
            refreshView();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a listener, the fragment does not receive font-change events. The isRegistered
        // check keeps a repeated onViewCreated from registering twice.
        if (captionStyleChangedListener == null) {
            return;
        }

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void refreshView() {
        // A recent-fonts page rebuilds its rows from storage. A server page keeps its rows and
        // only redraws them, so the download icons and in-use labels follow the files on disk.
        if (textFontAdapter != null) {
            if (isLatest) {
                getLatestFonts();
            }
            textFontAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each FontDTO row. It shows either a preview image or the plain name, then either the
     * download icon or a use label, depending on whether the local file exists.
     */
    class TxtFontAdapter extends BaseQuickAdapter<FontDTO, BaseViewHolder> {

        public  TxtFontAdapter() {
            super(R.layout.layout_textfont_item_label, null);
            // Sends clicks on the download icon to the child click listener set in initView.
            addChildClickViewIds(R.id.iv_flag);
        }

        @Override
        protected void convert(BaseViewHolder helper, FontDTO textFont) {
            // A null or empty preview URL shows the font name as text. Otherwise Glide loads the
            // preview into the image view.
            if (TextUtils.isEmpty(textFont.getPre_img())) {
                helper.setText(R.id.tv_name, textFont.getFont_name());
                helper.setVisible(R.id.tv_name, true);
                helper.setVisible(R.id.iv_name, false);
            } else {
                helper.setVisible(R.id.iv_name, true);
                helper.setVisible(R.id.tv_name, false);
                Glide.with(helper.itemView.getContext())
                        .load(textFont.getPre_img())
                        .into(((ImageView) helper.getView(R.id.iv_name)));
            }
            if (FileUtils2.isFileExists(textFont.getLocalFilePath())) {
                helper.setVisible(R.id.iv_flag, false);
                helper.setVisible(R.id.tv_use, true);

                // The row reads 'in use' when its local path equals the listener's current font
                // path, and 'use' otherwise. With no listener, every downloaded row reads 'use'.
                if(captionStyleChangedListener!=null && TextUtils.equals(textFont.getLocalFilePath(),captionStyleChangedListener.getCurrentFontPath())) {
                    helper.setText(R.id.tv_use,"使用中");
                }else{
                    helper.setText(R.id.tv_use, "使用");
                }
            } else {
                helper.setVisible(R.id.iv_flag, true);
                helper.setVisible(R.id.tv_use, false);
            }

        }
    }
}
