/*
 * Shows a list of text fonts for the photo-text editor and applies the one the user picks. The
 * isLatest argument decides how fetchData fills the single FontAdapter2: either from the server by
 * tag id, or from recently used fonts whose files still exist on disk. Picking a downloaded font,
 * finishing a download, or picking a local font file reports the font to the host activity through
 * onTextStyleChanged. List picks and downloads also record the font as recent and post NotifyEvent
 * 547, which this fragment receives itself to redraw the list. Arguments must come from
 * newInstance before the view is created, and EventBus registration lasts from onViewCreated to
 * onDestroyView.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.PhotoTextActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_txt.RecentFontStore;
import com.syriRa.VCore.activity.edit.model.TextFont;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.FontListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextFontFragment extends LazyFragment {
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.rv_local_font)
    RecyclerView rv_local_font;
    @BindView(R.id.ll_local_fonts)
    LinearLayout ll_local_fonts;
    @BindView(R.id.view_empty)
    LinearLayout view_empty;
    @BindView(R.id.tv_latest_font_tip)
    TextView tvLatestFontTip;

    /**
     * Drives rv_content; in latest mode it holds the recent fonts instead of server results, so
     * both data sources share this one adapter.
     */
    private FontAdapter2 onlineFontAdapter;
    private FontAdapter2 localFontAdapter;

    /**
     * Set in onAttach from the host activity; each font selection path calls its
     * onTextStyleChanged with zeros and empty strings for the other arguments.
     */
    private TextStyleChangeListener editListener;
    /**
     * Style being edited; its typeface is compared against each font's local file name to pick the
     * tv_use label.
     */
    private ShotImageTextStyle textStyle;
    /**
     * Created on the first download click and reused for later ones; released in onDestroy.
     */
    private MaterialDownloader fontDownloader;
    private String tagId;
    /**
     * 最近使用
     */
    private boolean isLatest;

    /**
     * Packs the three arguments that onViewCreated reads back; a null textStyle makes
     * onViewCreated fall back to the editor's current style.
     */
    public static TextFontFragment newInstance(@Nullable ShotImageTextStyle textStyle,
                                               String tagId, boolean isLastest) {
        TextFontFragment fragment = new TextFontFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("textStyle", textStyle);
        bundle.putSerializable("tagId", tagId);
        bundle.putBoolean("isLatest", isLastest);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The local-font panel slides in from the right edge (x offset 1.0 of the parent down to 0)
     * over 500 ms, and iv_cancel runs the same slide reversed before hiding it.
     */
    @OnClick({R.id.tryAgainBt, R.id.rl_guide_local_font, R.id.tv_local_font, R.id.tv_del, R.id.iv_cancel})
    public void clickView(View view) {
        switch (view.getId()) {
            // Retry from the empty state: requests the server list again.
            case R.id.tryAgainBt:
                getFonts();
                break;
            case R.id.rl_guide_local_font:
                WebViewActivity.start(activity, "https://docs.example/guide/ruhetianjiabendiziti.html", "");

                break;
            case R.id.tv_local_font:
                ll_local_fonts.setVisibility(View.VISIBLE);
                TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                in.setDuration(500);
                in.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));

                ll_local_fonts.startAnimation(in);
                break;
            case R.id.tv_del:
                showDelFontDlg();
                break;
            case R.id.iv_cancel:
                TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                out.setDuration(500);
                out.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));

                ll_local_fonts.startAnimation(out);
                ll_local_fonts.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a dialog from a custom layout; iv_close and tv_ok both dismiss it, and a touch
     * outside cancels it.
     */
    private void showDelFontDlg() {
        View view = LinearLayout.inflate(activity, R.layout.dlg_del_local_font, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.customView(view, false);
        builder.canceledOnTouchOutside(true);

        // The dialog is built before the listeners are attached so the click handlers can capture
        // it.
        MaterialDialog dialog = builder.build();
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_font;
    }

    /**
     * Requests the font list for tagId. A non-null list hides the empty view and is added to the
     * adapter; an error or a failed result shows the empty view with its retry button, and a
     * success with a null list changes nothing. The null checks cover a callback arriving after
     * unbind has set view_empty to null.
     */
    private void getFonts() {
        ApiClient.listFontLibraries(tagId).subscribe(new ResultObserver<FontListResult>() {
            @Override
            public void onResult(FontListResult fontListResult) {
                if (fontListResult.list != null) {
                    if (view_empty != null) {
                        view_empty.setVisibility(View.GONE);
                    }
                    // addData appends, so a later call adds to whatever is already listed.
                    onlineFontAdapter.addData(fontListResult.list);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (view_empty != null) {
                    view_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(Result fontListResult) {
                if (view_empty != null) {
                    view_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clears the adapter's list in place, then reloads the recent fonts and drops any whose file
     * is gone. For example, three recent fonts with one file deleted leave two rows and hide
     * tvLatestFontTip; if all three files are gone the tip shows over an empty list. A null recent
     * list leaves the adapter empty and the tip as it was.
     */
    private void getLatestFonts() {
        onlineFontAdapter.getData().clear();

        List<TextFont> recent = new RecentFontStore().getRecent(true);
        if (recent != null) {
            // Removing through the iterator allows deleting while walking the list; removing from
            // a for-each loop would throw ConcurrentModificationException.
            for (Iterator<TextFont> sizem = recent.iterator(); sizem.hasNext(); ) {
                if (!FileUtils2.isFileExists(sizem.next().getLocalFilePath())) {
                    sizem.remove();
                }
            }
            if (recent.size() == 0) {
                tvLatestFontTip.setVisibility(View.VISIBLE);
            } else {
                tvLatestFontTip.setVisibility(View.GONE);
            }
            onlineFontAdapter.addData(recent);
        }
    }

    /**
     * Row adapter for both lists; each row shows either a preview image or the font name, plus
     * either a download flag or a use label depending on whether the font file is on disk.
     */
    class FontAdapter2 extends BaseQuickAdapter<TextFont, BaseViewHolder> {

        public FontAdapter2() {
            super(R.layout.layout_textfont_item, null);
        }

        @Override
        protected void convert(final BaseViewHolder holder, TextFont font) {
            // Fonts without a preview image show their name as text instead; exactly one of
            // tv_name and iv_name is visible.
            if (TextUtils.isEmpty(font.getPre_img())) {
                holder.setText(R.id.tv_name, font.getFont_name());
                holder.setGone(R.id.tv_name, false);
                holder.setGone(R.id.iv_name, true);
            } else {
                holder.setGone(R.id.iv_name, false);
                holder.setGone(R.id.tv_name, true);
                Glide.with(getContext())
                        .load(font.getPre_img())
                        .into((ImageView) holder.getView(R.id.iv_name));
            }

            // When the file exists, iv_flag is hidden and tv_use shows one of two labels: the
            // first when the local file name equals the style's current typeface, the second
            // otherwise. A missing file shows only iv_flag, which the child click listener turns
            // into a download.
            if (FileUtils2.isFileExists(font.getLocalFilePath())) {
                holder.setGone(R.id.iv_flag, true);
                holder.setGone(R.id.tv_use, false);
                if (font.getLocalFileName().equals(textStyle.getTypeface())) {
                    holder.setText(R.id.tv_use, "使用中");
                } else {
                    holder.setText(R.id.tv_use, "使用");
                }
            } else {
                holder.setGone(R.id.iv_flag, false);
                holder.setGone(R.id.tv_use, true);
            }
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 120: a local font file was picked
        if (resultCode == Activity.RESULT_OK && requestCode == 120) {
            // getPath turns the picked Uri into a file path, which must exist on disk because it
            // becomes the font's local file path.
            final Uri uri = data.getData();
            String path = FileUtils2.getPath(getContext(), uri);
            if (!FileUtils2.isFileExists(path)) {
                ToastUtils2.showShort("选择的文件有误，建议修改文件路径或者文件名称再试试");
                return;
            }

            // The extension is lowercased and matched by substring, so a file named Title.TTF
            // passes as ttf, while a .woff file is rejected with a toast.
            String extension = FileUtils2.getFileExtension(path).toLowerCase();
            if ((!extension.contains("ttf")) && (!extension.contains("otf")) && (!extension.contains("ttc"))) {
                LogUtils.e("本地字体：" + path);
                ToastUtils2.showShort("您选择的字体文件格式有误");
                return;
            }

            // The picked file becomes a TextFont with no id or download url: its name is the file
            // name without extension, and its local name and path point at the picked file.
            TextFont textFont = new TextFont();
            textFont.setFont_name(FileUtils2.getFileNameNoExtension(path));
            textFont.setLocalFileName(FileUtils2.getFileName(path));
            textFont.setLocalFilePath(path);

            // Unlike list picks, this path neither adds the font to the recent list nor posts 547;
            // it only rebinds rows so tv_use labels are recomputed against the style.
            if (editListener != null) {
                editListener.onTextStyleChanged(0, "", "", textFont, 0, 0);
                onlineFontAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoTextActivity; any other context makes this cast throw
        // ClassCastException.
        editListener = (PhotoTextActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // fontDownloader stays null if no download was started, so release runs only when one was
        // created.
        if (fontDownloader != null) {
            fontDownloader.release();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call at the end of onViewCreated, so events stop once the view
        // is torn down and a new view can register again; EventBus rejects a second registration
        // of the same subscriber.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // 547 is posted after a font has been applied
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // The row taps and the download completion in this fragment post 547 themselves, so
        // applying a font from the list also runs refreshView here on the main thread.
        if (event.getCode() == 547) {
            refreshView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments is used without a null check; newInstance always sets a bundle.
        Bundle bundle = getArguments();
        textStyle = (ShotImageTextStyle) bundle.getSerializable("textStyle");
        if (textStyle == null) {
            textStyle = AVFileEditor.getInstance().getCurrentTextStyle();
        }
        tagId = bundle.getString("tagId");
        isLatest = bundle.getBoolean("isLatest");

        onlineFontAdapter = new FontAdapter2();
        localFontAdapter = new FontAdapter2();

        // A row tap applies the font only when its file exists; rows without a file are handled by
        // the iv_flag download button instead. Applying logs an analytics event, tells the host,
        // saves the font as recent and posts 547 to redraw.
        onlineFontAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TextFont font2 = onlineFontAdapter.getItem(position);
                if (font2 != null && FileUtils2.isFileExists(font2.getLocalFilePath())) {
                    MobclickAgent.onEvent(getContext(), "Click_Text_Font", font2.getId());
                    editListener.onTextStyleChanged(0, "", "", font2, 0, 0);
                    RecentFontStore store = new RecentFontStore();
                    store.addRecent(font2);

                    EventBus.getDefault().post(new NotifyEvent(547));
                }
            }
        });
        // Same steps as the online list, without the analytics event.
        localFontAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TextFont font2 = localFontAdapter.getItem(position);
                if (font2 != null && FileUtils2.isFileExists(font2.getLocalFilePath())) {
                    editListener.onTextStyleChanged(0, "", "", font2, 0, 0);
                    RecentFontStore store = new RecentFontStore();
                    store.addRecent(font2);

                    EventBus.getDefault().post(new NotifyEvent(547));
                }
            }
        });
        // iv_flag downloads the font into the fonts directory under its local file name. On
        // completion the font is applied just as a row tap would apply it, and the refresh then
        // shows tv_use for that row.
        onlineFontAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.iv_flag) {
                    final TextFont font = onlineFontAdapter.getItem(position);
                    if (font == null) {
                        return;
                    }

                    if (fontDownloader == null) {
                        fontDownloader = new MaterialDownloader(getActivity());
                    }

                    MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                    task.setUrl(font.getFont_library_url());
                    task.setFilePath(com.syriRa.VCore.core.DirectoryManager.getInstance().getFontsDir() + File.separator + font.getLocalFileName());

                    fontDownloader.download(task, new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            MobclickAgent.onEvent(getContext(), "Click_Text_Font", font.getId());
                            editListener.onTextStyleChanged(0, "", "", font, 0, 0);
                            RecentFontStore store = new RecentFontStore();
                            store.addRecent(font);

                            EventBus.getDefault().post(new NotifyEvent(547));
                        }
                    });
                }
            }
        });
        // Child clicks reach the listener above only for view ids registered here.
        onlineFontAdapter.addChildClickViewIds(R.id.iv_flag);

        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(onlineFontAdapter);
        rv_local_font.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_local_font.setAdapter(localFontAdapter);

        EventBus.getDefault().register(this);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if (onlineFontAdapter != null) {
            if (isLatest) {
                getLatestFonts();
            }

            onlineFontAdapter.notifyDataSetChanged();
        }
    }
}
