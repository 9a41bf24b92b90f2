/*
 * Shows a font picker that fetches font tags from the server into a tab strip paged by a
 * ViewPager, plus a slide-in panel that lists font files found in the user's font directory.
 * fetchData starts the tag request; a non-empty reply is copied into tags, two fixed entries with
 * ids "-2" and "-1" are put at the front, and one NewTextFontFragment page is built per tag.
 * onViewCreated builds the local-font adapter before scanning the directory, because getLocalFonts
 * adds its results to that adapter. Picking a local font from the list, or a file returned to
 * onActivityResult, becomes a ShotImageTextStyle passed to the host activity, which onAttach casts
 * to TextStyleCallback.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.ShotImageTextStyle;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.model.TextFont;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.BookDecorateTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewTextFontWithTagFragment extends LazyFragment {

    /**
     * Set in onAttach from the host context, so the host must implement TextStyleCallback or the
     * cast throws ClassCastException.
     */
    private TextStyleCallback listener;
    /**
     * Shared by the tab strip and TabPagerAdapter, which holds this same list, so changing it
     * changes the pager's page count.
     */
    private final List<BookDecorateTag> tags = new ArrayList<>();

    @BindView(R.id.rv_local_font)
    RecyclerView rv_local_font;
    @BindView(R.id.ll_local_fonts)
    LinearLayout ll_local_fonts;
    @BindView(R.id.view_empty)
    LinearLayout view_empty;
    @BindView(R.id.xtl_font_tag_selector)
    XTabLayout xtlFontTagSelector;
    @BindView(R.id.vp_font_list)
    ViewPager vpFontList;
    @BindView(R.id.rl_guide_local_font)
    RelativeLayout rlGuideLocalFont;


    /**
     * Created in onViewCreated; getLocalFonts and refreshView use it, and refreshView checks it
     * for null in case it runs before the view exists.
     */
    private FontListAdapter fontAdapter;
    public static NewTextFontWithTagFragment newInstance() {
        return new NewTextFontWithTagFragment();
    }

    private void getFontsTag() {
        // The callbacks may arrive after unbind has set the bound views to null, so each one
        // checks view_empty before using it.
        ApiClient.listFontTags().subscribe(new ResultObserver<ListResult<BookDecorateTag>>() {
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
            public void onResult(ListResult<BookDecorateTag> r) {
                // Tags are replaced only when the view is still bound and the list is non-empty;
                // an empty list hides the empty view but leaves the tabs unchanged.
                if (r.list != null) {
                    if (view_empty != null) {
                        view_empty.setVisibility(View.GONE);
                        if (r.list.size() > 0) {
                            // Clearing first keeps a retry from adding the two fixed tabs again,
                            // because initTagSelectorVP inserts them on every call.
                            tags.clear();
                            tags.addAll(r.list);
                            initTagSelectorVP();
                        }
                    }
                }

            }
        });
    }



    /**
     * Lists every entry in the user font directory as a full path, keeps names whose lower-cased
     * extension is exactly ttf, otf or ttc, and appends them to the adapter. A missing directory
     * or a null listing gives an empty result. For example "a.TTF" is kept, with id and file name
     * "a.TTF" and display name "a".
     */
    private void getLocalFonts() {
        String baseDir = DirectoryManager.getInstance().getUserFontsDir();
        File fontDir = new File(baseDir);
        List<String> fontFiles = new ArrayList<>();
        if (fontDir.exists()) {
            String[] files = fontDir.list();
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    // File.list returns bare names, so each one gets the directory and a slash in
                    // front to form a full path.
                    files[i] = baseDir + "/" + files[i];
                }
                fontFiles.addAll(Arrays.asList(files));
            }
        }
        List<TextFont> fonts = new ArrayList<>();
        for (int i = 0; i < fontFiles.size(); ++i) {
            String fontFilePath = fontFiles.get(i);
            String extension = FileUtils2.getFileExtension(fontFilePath);
            extension = extension.toLowerCase();
            if ("ttf".equals(extension) || "otf".equals(extension) || "ttc".equals(extension)) {
                TextFont font = new TextFont();
                font.setId(FileUtils2.getFileName(fontFilePath));
                font.setLocalFilePath(fontFilePath);
                font.setFont_name(FileUtils2.getFileNameNoExtension(fontFilePath));
                font.setLocalFileName(FileUtils2.getFileName(fontFilePath));
                fonts.add(font);
            }
        }
        // The guide row is shown only when no usable font file was found.
        rlGuideLocalFont.setVisibility(fonts.size() == 0 ? View.VISIBLE : View.GONE);
        fontAdapter.addData(fonts);
    }

    /**
     * Puts type 2 at index 0 and type 1 at index 1 ahead of the server tags, then links the pager
     * and tabs and gives every tab a custom icon view.
     */
    private void initTagSelectorVP() {
        //收藏
        BookDecorateTag fav = new BookDecorateTag(2);
        fav.setId("-2");
        fav.setName("收藏");
        tags.add(0, fav);
        //最近
        BookDecorateTag recent = new BookDecorateTag(1);
        recent.setId("-1");
        recent.setName("最近");
        tags.add(1, recent);
        TabPagerAdapter fragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tags);
        // A limit equal to the tag count keeps every page's fragment alive instead of rebuilding
        // it when the user swipes away.
        vpFontList.setOffscreenPageLimit(tags.size());
        vpFontList.setAdapter(fragmentPagerAdapter);
        // setupWithViewPager creates the tabs, so getTabAt can only find them after this call.
        xtlFontTagSelector.setupWithViewPager(vpFontList);
        for (int i = 0; i < tags.size(); i++) {
            XTabLayout.Tab tab = xtlFontTagSelector.getTabAt(i);
            BookDecorateTag tag = tags.get(i);
            if (tab != null && tag != null) {
                if (tag.getType() == 1) {
                    // Both fixed tabs pass type 1 to getTabView, so their string is parsed as an
                    // integer; server tags pass type 0 with their image URL.
                    tab.setCustomView(fragmentPagerAdapter.getTabView(1, "2131230985"));//最近
                } else if (tag.getType() == 2) {
                    tab.setCustomView(fragmentPagerAdapter.getTabView(1, "2131232030"));//收藏
                } else {
                    tab.setCustomView(fragmentPagerAdapter.getTabView(0, tag.getPre_img()));
                }
            }
        }
        // Index 2 is the first server tag, so that tab opens first. For example, with three server
        // tags the list holds five entries and index 2 is the first of the three.
        if (tags.size() > 2) {
            vpFontList.setCurrentItem(2);
        }
    }

    /**
     * Builds one NewTextFontFragment per tag from the tag's id and type.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<BookDecorateTag> tags;

        TabPagerAdapter(FragmentManager fm, List<BookDecorateTag> lists) {
            super(fm);
            this.tags = lists;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            BookDecorateTag tag = tags.get(position);
            return NewTextFontFragment.newInstance(tag.getId(), tag.getType());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }

        /**
         * FragmentPagerAdapter uses this id to find an existing fragment again, so it comes from
         * the tag's name and id rather than its position. For example, name "A" and id "5" give
         * the hash of "NewTextFontA5".
         */
        @Override
        public long getItemId(int position) {
            return ("NewTextFont".concat(tags.get(position).getName().concat(String.valueOf(tags.get(position).getId())))).hashCode();
        }

        /**
         * The width parameter carries the icon source: a string parsed with Integer.valueOf when
         * type is 1, otherwise a string loaded through ImageLoader.loadImage.
         */
        View getTabView(int type, String width) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_book_decorate_selector, null);
            ImageView icon = (ImageView) v.findViewById(R.id.iv_item_book_decorate_selector);
            // type 1: drawable resource id given as a string, otherwise an image url
            if (type == 1) {
                ImageLoader.loadResourceImage(getContext(), Integer.valueOf(width), icon);
            } else {
                ImageLoader.loadImage(getContext(), width, icon);
            }
            return v;
        }
    }

    @Override
    public void fetchData() {
        getFontsTag();
    }


    /**
     * Guarded clicks from the bound views all come here, and the switch picks the action from the
     * view id.
     */
    @OnClick({R.id.rl_guide_local_font, R.id.tv_local_font, R.id.tv_del, R.id.iv_cancel, R.id.tryAgainBt})
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.tryAgainBt:
                // Retry repeats the tag request; onResult hides the empty view once a list
                // arrives.
                getFontsTag();
                break;
            case R.id.rl_guide_local_font:
                WebViewActivity.start(activity, "https://www.app.example/guide/ruhetianjiabendiziti.html","");
                break;
            case R.id.tv_local_font:
                // The panel is made visible before it slides, so the animation runs on a laid-out
                // view.
                ll_local_fonts.setVisibility(View.VISIBLE);
                //动画
                TranslateAnimation animation =
                        new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT,
                                1,
                                TranslateAnimation.RELATIVE_TO_PARENT,
                                0,
                                TranslateAnimation.RELATIVE_TO_PARENT,
                                0,
                                TranslateAnimation.RELATIVE_TO_PARENT,
                                0);
                // Starts one parent width to the right (X from 1 to 0), so the panel slides in
                // from the right edge over 500 ms.
                animation.setDuration(500);
                animation.setInterpolator(
                        AnimationUtils.loadInterpolator(
                                getContext(),
                                android.R.anim.accelerate_decelerate_interpolator));
                ll_local_fonts.startAnimation(animation);
                break;
            case R.id.iv_cancel:
                //动画
                TranslateAnimation animation2 =
                        new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT,
                                0,
                                TranslateAnimation.RELATIVE_TO_PARENT,
                                1,
                                TranslateAnimation.RELATIVE_TO_PARENT,
                                0,
                                TranslateAnimation.RELATIVE_TO_PARENT,
                                0);
                // Moves X from 0 to 1, the reverse of the slide-in.
                animation2.setDuration(500);
                animation2.setInterpolator(
                        AnimationUtils.loadInterpolator(
                                getContext(),
                                android.R.anim.accelerate_decelerate_interpolator));
                ll_local_fonts.startAnimation(animation2);
                ll_local_fonts.setVisibility(View.GONE);
                break;
            case R.id.tv_del:
                showDelFontDlg();
                break;
        }
    }

    private void showDelFontDlg() {
        // The dialog uses the custom layout dlg_del_local_font, and both its close and OK views
        // just dismiss it.
        View dlgView = LinearLayout.inflate(activity, R.layout.dlg_del_local_font, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.customView(dlgView, false);
        builder.canceledOnTouchOutside(true);
        final MaterialDialog dlg = builder.build();
        dlgView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        dlgView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 120 is handled, and only when the result is RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 120) {
                Uri uri = data.getData();
                // The content Uri is turned into a file path; a path with no file behind it stops
                // here with a toast.
                String fontPath = FileUtils2.getPath(getContext(), uri);
                if (!FileUtils2.isFileExists(fontPath)) {
                    ToastUtils2.showShort("选择的文件有误，建议修改文件路径或者文件名称再试试");
                    return;
                }
                String extension = FileUtils2.getFileExtension(fontPath);
                extension = extension.toLowerCase();
                // Uses contains rather than the exact match in getLocalFonts, so any extension
                // that includes ttf, otf or ttc is accepted.
                if (!(extension.contains("ttf") || extension.contains("otf") || extension.contains("ttc"))) {
                    LogUtils.e("本地字体：" + fontPath);
                    ToastUtils2.showShort("您选择的字体文件格式有误");
                    return;
                }
                ShotImageTextStyle style = new ShotImageTextStyle();
                style.setFontName(FileUtils2.getFileNameNoExtension(fontPath));
                style.setTypeface(FileUtils2.getFileName(fontPath));
                style.setTypeFaceFilePath(fontPath);
                if (listener != null) {
                    // The same style fields and the same second argument, 7, are used when a font
                    // is picked from the local list.
                    listener.applyTextStyle(style, 7);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (TextStyleCallback) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before getLocalFonts runs at the end of this method, because the
        // scan adds its results to it.
        fontAdapter = new FontListAdapter();
        fontAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                TextFont t = fontAdapter.getItem(i);
                // A font whose file has been removed since the scan is ignored.
                if (t != null && FileUtils2.isFileExists(t.getLocalFilePath())) {
                    ShotImageTextStyle style = new ShotImageTextStyle();
                    style.setFontName(t.getFont_name());
                    style.setTypeface(t.getLocalFileName());
                    style.setTypeFaceFilePath(t.getLocalFilePath());
                    listener.applyTextStyle(style, 7);
                    // Rebinding all rows updates the in-use label, because convert compares each
                    // row against the host's current style.
                    fontAdapter.notifyDataSetChanged();
                    new RecentFontStore().addRecent(t);
                }
            }
        });
        fontAdapter.addChildClickViewIds(R.id.iv_flag);
        rv_local_font.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_local_font.setAdapter(fontAdapter);

        // A 60 dp blank footer is added only when the host's text parameters support setting all
        // text.
        if (listener != null && listener.getTextSetParams() != null && listener.getTextSetParams().isSupportSetAll()) {
            View footerView = new View(getContext());
            footerView.setLayoutParams(new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60)));
            fontAdapter.setFooterView(footerView);
        }

        getLocalFonts();
    }

    @Override
    public void refreshView() {
        if (fontAdapter != null) {
            fontAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_font_with_tag;
    }

    /**
     * Binds TextFont rows: a text or image title, then either a use label or the iv_flag view,
     * depending on whether the local file exists.
     */
    class FontListAdapter extends BaseQuickAdapter<TextFont, BaseViewHolder> {

        public FontListAdapter() {
            super(R.layout.layout_textfont_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, TextFont item) {
            // A font without a preview image shows its name as text; otherwise Glide loads the
            // preview and the text view is hidden.
            if (TextUtils.isEmpty(item.getPre_img())) {
                helper.setText(R.id.tv_name, item.getFont_name());
                helper.setGone(R.id.tv_name, false);
                helper.setGone(R.id.iv_name, true);
            } else {
                helper.setGone(R.id.iv_name, false);
                helper.setGone(R.id.tv_name, true);
                Glide.with(getContext())
                        .load(item.getPre_img())
                        .into((ImageView) helper.getView(R.id.iv_name));
            }
            if (FileUtils2.isFileExists(item.getLocalFilePath())) {
                helper.setGone(R.id.iv_flag, true);
                helper.setGone(R.id.tv_use, false);
                // A row reads as in use when its file name equals the typeface of the host's
                // current style; a null listener or null style shows the plain label.
                if (listener != null && listener.getCurrentStyle() != null && item.getLocalFileName().equals(listener.getCurrentStyle().getTypeface())) {
                    helper.setText(R.id.tv_use, "使用中");
                } else {
                    helper.setText(R.id.tv_use, "使用");
                }

            } else {
                // Without a file on disk the use label is hidden and iv_flag is shown instead.
                helper.setGone(R.id.iv_flag, false);
                helper.setGone(R.id.tv_use, true);
            }
        }
    }

}
