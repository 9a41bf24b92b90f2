/*
 * Shows the six text layout choices in a horizontal list and reports a tapped choice to the
 * AlignListener given to newInstance, as an alignment code plus a vertical flag. The list is built
 * lazily in init. Its starting highlight comes from the listener's current vertical flag and align
 * index. Without a listener nothing is built and taps are ignored.
 */
package com.brareto.animation_video.ui.textstyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.animation_video.adapter.TextAlignAdapter;
import com.brareto.animation_video.databinding.TextAlignFragmentBaseBinding;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.AlignListener;

/**
 * 文本排版
 */
public class AlignFragment extends LazyInitFragment {

	private TextAlignFragmentBaseBinding binding;
	/**
	 * Held only in this field, not in the arguments, and cleared in onDestroy; every entry point
	 * checks it for null first.
	 */
	private AlignListener listener;
	private TextAlignAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = TextAlignFragmentBaseBinding.inflate(inflater);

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

	/**
	 * Maps the stored state onto the list's six rows: horizontal rows are 0 to 2 and vertical rows
	 * are 3 to 5. For example, vertical with align index 1 selects row 4; an index outside 0 to 2
	 * leaves the highlight unchanged.
	 */
	private void updateAlignSelection(boolean isSelect, int currentAlignIndex) {
		switch (currentAlignIndex) {
			case 0:
				adapter.setSelectIndex(isSelect ? 3 : 0);
				break;
			case 1:
				adapter.setSelectIndex(isSelect ? 4 : 1);
				break;
			case 2:
				adapter.setSelectIndex(isSelect ? 5 : 2);
				break;
			default:
				break;
		}
	}

	public static AlignFragment newInstance(AlignListener listener) {
		AlignFragment fragment = new AlignFragment();
		fragment.listener = listener;

		return fragment;
	}

	private void onAlignItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
		if (listener == null) {
			return;
		}
		TextAlignAdapter adapter = (TextAlignAdapter) quickAdapter;

		String name = adapter.getItem(i);
		if (name == null) {
			return;
		}
		// The highlight moves before the name is matched, so a name outside the six cases is still
		// highlighted but nothing is sent.
		adapter.setSelectIndex(i);

		// Codes sent are horizontal left 0, centre 1 and right 2, then vertical left 3, centre 4
		// and right 5; the vertical flag is true only for the last three.
		switch (name) {
			case "水平左对齐":
				listener.fontAlign(0);
				listener.fontVertical(false);
				break;
			case "水平右对齐":
				listener.fontAlign(2);
				listener.fontVertical(false);
				break;
			case "水平居中":
				listener.fontAlign(1);
				listener.fontVertical(false);
				break;
			case "垂直左对齐":
				listener.fontAlign(3);
				listener.fontVertical(true);
				break;
			case "垂直居中":
				listener.fontAlign(4);
				listener.fontVertical(true);
				break;
			case "垂直右对齐":
				listener.fontAlign(5);
				listener.fontVertical(true);
				break;
		}
	}

	protected void initView() {
		if (this.listener == null) {
			return;
		}
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(binding.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
		binding.recyclerView.setHasFixedSize(true);
		binding.recyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new TextAlignAdapter();
		adapter.setOnItemClickListener((BaseQuickAdapter<?, ?> quickAdapter, View view, int i) -> onAlignItemClick(quickAdapter, view, i));
		binding.recyclerView.setAdapter(adapter);
		if (listener != null) {
			updateAlignSelection(listener.isVertical(), listener.getAlignIndex());
		}
	}
}
