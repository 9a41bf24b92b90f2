/*
 * Lets the user pick a caption font either from server-tagged pages or from font files in the user
 * font directory, and reports each choice to the CaptionFontStyleChangedListener passed to
 * getInstance. When LazyFragment2 calls fetchData, the fragment scans the local directory into
 * TxtFontAdapter and requests the tag list. On success it prepends a recent tag and builds one
 * ChangeFontFragment page per tag, bound to the XTabLayout. The local-font panel slides in and out
 * on button clicks. A font file returned through onActivityResult is checked by extension before
 * it is reported. initView must run before fetchData, because the fetch paths use the views and
 * adapter it creates.
 */
package com.valtara.time3d.fragment;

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
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.VCore.net.Result;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.LogUtil;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.valtara.time3d.R;
import com.valtara.time3d.net.Time3dApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeFontTagFragment extends LazyFragment2 implements View.OnClickListener {
    private TxtFontAdapter textLocalFontAdapter;
    private CaptionFontStyleChangedListener captionStyleChangedListener;
    private LinearLayout ll_local_fonts, view_empty;
    private RecyclerView rv_local_font;
    private RelativeLayout rlGuideLocalFont;
    private XTabLayout xtlFontTagSelector;
    /**
     * Server tags, with the recent tag inserted at index 0 by initTagSelectorVP; FPagerAdapter is
     * handed this same list object.
     */
    private List<BookDecorateTag> tagList = new ArrayList<>();
    private ViewPager vpFontList;
    /**
     * onActivityResult handles a result only when it carries this request code together with
     * RESULT_OK.
     */
    private static final int REQUEST_GET_FONT = 120;

    /**
     * Requests the tag list. An error or failure shows the empty view with its retry button, while
     * a non-null list hides it. Only a non-empty list replaces tagList and rebuilds the pager, so
     * an empty list hides the empty view and leaves the tabs as they were. The null checks skip
     * the view update when view_empty was never assigned.
     */
    private void getFontsTag() {
        Time3dApi.getInstance().getFontLibraryTagList().subscribe(new ApiSubcriber<TimeListResult<BookDecorateTag>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view_empty != null)
                    view_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(Result result) {
                if (view_empty != null)
                    view_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(TimeListResult<BookDecorateTag> result) {
                if (result.list != null && view_empty != null) {
                    view_empty.setVisibility(View.GONE);
                    if (result.list.size() > 0) {
                        // Clearing first makes a retry replace the old tags instead of appending
                        // to them; initTagSelectorVP adds the recent tag back afterwards.
                        tagList.clear();
                        tagList.addAll(result.list);
                        initTagSelectorVP();
                    }
                }

            }
        });
    }

    /**
     * The listener is kept only in this field and not in the fragment arguments, and fetchData
     * throws if it is null.
     */
    public static ChangeFontTagFragment getInstance(CaptionFontStyleChangedListener captionStyleChangedListener) {
        ChangeFontTagFragment fragment = new ChangeFontTagFragment();
        fragment.captionStyleChangedListener = captionStyleChangedListener;
        return fragment;
    }

    /**
     * Turns every entry of the user font directory into a full path, keeps those whose lower-cased
     * extension is exactly ttf, otf or ttc, and wraps each kept path in a FontDTO whose id is the
     * file name. A directory holding a .ttf font and a .txt file therefore yields one FontDTO.
     * When file.list() returns null, no fonts are added.
     */
    private void getLocalFonts() {
        String dir = FileManager2.get().getFileUserFontDirectory();
        File file = new File(dir);
        List<String> ames = new ArrayList<>();
        if (file.exists()) {
            String[] allName = file.list();
            if (allName != null) {
                for (int i = 0; i < allName.length; i++) {
                    allName[i] = dir + "/" + allName[i];
                }
                ames.addAll(Arrays.asList(allName));
            }
        }
        List<FontDTO> list = new ArrayList<>();
        for (int i = 0; i < ames.size(); i++) {
            String temp = ames.get(i);
            String ext = FileUtils2.getFileExtension(temp).toLowerCase();
            if ("ttf".equals(ext) || "otf".equals(ext) || "ttc".equals(ext)) {
                FontDTO dto = new FontDTO();
                dto.setId(FileUtils2.getFileName(temp));
                dto.setLocalFilePath(temp);
                dto.setFont_name(FileUtils2.getFileNameNoExtension(temp));
                dto.setLocalFileName(FileUtils2.getFileName(temp));
                list.add(dto);
            }
        }
        // The import guide row appears only when no usable font was found. The new rows are
        // appended to the adapter, not swapped in.
        rlGuideLocalFont.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        //绑定
        textLocalFontAdapter.addData(list);
    }

    /**
     * Inserts the recent tag (type 1, id -1) at the front, then builds the pager and tab strip
     * from tagList. The offscreen limit equals the tag count, so page fragments are kept once
     * created. The recent tab loads a drawable resource id passed as a decimal string, and other
     * tabs load the tag's preview image. With at least one server tag, the pager opens on index 1,
     * the first server tag, instead of the recent page.
     */
    private void initTagSelectorVP() {
        BookDecorateTag zuijinTag = new BookDecorateTag(1);
        zuijinTag.setId("-1");
        zuijinTag.setName("最近");
        tagList.add(0, zuijinTag);
        FPagerAdapter fPagerAdapter = new FPagerAdapter(getChildFragmentManager(), tagList);
        vpFontList.setOffscreenPageLimit(tagList.size());
        vpFontList.setAdapter(fPagerAdapter);
        xtlFontTagSelector.setupWithViewPager(vpFontList);

        for (int i = 0; i < tagList.size(); i++) {
            XTabLayout.Tab tab = xtlFontTagSelector.getTabAt(i);
            BookDecorateTag tag = tagList.get(i);
            if (tab != null && tag != null) {
                if (tag.getType() == 1) {
                    tab.setCustomView(fPagerAdapter.getTabView(1, "" + R.drawable.bg_decorate_lately));
                } else {
                    tab.setCustomView(fPagerAdapter.getTabView(0, tag.getPre_img()));
                }
            }
        }
        if (tagList.size() > 1) {
            vpFontList.setCurrentItem(1);
        }
    }

    /**
     * Each page is a ChangeFontFragment for its tag id, flagged as the recent page when the tag
     * type is 1, and sharing the outer listener.
     */
    class FPagerAdapter extends FragmentPagerAdapter {
        private List<BookDecorateTag> mTagList;

        FPagerAdapter(FragmentManager fm, List<BookDecorateTag> list) {
            super(fm);
            mTagList = list;
        }

        @Override
        public int getCount() {
            return mTagList.size();
        }

        /**
         * Hashes a fixed prefix plus the tag's name and id. FragmentPagerAdapter uses this id to
         * name its fragments, so a page fragment follows the tag's identity rather than its
         * position.
         */
        @Override
        public long getItemId(int position) {
            return "NewFontStyle".concat(mTagList.get(position).getName().concat(String.valueOf(mTagList.get(position).getId())))
                    .hashCode();
        }

        /**
         * POSITION_NONE marks every existing page as changed on notifyDataSetChanged, so the pager
         * asks for its items again.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }


        @Override
        public Fragment getItem(int i) {
            BookDecorateTag tag = mTagList.get(i);
            return ChangeFontFragment.getInstance(tag.getId(), tag.getType() == 1, captionStyleChangedListener);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mTagList.get(position).getName();
        }

        /**
         * Type 1 parses resId as an integer and loads that drawable resource; any other type
         * passes the string straight to Glide. A type 1 call with a non-numeric string throws
         * NumberFormatException.
         */
        View getTabView(int type, String resId) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_book_decorate_selector, null);
            ImageView iv_item_book_decorate_selector = item.findViewById(R.id.iv_item_book_decorate_selector);
            RequestManager requestManager = Glide.with(item.getContext());
            (type == 1 ? requestManager.load(Integer.valueOf(resId)) : requestManager.load(resId)).into(iv_item_book_decorate_selector);
            return item;
        }
    }

    /**
     * LazyFragment2 calls this once per view, after the view exists and the page is visible. It
     * throws IllegalStateException when no listener was set, then loads local fonts before
     * requesting tags.
     */
    @Override
    public void fetchData() {
        if (captionStyleChangedListener == null) {
            throw new IllegalStateException("CaptionStyleChangedListener不能为空");
        }
        getLocalFonts();
        getFontsTag();

    }

    @Override
    protected int initRootView() {
        return R.layout.fragment_font_style_tag;
    }

    @Override
    protected void initView() {
        // The retry button re-runs only the tag request; the local list is not rescanned.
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
        // Row clicks go to onLocalFontItemClick, which reads the FontDTO at the clicked position.
        textLocalFontAdapter.setOnItemClickListener((adapter, view, position) -> onLocalFontItemClick(adapter, view, position));
        rv_local_font.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_local_font.setAdapter(textLocalFontAdapter);
    }

    /**
     * Resolves the picked file's path and shows a toast, then stops, if the file is missing or its
     * extension does not contain ttf, otf or ttc. Otherwise it reports a FontDTO built from the
     * path. The extension test uses contains, unlike the exact match in getLocalFonts. The file is
     * not added to the local list here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GET_FONT) {
            Uri uri = data.getData();
            String path = FileUtils2.getPathFromUri(getContext(), uri);
            if (!FileUtils2.isFileExists(path)) {
                ToastUtils2.show("选择的文件有误，建议修改文件路径或者文件名称再试试");
                return;
            }
            String ext = FileUtils2.getFileExtension(path).toLowerCase();
            if (ext.contains("ttf") || ext.contains("otf") || ext.contains("ttc")) {/*ok*/} else {
                LogUtil.log("本地字体：" + path);
                ToastUtils2.show("您选择的字体文件格式有误");
                return;
            }
            FontDTO dto = new FontDTO();
            dto.setLocalFilePath(path);
            dto.setLocalFileName(FileUtils2.getFileName(path));
            dto.setFont_name(FileUtils2.getFileNameNoExtension(path));
            if (captionStyleChangedListener != null) {
                captionStyleChangedListener.fontChanged(dto);
            }
        }
    }

    /**
     * A row shows the preview image when pre_img is non-empty, otherwise the font name as text. If
     * the row's file exists, it shows the use label, marked in use when the path equals the
     * listener's current font path. If the file is missing, it shows iv_flag instead.
     */
    class TxtFontAdapter extends BaseQuickAdapter<FontDTO, BaseViewHolder> {

        public TxtFontAdapter() {
            super(R.layout.layout_textfont_item_label, null);
            addChildClickViewIds(R.id.iv_flag);
        }


        @Override
        protected void convert(BaseViewHolder helper, FontDTO item) {
            if (TextUtils.isEmpty(item.getPre_img())) {
                helper.setText(R.id.tv_name, item.getFont_name());
                helper.setVisible(R.id.tv_name, true);
                helper.setVisible(R.id.iv_name, false);
            } else {
                helper.setVisible(R.id.iv_name, true);
                helper.setVisible(R.id.tv_name, false);
                Glide.with(helper.itemView.getContext()).load(item.getPre_img())
                        .into((ImageView) helper.getView(R.id.iv_name));
            }

            //处理-使用按钮
            if (FileUtils2.isFileExists(item.getLocalFilePath())) {
                helper.setVisible(R.id.iv_flag, false);
                helper.setVisible(R.id.tv_use, true);
                if (captionStyleChangedListener != null && TextUtils.equals(item.getLocalFilePath(), captionStyleChangedListener.getCurrentFontPath())) {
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_local_font) {
            // Made visible before the animation starts, so the slide is seen. The x offset runs
            // from one parent width to zero over 500 ms.
            ll_local_fonts.setVisibility(View.VISIBLE);
            TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            mHiddenAction.setDuration(500);
            mHiddenAction.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.accelerate_decelerate_interpolator));
            ll_local_fonts.startAnimation(mHiddenAction);
            return;
        }
        if (v.getId() == R.id.iv_cancel) {
            // Slides the panel from zero to one parent width to the right, and sets the panel to
            // GONE in the same call that starts the animation.
            TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            mHiddenAction.setDuration(500);
            mHiddenAction.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.accelerate_decelerate_interpolator));
            ll_local_fonts.startAnimation(mHiddenAction);
            ll_local_fonts.setVisibility(View.GONE);
            return;
        }
        if (v.getId() == R.id.tv_del) {//提示删除
            showDelFontDlg();
            return;
        }
        if (v.getId() == R.id.rl_guide_local_font) {//跳转到导入指南
            ARouter.getInstance().build("/app/shareWebView")
                    .withString("webUrl", "https://www.appstudio.example/guide/ruhetianjiabendiziti.html")
                    .navigation();
            return;
        }
        if (v.getId() == R.id.tryAgainBt) {//再次重试获取数据
            getFontsTag();
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Close, ok and a touch outside the dialog all dismiss it; no other action is attached.
     */
    private void showDelFontDlg() {
        View view = LinearLayout.inflate(getActivity(), R.layout.timeline_dialog_del_local_font, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view).create();
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Skips rows whose file no longer exists. Otherwise it reports a new FontDTO carrying only the
     * path, file name and font name, without a check for a null listener; fetchData has already
     * required the listener. The list is then redrawn so the in-use label moves, and the original
     * dto is passed to addLatelyList.
     */
    private void onLocalFontItemClick(BaseQuickAdapter adapter, View view, int position) {
        FontDTO dto = (FontDTO) adapter.getItem(position);
        if (dto == null || !FileUtils2.isFileExists(dto.getLocalFilePath())) {
            return;
        }
        FontDTO newDto = new FontDTO();
        newDto.setLocalFilePath(dto.getLocalFilePath());
        newDto.setLocalFileName(dto.getLocalFileName());
        newDto.setFont_name(dto.getFont_name());
        captionStyleChangedListener.fontChanged(newDto);
        textLocalFontAdapter.notifyDataSetChanged();
        TxtFontLatestUtil txtFontLatestUtil = new TxtFontLatestUtil();
        txtFontLatestUtil.addLatelyList(dto);
    }
}
