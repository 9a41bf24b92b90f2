/*
 * Shows a caption font picker with three sources: a tabbed pager of font categories fetched
 * through TimelineApi, a sliding panel of font files found in the user fonts directory, and a file
 * returned to onActivityResult under REQUEST_GET_FONT. Each chosen font becomes a
 * ShotImageTextStyle, is converted with FontDTO.createFromTextStyle and is handed to
 * captionStyleChangedListener.fontChanged. fetchData needs the listener passed to getInstance, and
 * it fills views that initView looks up, so initView must run first. The local panel marks the row
 * whose path equals the listener's current font path, and refreshView redraws that mark after the
 * font changes elsewhere.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.anima.model.ShotImageTextStyle;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.VCore.net.Result;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.common.StoragePaths;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.bean.BookDecorateTag;
import com.valtara.timeline.refactor.bean.FontDTO;
import com.valtara.timeline.refactor.fragment.EffectChecker;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontStyleChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//改变字体样式的Fragment
public class ChangeFontTagFragment extends LazyLoadFragment implements View.OnClickListener, EffectChecker {
    /**
     * Request code that onActivityResult matches before it treats the returned Uri as a font file
     * the user picked.
     */
    private static final int REQUEST_GET_FONT = 120;
    private XTabLayout xtlFontTagSelector;
    private ViewPager vpFontList;
    /**
     * Filled from the server response and then given a synthetic first tag; FPagerAdapter holds
     * this same list instance, so its page count follows every change made here.
     */
    private List<BookDecorateTag> tagList = new ArrayList<>();
    /**
     * Set only by getInstance, not through the arguments Bundle, so a fragment created any other
     * way has no listener and fetchData throws.
     */
    private CaptionFontStyleChangedListener captionStyleChangedListener;

    private CheckBox effectAll;
    private RecyclerView rv_local_font;
    private LinearLayout ll_local_fonts;
    private RelativeLayout rlGuideLocalFont;
    private LinearLayout view_empty;

    /**
     * Backs the local fonts panel; getLocalFonts fills it, and onFontItemClick and refreshView
     * rebind it so the in-use label moves.
     */
    private TxtFontAdapter textLocalFontAdapter;

    public static ChangeFontTagFragment getInstance(CaptionFontStyleChangedListener captionStyleChangedListener) {
        ChangeFontTagFragment frag = new ChangeFontTagFragment();
        frag.captionStyleChangedListener = captionStyleChangedListener;
        return frag;
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_font_style_tag;
    }

    @Override
    protected void initView() {
        effectAll = mRootView.findViewById(R.id.effectAll).findViewById(R.id.effectAll);
        mRootView.findViewById(R.id.tv_local_font).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_del).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_guide_local_font).setOnClickListener(this);
        mRootView.findViewById(R.id.tryAgainBt).setOnClickListener(this);

        rv_local_font = mRootView.findViewById(R.id.rv_local_font);
        ll_local_fonts = mRootView.findViewById(R.id.ll_local_fonts);
        view_empty = mRootView.findViewById(R.id.view_empty);

        xtlFontTagSelector = mRootView.findViewById(R.id.xtl_font_tag_selector);
        vpFontList = mRootView.findViewById(R.id.vp_font_list);

        rlGuideLocalFont = mRootView.findViewById(R.id.rl_guide_local_font);

        textLocalFontAdapter = new TxtFontAdapter();
        // Row taps go through onFontItemClick, which ignores rows whose file is missing.
        textLocalFontAdapter.setOnItemClickListener((adapter, view, position) -> onFontItemClick(adapter, view, position));

        rv_local_font.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_local_font.setAdapter(textLocalFontAdapter);
    }

    @Override
    public void fetchData() {
        // Fails fast, because every font selection in this fragment is reported only through this
        // listener.
        if (captionStyleChangedListener == null) {
            throw new IllegalStateException("CaptionStyleChangedListener不能为空");
        }

        // The local scan runs synchronously; the tag request completes later in its observer
        // callbacks.
        getLocalFonts();
        getFontsTag();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks return here, so data is only read for RESULT_OK.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == REQUEST_GET_FONT) {

            Uri uri = data.getData();
            String filepath = FileUtils2.getPath(getContext(), uri);

            if (!FileUtils2.isFileExists(filepath)) {
                ToastUtils2.showShort("选择的文件有误，建议修改文件路径或者文件名称再试试");
                return;
            }

            // The check uses contains rather than equality, so any lower-cased extension holding
            // ttf, otf or ttc passes; getLocalFonts accepts only those three exact extensions.
            String ext = FileUtils2.getFileExtension(filepath).toLowerCase();
            if (!ext.contains("ttf") && !ext.contains("otf") && !ext.contains("ttc")) {
                LogUtils.e("本地字体：" + filepath);
                ToastUtils2.showShort("您选择的字体文件格式有误");
                return;
            }

            // The font name is taken from the file name without its extension, and the typeface
            // from the full file name.
            ShotImageTextStyle textStyle = new ShotImageTextStyle();
            textStyle.setFontName(FileUtils2.getFileNameNoExtension(filepath));
            textStyle.setTypeface(FileUtils2.getFileName(filepath));
            textStyle.setTypeFaceFilePath(filepath);

            // The picked file is reported to the listener but is not added to the local panel or
            // to the recent list.
            if (captionStyleChangedListener != null) {
                captionStyleChangedListener.fontChanged(FontDTO.createFromTextStyle(textStyle));
            }
        }
    }

    private void getFontsTag() {
        // onError and onFailed both show the empty view with its retry button; onResult hides it.
        TimelineApi.getFontTags().subscribe(new ResultObserver<TimeListResult<BookDecorateTag>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view_empty != null) {
                    view_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(Result failure) {
                if (view_empty != null) {
                    view_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(TimeListResult<BookDecorateTag> tagTimeListResult) {

                // A non-null list hides the empty view even when it holds no tags, but the pager
                // is built only when there is at least one tag.
                if (tagTimeListResult.list != null && view_empty != null) {
                    view_empty.setVisibility(View.GONE);
                    if (tagTimeListResult.list.size() > 0) {
                        // The list is cleared before refilling, so a retry through tryAgainBt
                        // replaces the tags instead of appending to them.
                        tagList.clear();
                        tagList.addAll(tagTimeListResult.list);

                        initTagSelectorVP();

                    }
                }
            }
        });
    }

    private void initTagSelectorVP() {
        // Type 1 marks this local tag, which has id "-1"; it goes to index 0, so server tags start
        // at page 1.
        BookDecorateTag bookDecorateTag = new BookDecorateTag(1);
        bookDecorateTag.setId("-1");
        bookDecorateTag.setName("最近");
        tagList.add(0, bookDecorateTag);

        FPagerAdapter adapter = new FPagerAdapter(getChildFragmentManager(), tagList);
        // The limit equals the page count, so every category fragment stays alive while the user
        // switches tabs.
        vpFontList.setOffscreenPageLimit(tagList.size());
        vpFontList.setAdapter(adapter);

        // setupWithViewPager creates one tab per page; the loop then replaces each tab's view with
        // an image.
        xtlFontTagSelector.setupWithViewPager(vpFontList);
        for (int i = 0; i < tagList.size(); i++) {
            XTabLayout.Tab tab = xtlFontTagSelector.getTabAt(i);
            BookDecorateTag decorateTag = tagList.get(i);
            if (tab != null && decorateTag != null) {
                if (decorateTag.getType() == 1) {
                    // A drawable resource id is passed as a String, and getTabView parses it back
                    // with Integer.valueOf because type is 1.
                    tab.setCustomView(adapter.getTabView(1, R.drawable.bg_decorate_lately + ""));
                } else {
                    tab.setCustomView(adapter.getTabView(0, decorateTag.getPre_img()));
                }
            }
        }
        // Opens on the first server tag instead of the synthetic one; with 3 server tags there are
        // 4 pages and page 1 is shown.
        if (tagList.size() > 1) {
            vpFontList.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Animation animation;
        if (v.getId() == R.id.tv_local_font) {
            ll_local_fonts.setVisibility(View.VISIBLE);
            // Slides the panel in from one parent width to the right over 500 ms.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            animation.setDuration(500);
            animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
            ll_local_fonts.startAnimation(animation);
        } else if (v.getId() == R.id.iv_cancel) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            animation.setDuration(500);
            animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
            ll_local_fonts.startAnimation(animation);
            // The panel becomes GONE as soon as the slide-out animation starts.
            ll_local_fonts.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_del) {
            showDelFontDlg();
        } else if (v.getId() == R.id.rl_guide_local_font) {
            // Opens the local-font guide in the app's web view route through ARouter.
            ARouter.getInstance().build("/app/shareWebView").withString("webUrl", "https://docs.example/guide/ruhetianjiabendiziti.html").navigation();
        } else if (v.getId() == R.id.tryAgainBt) {
            getFontsTag();
        }
    }

    /**
     * Both dialog buttons only dismiss it; no font file is removed here.
     */
    private void showDelFontDlg() {
        View rootView = LinearLayout.inflate(getActivity(), R.layout.timeline_dialog_del_local_font, null);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Scans the user fonts directory for files with the extension ttf, otf or ttc, compared in
     * lower case, and appends one FontDTO per file to the local adapter. Both the id and the local
     * file name are the file name. A missing or unreadable directory yields no rows, and the guide
     * is then shown.
     */
    private void getLocalFonts() {
        String fontDir = StoragePaths.getInstance().getUserFontsDir();
        File dirFile = new File(fontDir);
        List<String> paths = new ArrayList<>();
        if (dirFile.exists()) {
            String[] children = dirFile.list();
            if (children != null) {
                // File.list gives bare names, so each one is prefixed with the directory to form
                // the path that later isFileExists checks use.
                for (int i = 0; i < children.length; i++) children[i] = fontDir + "/" + children[i];
                paths.addAll(Arrays.asList(children));
            }
        }
        List<FontDTO> fontDTOS = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String childPath = paths.get(i);
            String extension = FileUtils2.getFileExtension(childPath).toLowerCase();
            if ("ttf".equals(extension) || "otf".equals(extension) || "ttc".equals(extension)) {
                FontDTO fontDTO = new FontDTO();

                fontDTO.setId(FileUtils2.getFileName(childPath));
                fontDTO.setLocalFilePath(childPath);
                fontDTO.setFont_name(FileUtils2.getFileNameNoExtension(childPath));
                fontDTO.setLocalFileName(FileUtils2.getFileName(childPath));
                fontDTOS.add(fontDTO);
            }
        }
        rlGuideLocalFont.setVisibility(fontDTOS.size() == 0 ? View.VISIBLE : View.GONE);
        // addData appends to the rows already in the adapter instead of replacing them.
        textLocalFontAdapter.addData(fontDTOS);
    }

    private void onFontItemClick(BaseQuickAdapter adapter, View view, int position) {
        FontDTO item = (FontDTO) adapter.getItem(position);
        // Rows whose file is no longer on disk are ignored, which matches the flag shown for them
        // in convert.
        if (item == null || !FileUtils2.isFileExists(item.getLocalFilePath())) {
            return;
        }

        ShotImageTextStyle textStyle = new ShotImageTextStyle();
        textStyle.setFontName(item.getFont_name());
        textStyle.setTypeface(item.getLocalFileName());
        textStyle.setTypeFaceFilePath(item.getLocalFilePath());

        captionStyleChangedListener.fontChanged(FontDTO.createFromTextStyle(textStyle));
        // Rebinds every row so the in-use label follows the listener's current font path.
        textLocalFontAdapter.notifyDataSetChanged();

        TxtFontLatestUtil txtFontLatestUtil = new TxtFontLatestUtil();
        // Records the chosen font through TxtFontLatestUtil.addLatelyList.
        txtFontLatestUtil.addLatelyList(item);
    }

    @Override
    public boolean effectAll() {
        // Reports false until initView has found the checkbox.
        return effectAll != null && effectAll.isChecked();
    }

    @Override
    public void refreshView() {
        if (textLocalFontAdapter != null) {
            textLocalFontAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inner class so that convert can read captionStyleChangedListener to find the font in use.
     */
    class TxtFontAdapter extends BaseQuickAdapter<FontDTO, BaseViewHolder> {

        public TxtFontAdapter() {
            super(R.layout.layout_textfont_item_label, null);
            addChildClickViewIds(R.id.iv_flag);
        }


        @Override
        protected void convert(BaseViewHolder helper, FontDTO item) {
            // Shows the font name as text when there is no preview image, and otherwise loads the
            // preview with Glide into iv_name.
            if (TextUtils.isEmpty(item.getPre_img())) {
                helper.setText(R.id.tv_name, item.getFont_name());
                helper.setVisible(R.id.tv_name, true);
                helper.setVisible(R.id.iv_name, false);
            } else {
                helper.setVisible(R.id.iv_name, true);
                helper.setVisible(R.id.tv_name, false);
                Glide.with(helper.itemView.getContext()).load(item.getPre_img()).into((ImageView) helper.getView(R.id.iv_name));
            }

            // A row whose file exists shows the use label, with 使用中 only when its path equals the
            // listener's current font path; any other row shows iv_flag instead.
            if (FileUtils2.isFileExists(item.getLocalFilePath())) {
                helper.setVisible(R.id.iv_flag, false);
                helper.setVisible(R.id.tv_use, true);
                if (captionStyleChangedListener != null
                        && TextUtils.equals(item.getLocalFilePath(), captionStyleChangedListener.getCurrentFontPath())) {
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

    /**
     * One ChangeFontFragment per tag, built over the fragment's own list instance.
     */
    class FPagerAdapter extends FragmentPagerAdapter {
        private List<BookDecorateTag> mTagList;

        FPagerAdapter(FragmentManager fm, List<BookDecorateTag> list) {
            super(fm);
            mTagList = list;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the adapter is
            // notified.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mTagList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            BookDecorateTag decorateTag = mTagList.get(position);
            // Passes whether this is the type 1 tag together with the tag id and the shared
            // listener.
            return ChangeFontFragment.getInstance(decorateTag.getId(), decorateTag.getType() == 1, captionStyleChangedListener);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter uses this id to look up an existing fragment, so the key comes
            // from the tag's name and id rather than its position; the first page is keyed on the
            // hash of "NewFontStyle最近-1".
            return ("NewFontStyle".concat(mTagList.get(position).getName().concat(String.valueOf(mTagList.get(position).getId())))).hashCode();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTagList.get(position).getName();
        }

        View getTabView(int type, String url) {
            // Inflated without a parent, because XTabLayout attaches it as the tab's custom view.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_book_decorate_selector, null);
            ImageView iv = view.findViewById(R.id.iv_item_book_decorate_selector);
            RequestManager requestManager = Glide.with(view.getContext());
            if (type == 1) {
                requestManager.load(Integer.valueOf(url)).into(iv);
            } else {
                requestManager.load(url).into(iv);
            }
            return view;
        }
    }
}
