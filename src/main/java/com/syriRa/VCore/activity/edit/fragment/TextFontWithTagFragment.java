/*
 * Shows the font picker for the text style editor. It has a tab strip driven by a ViewPager, where
 * each tab is a server font tag plus a leading recent tab and each page is a TextFontFragment. It
 * also has a slide-in panel listing font files found in the user fonts directory. Local fonts are
 * scanned when the view is created, while tags are fetched in fetchData, and a successful reply
 * rebuilds the pager. A font chosen from the local list or picked through onActivityResult is
 * reported to editCallback, the host activity attached in onAttach.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.syriRa.VCore.activity.edit.PhotoTextActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_txt.RecentFontStore;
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
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextFontWithTagFragment extends LazyFragment {

	@BindView(R.id.rv_local_font)
	RecyclerView rv_local_font;
	@BindView(R.id.ll_local_fonts)
	LinearLayout ll_local_fonts;
	@BindView(R.id.view_empty)
	LinearLayout view_empty;
	@BindView(R.id.xtl_font_tag_selector)
	XTabLayout	xtlFontTagSelector;
	@BindView(R.id.vp_font_list)
	ViewPager	vpFontList;
	@BindView(R.id.rl_guide_local_font)
	RelativeLayout rlGuideLocalFont;

	/**
	 * Host listener set in onAttach; every font choice made in this fragment is passed to it.
	 */
	private TextStyleChangeListener	editCallback;
	private FontListAdapter			fontAdapter;
	/**
	 * Set in onViewCreated and shared with every tag page; local rows compare their file name
	 * against its typeface to show the in-use label.
	 */
	private ShotImageTextStyle style;

	/**
	 * Backs the pager and is the same list object handed to TagPagerAdapter, so its order is the
	 * tab order.
	 */
	private final List<BookDecorateTag> tags = new ArrayList<>();

	public static TextFontWithTagFragment newInstance(ShotImageTextStyle style) {
		TextFontWithTagFragment fragment = new TextFontWithTagFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("textStyle", style);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * On error or failure the empty view with its retry button is shown. view_empty is null once
	 * bindings are cleared, and in that case a successful reply is dropped entirely.
	 */
	private void getFontsTag() {
		ApiClient.listFontTags().subscribe(new ResultObserver<ListResult<BookDecorateTag>>() {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				if (view_empty != null) view_empty.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailed(Result body) {
				if (view_empty != null) view_empty.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResult(ListResult<BookDecorateTag> tagListResult) {
				if (tagListResult.list != null) {
					if (view_empty != null) {
						view_empty.setVisibility(View.GONE);
						if (tagListResult.list.size() > 0) {
							// Clearing first matters for retries, because initTagSelectorVP
							// inserts a recent entry each time; without it a second success would
							// stack duplicate recent tabs.
							tags.clear();
							tags.addAll(tagListResult.list);
							initTagSelectorVP();
						}
					}
				}
			}
		});
	}

	/**
	 * Lists the user fonts directory and fills the local panel with every file that has a font
	 * extension.
	 */
	private void getLocalFonts() {
		String fontDir = DirectoryManager.getInstance().getUserFontsDir();
		File file = new File(fontDir);
		List<String> originFonts = new ArrayList<>();
		if (file.exists()) {
			String[] files = file.list();
			// File.list returns null when the path is not a readable directory, so this falls back
			// to an empty array.
			if (files == null) files = new String[0];
			for (int i = 0; i < files.length; i++) {
				// Turns bare names into full paths; for example, "Hei.ttf" in "/x/fonts" becomes
				// "/x/fonts/Hei.ttf".
				files[i] = (fontDir + "/" + files[i]);
			}
			originFonts.addAll(Arrays.asList(files));
		}

		List<TextFont> localFonts = new ArrayList<>();
		for (int i = 0; i < originFonts.size(); i++) {
			String fontPath = originFonts.get(i);
			// The extension is lowercased so "Hei.TTF" still matches; only exact ttf, otf or ttc
			// extensions pass, so a "woff" file is skipped.
			String filePostFix = FileUtils2.getFileExtension(fontPath).toLowerCase();
			if ("ttf".equals(filePostFix) || "otf".equals(filePostFix) || "ttc".equals(filePostFix)) {
				TextFont textFont = new TextFont();
				textFont.setLocalFilePath(fontPath);
				textFont.setFont_name(FileUtils2.getFileNameNoExtension(fontPath));
				textFont.setLocalFileName(FileUtils2.getFileName(fontPath));
				localFonts.add(textFont);
			}
		}
		// The guide to adding local fonts is shown only when the scan yields no usable font.
		rlGuideLocalFont.setVisibility(localFonts.size() != 0 ? View.GONE : View.VISIBLE);
		// addData appends to the list; each onViewCreated builds a fresh adapter, so rows are not
		// doubled.
		fontAdapter.addData(localFonts);
	}

	private void initTagSelectorVP() {
		// The "recent" tab is always shown first
		BookDecorateTag recent = new BookDecorateTag(1);
		recent.setId("-1");
		recent.setName("最近");

		// Inserting at index 0 shifts every server tag by one, which is why the pager is later
		// opened at index 1.
		tags.add(0, recent);

		TagPagerAdapter adapter = new TagPagerAdapter(getChildFragmentManager(), tags, style);
		// A limit equal to the tag count keeps every page's fragment alive, so switching tabs does
		// not rebuild a page.
		vpFontList.setOffscreenPageLimit(tags.size());
		vpFontList.setAdapter(adapter);
		// Tabs exist only after setupWithViewPager, so the custom icon views are attached
		// afterwards.
		xtlFontTagSelector.setupWithViewPager(vpFontList);
		for (int i = 0; i < tags.size(); i++) {
			XTabLayout.Tab tab = xtlFontTagSelector.getTabAt(i);
			BookDecorateTag tag = tags.get(i);
			if (tab != null && tag != null) {
				if (tag.getType() == 1) {
					// Drawable resource id of the "recent" tab icon
					tab.setCustomView(adapter.getTabView(1, "2131230985"));
				} else {
					// Server tags use their preview image URL as the tab icon.
					tab.setCustomView(adapter.getTabView(0, tag.getPre_img()));
				}
			}
		}
		// Opens on the first server tag rather than recent; with three server tags there are four
		// tabs, and index 1 is the first of them.
		if (tags.size() > 1) vpFontList.setCurrentItem(1);
	}

	@OnClick({ R.id.tv_local_font, R.id.tv_del, R.id.iv_cancel, R.id.rl_guide_local_font, R.id.tryAgainBt })
	public void clickView(View view) {
		switch (view.getId()) {
			case R.id.rl_guide_local_font: {
				WebViewActivity.start(activity, "https://www.app.example/guide/ruhetianjiabendiziti.html", "");
				break;
			}
			case R.id.tv_local_font: {
				ll_local_fonts.setVisibility(View.VISIBLE);
				// Slides the panel in from one parent width to the right (x = 1.0) to its place (x
				// = 0) over 500 ms.
				TranslateAnimation animal = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
																			1.0f,
																			Animation.RELATIVE_TO_PARENT,
																			0.0f,
																			Animation.RELATIVE_TO_PARENT,
																			0.0f,
																			Animation.RELATIVE_TO_PARENT,
																			0.0f);
				animal.setDuration(500);
				animal.setInterpolator(AnimationUtils.loadInterpolator(	getContext(),
																				android.R.anim.accelerate_decelerate_interpolator));
				ll_local_fonts.startAnimation(animal);
				break;
			}
			case R.id.iv_cancel: {

				// Plays the reverse slide, from its place out to the right edge.
				TranslateAnimation animal = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
																			0.0f,
																			Animation.RELATIVE_TO_PARENT,
																			1.0f,
																			Animation.RELATIVE_TO_PARENT,
																			0.0f,
																			Animation.RELATIVE_TO_PARENT,
																			0.0f);
				animal.setDuration(500);
				animal.setInterpolator(AnimationUtils.loadInterpolator(	getContext(),
																				android.R.anim.accelerate_decelerate_interpolator));
				ll_local_fonts.startAnimation(animal);
				ll_local_fonts.setVisibility(View.GONE);
				break;
			}
			case R.id.tv_del: {
				showDelFontDlg();
				break;
			}
			// Retry from the empty view repeats the whole tag request.
			case R.id.tryAgainBt: {
				getFontsTag();
				break;
			}
		}
	}

	/**
	 * Builds the dialog from a custom layout; both the close and OK buttons dismiss it, and a
	 * touch outside cancels it.
	 */
	private void showDelFontDlg() {
		View customView = LinearLayout.inflate(activity, R.layout.dlg_del_local_font, null);

		MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
		builder.customView(customView, false);
		builder.canceledOnTouchOutside(true);
		MaterialDialog dlg = builder.build();
		customView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		customView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}

	@Override
	public void fetchData() {
		getFontsTag();
	}

	class TagPagerAdapter extends FragmentPagerAdapter {

		private final List<BookDecorateTag> tags;
		private final ShotImageTextStyle style;

		TagPagerAdapter(FragmentManager fm, List<BookDecorateTag> tags, ShotImageTextStyle style) {
			super(fm);
			this.tags = tags;
			this.style = style;
		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public Fragment getItem(int position) {
			BookDecorateTag item = tags.get(position);
			// Each page gets its tag id and a flag that is true only for the recent tag (type 1).
			return TextFontFragment.newInstance(style, item.getId(), item.getType() == 1);
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter names its cached fragments by this id, so each tag needs a
			// distinct value; the recent tag, for example, hashes "NewTextFont" followed by its
			// name and "-1".
			return "NewTextFont".concat(tags.get(position).getName().concat(String.valueOf(tags.get(position).getId()))).hashCode();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tags.get(position).getName();
		}

		// type 1: image is a drawable resource id, otherwise an image url
		View getTabView(int type, String image) {
			View root = LayoutInflater	.from(getContext())
												.inflate(R.layout.item_book_decorate_selector, null);
			ImageView iv = root.findViewById(R.id.iv_item_book_decorate_selector);
			if (type == 1) {
				// Integer.valueOf throws NumberFormatException if the string is not numeric.
				ImageLoader.loadResourceImage(getContext(), Integer.valueOf(image), iv);
			} else {
				ImageLoader.loadImage(getContext(), image, iv);
			}
			return root;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
			// so pages are re-created instead of kept at their old positions.
			return POSITION_NONE;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 120: a font file picked from storage
		if (resultCode == Activity.RESULT_OK && requestCode == 120) {
			Uri uri = data.getData();
			String path = FileUtils2.getPath(getContext(), uri);

			if (!FileUtils2.isFileExists(path)) {
				ToastUtils2.showShort("选择的文件有误，建议修改文件路径或者文件名称再试试");
				return;
			}

			String filePostFix = FileUtils2.getFileExtension(path).toLowerCase();

			// This check uses contains rather than the exact match in getLocalFonts, so any
			// extension containing one of these substrings is accepted.
			if (filePostFix.contains("ttf") || filePostFix.contains("otf") || filePostFix.contains("ttc")) {
				TextFont textFont = new TextFont();
				textFont.setFont_name(FileUtils2.getFileNameNoExtension(path));
				textFont.setLocalFileName(FileUtils2.getFileName(path));
				textFont.setLocalFilePath(path);
				if (editCallback != null) {
					// The picked file is applied directly through editCallback and is not added to
					// the local list.
					editCallback.onTextStyleChanged(0, "", "", textFont, 0, 0);
				}
			} else {
				LogUtils.e("本地字体：" + path);
				ToastUtils2.showShort("您选择的字体文件格式有误");
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_text_font_with_tag;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the fragment is attached to any other activity.
		editCallback = (PhotoTextActivity) context;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments are set by newInstance; if they hold no style, the editor's current style
		// is used.
		this.style = (ShotImageTextStyle) getArguments().getSerializable("textStyle");
		if (this.style == null) {
			this.style = AVFileEditor.getInstance().getCurrentTextStyle();
		}
		fontAdapter = new FontListAdapter();
		fontAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				TextFont tf = fontAdapter.getItem(position);
				// Rows whose file no longer exists are ignored. After a font is applied, the list
				// is redrawn so the in-use label moves, and the font is recorded in the recent
				// store.
				if (tf != null && FileUtils2.isFileExists(tf.getLocalFilePath())) {
					editCallback.onTextStyleChanged(0, "", "", tf, 0, 0);
					fontAdapter.notifyDataSetChanged();
					new RecentFontStore().addRecent(tf);
				}
			}
		});
		rv_local_font.setLayoutManager(new LinearLayoutManager(getContext()));
		rv_local_font.setAdapter(fontAdapter);
		getLocalFonts();
	}

	@Override
	public void refreshView() {
		// fontAdapter is null until onViewCreated has run.
		if (fontAdapter != null) {
			fontAdapter.notifyDataSetChanged();
		}
	}

	class FontListAdapter extends BaseQuickAdapter<TextFont, BaseViewHolder> {
		public FontListAdapter() {
			super(R.layout.layout_textfont_item, null);
		}

		@Override
		protected void convert(BaseViewHolder helper, TextFont item) {
			// A font without a preview shows its name as text; otherwise the preview image is
			// loaded with Glide and the text is hidden.
			if (TextUtils.isEmpty(item.getPre_img())) {
				helper.setText(R.id.tv_name, item.getFont_name());
				helper.setGone(R.id.tv_name, false);
				helper.setGone(R.id.iv_name, true);
			} else {
				helper.setGone(R.id.iv_name, false);
				helper.setGone(R.id.tv_name, true);
				Glide	.with(getContext())
						.load(item.getPre_img())
						.into((ImageView) helper.getView(R.id.iv_name));
			}
			// The flag icon shows when the file is missing. Otherwise the use button shows, marked
			// in use when the file name equals the style's typeface.
			if (FileUtils2.isFileExists(item.getLocalFilePath())) {
				helper.setGone(R.id.iv_flag, true);
				helper.setGone(R.id.tv_use, false);
				if (item.getLocalFileName().equals(style.getTypeface())) {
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
}
