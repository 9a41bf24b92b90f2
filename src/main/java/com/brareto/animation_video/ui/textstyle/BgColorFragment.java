/*
 * Lets the user pick a text background colour from a horizontal swatch list and set its opacity
 * with a seek bar, forwarding both to the BgColorListener given to newInstance. The list is the
 * Constants.CaptionColors entries with a transparent entry inserted at position 0, which stands
 * for no background. The seek bar's 0 to 100 progress is the alpha as a percentage, and the bar is
 * enabled only while a real colour is chosen.
 */
package com.brareto.animation_video.ui.textstyle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.animation_video.adapter.ColorAdapter2;
import com.brareto.animation_video.databinding.TextBgColorBaseBinding;
import com.brareto.animation_video.model.ColorBean;
import com.brareto.animation_video.model.Constants;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.BgColorListener;
import com.brareto.ui.decoration.SpaceItemDecoration;
import com.brareto.utils_standard.listener.SimpleSeekBarListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BgColorFragment extends LazyInitFragment {
	private TextBgColorBaseBinding binding;
	private BgColorListener listener;
	private ColorAdapter2 adapter;


	/**
	 * Position 0 turns the background off and locks the seek bar. Any other position turns it on
	 * and sends the swatch colour with the seek bar's alpha applied; for example, progress 60
	 * gives alpha 0.6.
	 */
	private void setBgColor(int position) {
		if (listener == null) {
			return;
		}
		if (position == 0) {
			listener.setHasBg(false, 0f);
			binding.alphaSeekBar.setEnabled(false);
		} else {
			listener.setHasBg(true, (float) binding.alphaSeekBar.getProgress() / 100f);
			ColorBean colorBean = new ColorBean(adapter.getItem(position));
			colorBean.a = (float) binding.alphaSeekBar.getProgress() / 100f;
			listener.updateBgColor(colorBean.getIntColor());
			binding.alphaSeekBar.setEnabled(true);
		}
	}

	public static BgColorFragment newInstance(BgColorListener listener) {
		BgColorFragment fragment = new BgColorFragment();
		fragment.listener = listener;

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = TextBgColorBaseBinding.inflate(inflater);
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
	}

	protected void initView() {
		if (listener == null) {
			return;
		}
		binding.list.addItemDecoration(new SpaceItemDecoration(0, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F), com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(10.0F)));
		binding.list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		binding.list.setAdapter(adapter = new ColorAdapter2());

		// A stored colour of 0 is taken as no background, so the transparent entry is highlighted
		// and the seek bar is disabled.
		boolean hasFontColor = listener.getBgColor() != 0;
		List<String> colors = new ArrayList<>(Arrays.asList(Constants.CaptionColors));
		colors.add(0, "#00000000");
		adapter.setNewDataFromString(colors);
		adapter.setSelectColor(hasFontColor ? listener.getBgColor() : Color.parseColor(colors.get(0)));
		binding.alphaSeekBar.setEnabled(hasFontColor);
		adapter.setOnItemClickListener((BaseQuickAdapter<?, ?> quickAdapter, View view, int i) -> onColorItemClick(quickAdapter, view, i));
		// Progress is set before the change listener is attached, so restoring the stored alpha
		// (0.35 becomes 35) does not echo back to setBgAlpha.
		binding.alphaSeekBar.setProgress((int) (listener.getBgAlpha() * 100f));
		binding.alphaSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (listener != null) {
					listener.setBgAlpha((float) progress / 100f);
				}
			}
		});

	}

	private void onColorItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
		setBgColor(position);
		// setBgColor runs first and reads the adapter item for the tapped position before the
		// highlight is moved.
		adapter.setCurrentPosition(position);
	}
}
