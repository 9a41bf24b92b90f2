/*
 * Presents fonts for caption text. Fonts found in the userFonts cache folder are listed directly,
 * and server font categories are shown as pager tabs after a synthetic recent tab. Picking a font
 * that has a local file, or a font file returned to onActivityResult for request code 120, is
 * turned into a ShotImageTextStyle, converted with FontDTO.createFromTextStyle and passed to
 * FontListener.onFontSelected. init must call initView before getLocalFonts, because getLocalFonts
 * appends to the adapter created there. The tags list is shared by reference with
 * FontPagerAdapter.
 */
package com.brareto.animation_video.ui.textstyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.FontStyleTagBinding;
import com.brareto.animation_video.model.FontDTO;
import com.brareto.animation_video.model.ShotImageTextStyle;
import com.brareto.animation_video.model.response.ResponseBookDecorateTag;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.FontListener;
import com.brareto.network.Http;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.LogUtils;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontPickerFragment extends LazyInitFragment {

	private FontStyleTagBinding binding;
	/**
	 * Set only through newInstance and cleared in onDestroy; the pager pages and list rows receive
	 * or read it too.
	 */
	private FontListener listener;
	private FontListAdapter fontAdapter;
	/**
	 * Refilled by getFontsTag and then given the recent entry at index 0 by initTagSelectorVP, so
	 * pager positions equal indices in this list.
	 */
	private List<ResponseBookDecorateTag> tags = new ArrayList<>();

	public static FontPickerFragment newInstance(FontListener listener) {
		FontPickerFragment fragment = new FontPickerFragment();
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FontStyleTagBinding.inflate(inflater);
		return binding.getRoot();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listener = null;
	}

	@Override
	protected void init() {
		initView();
		getLocalFonts();
		getFontsTag();
	}

	protected void initView() {
		binding.localFontText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				binding.tipText.setVisibility(View.VISIBLE);

				// Slides the tip in from one parent width to the right to its resting place over
				// half a second.
				TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
				animation.setDuration(500);
				animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
				binding.tipText.startAnimation(animation);
			}
		});

		binding.iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reverse slide, out to the right; the view is set to GONE straight after the
				// animation starts.
				TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
				animation.setDuration(500);
				animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
				binding.tipText.startAnimation(animation);
				binding.tipText.setVisibility(View.GONE);
			}
		});

		binding.titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDelFontDlg();
			}
		});

		binding.tipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the in-app web page route, passing the guide address as webUrl.
				Postcard postcard = ARouter.getInstance().build("/app/shareWebView");
				postcard.withString("webUrl", "https://www.fontguide.example/guide/ruhetianjiabendiziti.html").navigation();
			}
		});
		binding.emptyLayout.retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry simply fetches the tags again; getFontsTag clears tags before refilling,
				// so the recent entry is not duplicated.
				getFontsTag();
			}
		});
		fontAdapter = new FontListAdapter();
		fontAdapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> onFontItemClick(adapter, view, position));
		binding.fontList.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.fontList.setAdapter(fontAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 120 is handled, and data must then carry the
		// chosen file's Uri.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 120) {
				Uri uri = data.getData();
				String fontPath = FileUtils2.getPathFromUri(getContext(), uri);
				// The Uri is resolved to a file path first. If no file exists there, the user is
				// asked to change the path or file name and try again.
				if (!FileUtils2.isFileExists(fontPath)) {
					ToastUtils2.show("选择的文件有误，建议修改文件路径或者文件名称再试试");
					return;
				}
				String extension = FileUtils2.getFileExtension(fontPath).toLowerCase();
				// The extension is lowercased and matched with contains. For example, /fonts/A.TTF
				// passes and gives font name A, typeface A.TTF and the full path as the file path.
				if (extension.contains("ttf") || extension.contains("otf") || extension.contains("ttc")) {
					ShotImageTextStyle textStyle = new ShotImageTextStyle();
					textStyle.setFontName(FileUtils2.getFileNameNoExtension(fontPath));
					textStyle.setTypeface(FileUtils2.getFileName(fontPath));
					textStyle.setTypeFaceFilePath(fontPath);
					if (listener != null) {
						listener.onFontSelected(FontDTO.createFromTextStyle(textStyle));
					}

				} else {
					LogUtils.i("本地字体：" + fontPath);
					ToastUtils2.show("您选择的字体文件格式有误");
				}

			}
		}

	}

	private void onFontItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Only fonts whose local file exists are applied here; tapping a row without one does
		// nothing.
		FontDTO fontDTO = (FontDTO) adapter.getItem(position);
		if (fontDTO != null) {
			if (FileUtils2.isFileExists(fontDTO.getLocalFilePath())) {
				//使用此字体
				ShotImageTextStyle textStyle = new ShotImageTextStyle();
				textStyle.setFontName(fontDTO.getFont_name());
				textStyle.setTypeface(fontDTO.getLocalFileName());
				textStyle.setTypeFaceFilePath(fontDTO.getLocalFilePath());
				if (listener != null) {
					listener.onFontSelected(FontDTO.createFromTextStyle(textStyle));
				}
				// Redraws every row so convert moves the in-use label to the newly selected path,
				// then passes the font to a new RecentFontStore's save.
				fontAdapter.notifyDataSetChanged();
				new RecentFontStore().save(fontDTO);

			}
		}

	}

	/**
	 * 获取字体库tag标签
	 */
	private void getFontsTag() {
		AnimVideoInterface service = Http.create(AnimVideoInterface.class);
		service.getFontLibraryTagList().subscribe(new MainListSubscriber<ResponseBookDecorateTag>() {
			@Override
			public boolean handleException(NetworkException e) {
				binding.emptyLayout.loadingView.setVisibility(View.VISIBLE);
				return super.handleException(e);
			}

			@Override
			protected void onResult(List<ResponseBookDecorateTag> list) {
				// A null list leaves the view as it is; an empty list hides the loading view but
				// builds no pager.
				if (list != null) {
					binding.emptyLayout.loadingView.setVisibility(View.GONE);
					if (list.size() > 0) {
						tags.clear();
						tags.addAll(list);
						initTagSelectorVP();
					}
				}
			}
		});
	}

	/**
	 * 获取本地添加的字体
	 */
	private void getLocalFonts() {
		// Scans the folder directly; a missing folder or an unreadable listing yields no fonts.
		String fontPath = com.brareto.animation_video.task.storage.CacheFiles.getCacheFile("userFonts").getAbsolutePath();
		File fontFile = new File(fontPath);
		List<String> fileList = new ArrayList<>();
		if (fontFile.exists()) {
			String[] files = fontFile.list();
			// Turns each bare name into a full path in place; for example, a.ttf becomes the
			// folder path plus /a.ttf.
			if (files != null) {
				// 进行转化
				for (int i = 0; i < files.length; i++) {
					String file = files[i];
					files[i] = fontPath + "/" + file;
				}
				fileList.addAll(Arrays.asList(files));
			}
		}
		List<FontDTO> fonts = new ArrayList<>();
		for (int i = 0; i < fileList.size(); i++) {
			String file = fileList.get(i);
			String extension = FileUtils2.getFileExtension(file).toLowerCase();
			// Unlike onActivityResult, the lowercased extension must equal ttf, otf or ttc
			// exactly. The file name serves as both id and local file name.
			if ("ttf".equals(extension) || "otf".equals(extension) || "ttc".equals(extension)) {
				FontDTO fontDTO = new FontDTO();
				fontDTO.setId(FileUtils2.getFileName(file));
				fontDTO.setLocalFilePath(file);
				fontDTO.setFont_name(FileUtils2.getFileNameNoExtension(file));
				fontDTO.setLocalFileName(FileUtils2.getFileName(file));
				fonts.add(fontDTO);
			}
		}
		// The how-to tip is shown only when no local fonts were found.
		if (fonts.size() == 0) {
			binding.tipLayout.setVisibility(View.VISIBLE);
		} else {
			binding.tipLayout.setVisibility(View.GONE);
		}
		// Appends to whatever the adapter already holds rather than replacing it.
		fontAdapter.addData(fonts);
	}

	/**
	 * 设置字体分类viewPager
	 */
	private void initTagSelectorVP() {
		// Builds the synthetic recent category with type 1 and id -1, inserted at index 0 so it is
		// the first tab.
		ResponseBookDecorateTag lately = new ResponseBookDecorateTag(1);
		lately.setId("-1");
		lately.setName("最近");
		tags.add(0, lately);

		FontPagerAdapter adapter = new FontPagerAdapter(getChildFragmentManager(), tags);
		// Keeps every category page alive off screen.
		binding.fontPager.setOffscreenPageLimit(tags.size());
		binding.fontPager.setAdapter(adapter);
		binding.tabLayout.setupWithViewPager(binding.fontPager);

		for (int i = 0; i < tags.size(); i++) {
			XTabLayout.Tab tab = binding.tabLayout.getTabAt(i);
			ResponseBookDecorateTag selectorTag = tags.get(i);

			// The recent tab passes its mipmap resource id as a string, which getTabView parses
			// back into an integer; other tabs load the tag's preview image.
			if (tab != null && selectorTag != null) {
				//根据type设置tabItem样式
				if (selectorTag.getType() == 1) {
					//最近tab 因为使用本地图片固定设置一下
					tab.setCustomView(adapter.getTabView(1, R.mipmap.anim_video_bg_decorate_lately + ""));
				} else {
					tab.setCustomView(adapter.getTabView(0, selectorTag.getPre_img()));
				}
			}
		}

		// Index 1 is the first server category because recent sits at 0; the size check counts
		// recent too.
		if (tags.size() > 1) {
			//默认选中接口返回的第一个分类
			binding.fontPager.setCurrentItem(1);
		}
	}

	/**
	 * Both the close icon and the confirm button only dismiss the dialog, and tapping outside
	 * dismisses it as well.
	 */
	private void showDelFontDlg() {
		View view = LinearLayout.inflate(getActivity(), R.layout.anim_video_dialog_del_local_font, null);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
		dialog.setCanceledOnTouchOutside(true);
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
	 * Pages over the same list object as the enclosing tags field.
	 */
	class FontPagerAdapter extends FragmentPagerAdapter {
		private List<ResponseBookDecorateTag> tags;

		FontPagerAdapter(FragmentManager fragmentManager, List<ResponseBookDecorateTag> tags) {
			super(fragmentManager);
			this.tags = tags;
		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets the tag id, whether it is the recent tab (type 1), and the picker's
			// current listener.
			ResponseBookDecorateTag tag = tags.get(position);
			//返回分类对应的字体fragment
			return FontFragment.newInstance(tag.getId(), tag.getType() == 1, listener);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tags.get(position).getName();
		}

		/**
		 * 返回tab标签页 view
		 */
		View getTabView(int type, String iconUrl) {
			// Type 1 treats iconUrl as a decimal resource id for Glide; any other type loads it as
			// an image address.
			View v = LayoutInflater.from(getContext()).inflate(R.layout.anim_video_item_book_decorate_selector, null);
			ImageView tabView = v.findViewById(R.id.iv_item_book_decorate_selector);
			if (type == 1) {
				//最近tab 默认加载了一张本地图
				Glide.with(v.getContext()).load(Integer.valueOf(iconUrl)).into(tabView);
			} else {
				Glide.with(v.getContext()).load(iconUrl).into(tabView);
			}
			return v;
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter names its stored fragments by this id, so the id is built from
			// the tag's name and id rather than the position; for example, name A with id 7 hashes
			// NewFontStyleA7.
			String positionTag = "NewFontStyle".concat(tags.get(position).getName().concat(String.valueOf(tags.get(position).getId())));
			long id = positionTag.hashCode();
			return id;
		}

		//禁止viewpager缓存
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every page as removed whenever the
			// data set changes, so pages are rebuilt instead of reused.
			return POSITION_NONE;
		}
	}

	/**
	 * Rows for the local font list; taps on iv_flag are registered as child clicks.
	 */
	class FontListAdapter extends BaseQuickAdapter<FontDTO, BaseViewHolder> {

		public FontListAdapter() {
			super(R.layout.anim_video_layout_textfont_item_label, null);
			addChildClickViewIds(R.id.iv_flag);
		}

		@Override
		protected void convert(BaseViewHolder holder, FontDTO item) {
			// A row shows a preview image when the font has one, and otherwise shows its name as
			// text.
			if (TextUtils.isEmpty(item.getPre_img())) {
				holder.setText(R.id.tv_name, item.getFont_name());
				holder.setVisible(R.id.tv_name, true);
				holder.setVisible(R.id.iv_name, false);
			} else {
				holder.setVisible(R.id.iv_name, true);
				holder.setVisible(R.id.tv_name, false);
				Glide.with(holder.itemView.getContext()).load(item.getPre_img()).into((ImageView) holder.getView(R.id.iv_name));
			}
			// With a local file, the row shows the use label, reading in use when its path equals
			// the listener's current font path; without one, it shows iv_flag instead.
			if (FileUtils2.isFileExists(item.getLocalFilePath())) {
				holder.setVisible(R.id.iv_flag, false);
				holder.setVisible(R.id.tv_use, true);
				if (listener != null && TextUtils.equals(item.getLocalFilePath(), listener.getCurrentFontPath())) {
					holder.setText(R.id.tv_use, "使用中");
				} else {
					holder.setText(R.id.tv_use, "使用");
				}
			} else {
				holder.setVisible(R.id.iv_flag, true);
				holder.setVisible(R.id.tv_use, false);
			}
		}
	}
}
