/*
 * Shows one list of text fonts inside the text editor and applies the tapped font to the current
 * text style through the host's TextStyleCallback. The arguments from newInstance pick the list:
 * type 1 shows recently used fonts whose files still exist, type 2 shows favorites, and any other
 * value loads the server list for tagId. Tapping a downloaded font, or finishing a download,
 * builds a ShotImageTextStyle, hands it to the callback, records the font as recent and posts
 * event 547, which makes every registered instance reload its local list and rebind its rows. A
 * long press toggles a favorite, and the flag icon on a row starts a download through one shared
 * MaterialDownloader.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.model.TextFont;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.FontListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.view.CommonDialog;
import com.syrira.common.utils.util.DensityUtils;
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

public class NewTextFontFragment extends LazyFragment {
    /**
     * Host activity, kept only when it implements TextStyleCallback in onAttach; when it stays
     * null, onViewCreated builds nothing and no row is ever marked as in use.
     */
    private TextStyleCallback textListener;

    @BindView(R.id.rv_content)
    RecyclerView rv_content;

    /**
     * Created only in onViewCreated after both callback checks pass; getLatestFonts and
     * loadFavoriteFonts dereference it directly, so they must run after that point.
     */
    private TextFontAdapter fontAdapter;

    /**
     * Server tag for getFonts, read from the arguments in onCreate; null when no arguments were
     * given.
     */
    private String tagId;
    /**
     * Created on the first download tap and reused for every later download; released in
     * onDestroy.
     */
    private MaterialDownloader fontDownloader;
    @BindView(R.id.ll_local_fonts)
    LinearLayout ll_local_fonts;

    /**
     * Set from the type argument in onCreate; at most one of the two flags is true, and when both
     * are false the fragment shows the server list.
     */
    private boolean showLatestFonts = false;
    private boolean showFavoriteFonts = false;
    @BindView(R.id.view_empty)
    LinearLayout view_empty;
    @BindView(R.id.tv_latest_font_tip)
    TextView tvLatestFontTip;
    @BindView(R.id.tv_favorite_font_tip)
    TextView tvFavoriteFontTip;

    /**
     * Replaces the adapter contents with the stored favorites; the empty tip shows only for an
     * empty list, and a null list leaves the adapter cleared with the tip unchanged.
     */
    private void loadFavoriteFonts() {
        fontAdapter.getData().clear();
        List<TextFont> list = new FavoriteFontStore().getFavorites(true);
        if (list != null) {
            if (tvFavoriteFontTip != null) {
                if (list.size() == 0) {
                    tvFavoriteFontTip.setVisibility(View.VISIBLE);
                } else {
                    tvFavoriteFontTip.setVisibility(View.GONE);
                }
            }
            fontAdapter.addData(list);
        }
    }

    /**
     * Packs the tag and list type into the arguments so onCreate can read them again when the
     * system recreates the fragment; type 1 means recent fonts, 2 favorites, any other value the
     * server list.
     */
    public static NewTextFontFragment newInstance(String tagId, int type) {

        NewTextFontFragment newTextFontFragment = new NewTextFontFragment();
        Bundle args = new Bundle();

        args.putString("tagId", tagId);
        args.putInt("type", type);
        newTextFontFragment.setArguments(args);
        return newTextFontFragment;
    }

    /**
     * Binds one TextFont per row: a preview image when pre_img is set, otherwise the font name as
     * text, plus either a use label or a download flag.
     */
    class TextFontAdapter extends BaseQuickAdapter<TextFont, BaseViewHolder> {

        public TextFontAdapter() {
            super(R.layout.layout_textfont_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, TextFont item) {
            if (TextUtils.isEmpty(item.getPre_img())) {
                helper.setText(R.id.tv_name, item.getFont_name());
                helper.setGone(R.id.tv_name, false);
                helper.setGone(R.id.iv_name, true);
            } else {
                helper.setGone(R.id.iv_name, false);
                helper.setGone(R.id.tv_name, true);
                Glide.with(getContext()).load(item.getPre_img()).into((ImageView) helper.getView(R.id.iv_name));
            }
            // A font counts as downloaded only if its local file exists; then the flag is hidden
            // and the use label shows, switched to the in-use text when the local file name equals
            // the typeface of the callback's current style. Example: a file a.ttf on disk with
            // current typeface a.ttf gives the in-use label, while a missing file shows only the
            // flag.
            if (FileUtils2.isFileExists(item.getLocalFilePath())) {
                helper.setGone(R.id.iv_flag, true);
                helper.setGone(R.id.tv_use, false);
                if (textListener != null
                        && textListener.getCurrentStyle() != null
                        && item.getLocalFileName().equals(textListener.getCurrentStyle().getTypeface())) {
                    helper.setText(R.id.tv_use, "使用中");
                } else {
                    helper.setText(R.id.tv_use, "使用");
                }
            } else {
                helper.setGone(R.id.iv_flag, false);
                helper.setGone(R.id.tv_use, true);
            }
        }
    }

    /**
     * Asks to add or to remove the font depending on isFavorite; only the positive button changes
     * the store, and it then posts 547 so the favorite list in every registered instance reloads.
     */
    private void showFavoriteDialog(boolean isFavorite, TextFont font) {
        CommonDialog commonDialog = new CommonDialog(getContext());
        commonDialog.setMessage(isFavorite ? "您已收藏当前字体\n是否取消收藏当前字体？" : "是否收藏当前字体？")
                .setPositiveText(isFavorite ? "取消收藏" : "收藏").setnegativeText("取消").setPositiveClick(new CommonDialog.OnPositiveClickListener() {
            @Override
            public void onPositive(View v) {
                if (isFavorite) {
                    new FavoriteFontStore().removeFavorite(font);
                } else {
                    new FavoriteFontStore().addFavorite(font);
                }
                EventBus.getDefault().post(new NotifyEvent(547));
            }
        }).show();
    }

    /**
     * Requests the server list for tagId and appends the result to the adapter without clearing it
     * first.
     */
    private void getFonts() {
        ApiClient.listFontLibraries(tagId)
                .subscribe(new ResultObserver<FontListResult>() {
                    @Override
                    public void onResult(FontListResult fontListResult) {
                        // A successful response with a null list changes nothing. The adapter is
                        // null when view setup stopped early, and the bound views become null once
                        // the view binding is cleared, so both are checked before use.
                        if (fontListResult.list != null && fontAdapter != null) {
                            if (view_empty != null) {
                                view_empty.setVisibility(View.GONE);
                            }
                            fontAdapter.addData(fontListResult.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors and failed results both reveal the empty view; only a non-null
                        // list hides it again.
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
                });
    }

    /**
     * Rebuilds the adapter from the recent fonts, removing in place each entry whose local file no
     * longer exists, so both the list and the empty tip reflect only fonts that can be applied
     * now. Example: three recent fonts with one file deleted show two rows and no tip.
     */
    private void getLatestFonts() {
        fontAdapter.getData().clear();
        List<TextFont> list = new RecentFontStore().getRecent(true);
        if (list != null) {
            Iterator<TextFont> iterator = list.iterator();
            while (iterator.hasNext()) {
                TextFont font = iterator.next();
                if (!FileUtils2.isFileExists(font.getLocalFilePath())) {
                    iterator.remove();
                }
            }

            if (tvLatestFontTip != null) {
                if (list.size() == 0) {
                    tvLatestFontTip.setVisibility(View.VISIBLE);
                } else {
                    tvLatestFontTip.setVisibility(View.GONE);
                }
            }
            fontAdapter.addData(list);
        }

    }

    /**
     * Shows a custom dialog from dlg_del_local_font; the close icon and the OK button both just
     * dismiss it, and a touch outside closes it too.
     */
    private void showDelFontDlg() {
        View view = View.inflate(activity, R.layout.dlg_del_local_font, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.customView(view, false);
        builder.canceledOnTouchOutside(true);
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

    /**
     * Handles the clicks bound in the view binding class: opening the local-font panel slides it
     * in, closing slides it out and hides it, the guide row opens a web page, and retry requests
     * the server list again.
     */
    @OnClick({R.id.tv_del, R.id.tv_local_font, R.id.iv_cancel, R.id.rl_guide_local_font, R.id.tryAgainBt})
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.tv_local_font:
                ll_local_fonts.setVisibility(View.VISIBLE);
                // X moves from one parent width (just off the right edge) to 0 while Y stays
                // fixed; the panel is made visible first so the slide is drawn over 500 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
                ll_local_fonts.startAnimation(translateAnimation);
                break;
            case R.id.tv_del:
                showDelFontDlg();
                break;
            case R.id.iv_cancel:
                // The reverse of the slide-in, from 0 to one parent width.
                TranslateAnimation outAniamtion = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
                outAniamtion.setDuration(500);
                outAniamtion.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
                ll_local_fonts.startAnimation(outAniamtion);
                ll_local_fonts.setVisibility(View.GONE);
                break;
            case R.id.rl_guide_local_font:
                WebViewActivity.start(activity, "https://docs.example/guide/ruhetianjiabendiziti.html", "");
                break;
            case R.id.tryAgainBt:
                getFonts();
                break;
        }
    }

    @Override
    public void fetchData() {
        // Picks the loader by the flags set in onCreate; recent is checked first, though only one
        // flag can be true.
        if (showLatestFonts) {
            getLatestFonts();
        } else if (showFavoriteFonts) {
            loadFavoriteFonts();
        } else {
            getFonts();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 120 is the only one handled; other results only reach the superclass.
        if (resultCode == Activity.RESULT_OK) {
            // 120: local font file picked
            if (requestCode == 120) {
                Uri uri = data.getData();
                // The picked Uri is turned into a file path, and the path must exist on disk
                // before its extension is checked.
                String fontPath = FileUtils2.getPath(getContext(), uri);
                if (FileUtils2.isFileExists(fontPath)) {
                    String suffix = FileUtils2.getFileExtension(fontPath).toLowerCase();
                    // The lowercased extension is matched by substring, so TTF, otf and ttc pass
                    // while png is rejected with a toast.
                    if (suffix.contains("ttf") || suffix.contains("otf") || suffix.contains("ttc")) {
                        // A local file gets a style whose font name is the file name without its
                        // extension and whose typeface is the full file name, with no URL. It is
                        // not recorded as recent and no event is posted, so only this adapter
                        // rebinds, and only when a callback exists.
                        ShotImageTextStyle currentStyleTmp = new ShotImageTextStyle();
                        currentStyleTmp.setFontName(FileUtils2.getFileNameNoExtension(fontPath));
                        currentStyleTmp.setTypeface(FileUtils2.getFileName(fontPath));
                        currentStyleTmp.setTypeFaceFilePath(fontPath);
                        if (textListener != null) {
                            textListener.applyTextStyle(currentStyleTmp, 7);
                            fontAdapter.notifyDataSetChanged();
                        }
                    } else {
                        LogUtils.e("本地字体：" + fontPath);
                        ToastUtils2.showShort("您选择的字体文件格式有误");
                    }
                } else {
                    ToastUtils2.showShort("选择的文件有误，建议修改文件路径或者文件名称再试试");
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves textListener null, so onViewCreated skips all of its setup.
        if (context instanceof TextStyleCallback) {
            textListener = (TextStyleCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, tagId stays null and both flags stay false, which selects the server
        // list.
        if (bundle != null) {
            tagId = bundle.getString("tagId");
            int type = bundle.getInt("type");
            if (1 == type) {
                showLatestFonts = true;
            } else if (2 == type) {
                showFavoriteFonts = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The downloader exists only if a download was ever started.
        if (fontDownloader != null) {
            fontDownloader.release();
        }
        // Matches the registration made in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the refresh touches the adapter and views; codes other than
     * 547 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {
            // 547: font lists changed
            case 547:
                refreshView();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With no callback, the method returns before the adapter is created and before super is
        // called.
        if (textListener == null) {
            return;
        }
        // Without text settings the host activity is finished, so nothing else in this fragment
        // runs.
        if (textListener.getTextSetParams() == null) {
            getActivity().finish();
            return;
        }

        fontAdapter = new TextFontAdapter();

        // Taps on fonts without a local file do nothing; the flag icon is the only way to get
        // them.
        fontAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TextFont tmpFont = fontAdapter.getItem(position);
                if (tmpFont != null && FileUtils2.isFileExists(tmpFont.getLocalFilePath())) {
                    MobclickAgent.onEvent(getContext(), "Click_Text_Font", tmpFont.getId());
                    ShotImageTextStyle currentStyleTmp = new ShotImageTextStyle();
                    currentStyleTmp.setFontName(tmpFont.getFont_name());
                    currentStyleTmp.setTypeface(tmpFont.getLocalFileName());
                    currentStyleTmp.setTypeFaceFilePath(tmpFont.getLocalFilePath());
                    currentStyleTmp.setTypeFaceUrl(tmpFont.getFont_library_url());
                    // The style built here uses the font's local file name as typeface, the same
                    // value the adapter compares to mark the in-use row.
                    textListener.applyTextStyle(currentStyleTmp, 7);
                    // The event is posted after the font is recorded as recent.
                    new RecentFontStore().addRecent(tmpFont);

                    EventBus.getDefault().post(new NotifyEvent(547));
                }
            }
        });

        // Returning true consumes the long press so it is not also handled as a tap; a missing
        // item returns false and shows no dialog.
        fontAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                TextFont tmpFont = fontAdapter.getItem(position);
                if (tmpFont == null) {
                    return false;
                }
                FavoriteFontStore store = new FavoriteFontStore();
                showFavoriteDialog(store.isFavorite(tmpFont), tmpFont);
                return true;
            }
        });

        // Only the iv_flag child starts a download. The file is written into the fonts directory
        // under the font's local file name; on completion the font is applied if a callback
        // exists, then recorded as recent, and 547 is posted so every list reloads and rebinds its
        // rows.
        fontAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_flag) {
                    TextFont font = fontAdapter.getItem(position);
                    if (font == null) {
                        return;
                    }
                    if (fontDownloader == null) {
                        fontDownloader = new MaterialDownloader(getActivity());
                    }

                    MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                    task.setUrl(font.getFont_library_url());
                    task.setFilePath(DirectoryManager.getInstance().getFontsDir() + File.separator + font.getLocalFileName());
                    fontDownloader.download(task, new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            if (textListener != null) {
                                MobclickAgent.onEvent(getContext(), "Click_Text_Font", font.getId());
                                ShotImageTextStyle currentStyleTmp = new ShotImageTextStyle();
                                currentStyleTmp.setFontName(font.getFont_name());
                                currentStyleTmp.setTypeface(font.getLocalFileName());
                                currentStyleTmp.setTypeFaceFilePath(font.getLocalFilePath());
                                currentStyleTmp.setTypeFaceUrl(font.getFont_library_url());
                                textListener.applyTextStyle(currentStyleTmp, 7);
                            }
                            new RecentFontStore().addRecent(font);

                            EventBus.getDefault().post(new NotifyEvent(547));
                        }
                    });
                }

            }
        });
        // Without this registration the child click listener above never receives taps on iv_flag.
        fontAdapter.addChildClickViewIds(R.id.iv_flag);
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(fontAdapter);
        // When the text settings support setting all, a blank 60 dp footer is added after the last
        // row.
        if (textListener.getTextSetParams().isSupportSetAll()) {
            View footer = new View(getContext());
            footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60)));
            fontAdapter.setFooterView(footer);
        }

        // EventBus throws when the same subscriber registers twice, which a second view creation
        // would otherwise do.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Last: the lazy load it starts fills the list made above.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void refreshView() {
        if (fontAdapter != null) {
            if (showLatestFonts) {
                getLatestFonts();
            }
            if (showFavoriteFonts) {
                loadFavoriteFonts();
            }
            fontAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_font;
    }
}
