/*
 * Assigns the fragment's bound fields from views found in the source layout and routes clicks on
 * five views to clickView through debouncing listeners. Each clickable view is kept in its own
 * field so unbind can detach its listener. unbind nulls the fragment's view fields, which is the
 * state the fragment's null checks on view_empty depend on.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class TextFontWithTagFragment_ViewBinding implements Unbinder {
	private TextFontWithTagFragment target;

	private View guideLocalFontView;

	private View localFontView;

	private View delView;

	private View cancelView;

	private View tryAgainView;

	public TextFontWithTagFragment_ViewBinding(final TextFontWithTagFragment target, View source) {
		this.target = target;

		View view;
		// Required lookups throw an exception naming the field when the id is absent or the view
		// has a different type.
		target.rv_local_font = Utils.findRequiredViewAsType(source, R.id.rv_local_font, "field 'rv_local_font'", RecyclerView.class);
		target.ll_local_fonts = Utils.findRequiredViewAsType(source, R.id.ll_local_fonts,
																	 "field 'll_local_fonts'",
																	 LinearLayout.class);
		target.view_empty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'view_empty'",
																 LinearLayout.class);
		target.xtlFontTagSelector = Utils.findRequiredViewAsType(	source,
																				R.id.xtl_font_tag_selector,
																				"field 'xtlFontTagSelector'",
																				XTabLayout.class);
		target.vpFontList = Utils.findRequiredViewAsType(source, R.id.vp_font_list,
																 "field 'vpFontList'",
																 ViewPager.class);
		// rl_guide_local_font is both a bound field and a click target, so it is found once and
		// then cast.
		view = Utils.findRequiredView(source, R.id.rl_guide_local_font, "field 'rlGuideLocalFont' and method 'clickView'");
		target.rlGuideLocalFont = Utils.castView(view, R.id.rl_guide_local_font,
																		 "field 'rlGuideLocalFont'",
																		 RelativeLayout.class);
		guideLocalFontView = view;
		// The debouncing listener collapses rapid repeated clicks into a single clickView call.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickView(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_local_font, "method 'clickView'");
		localFontView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickView(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_del, "method 'clickView'");
		delView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickView(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'clickView'");
		cancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickView(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'clickView'");
		tryAgainView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickView(v);
			}
		});
	}

	@Override
	public void unbind() {
		TextFontWithTagFragment target = this.target;
		// A second call throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rv_local_font = null;
		target.ll_local_fonts = null;
		target.view_empty = null;
		target.xtlFontTagSelector = null;
		target.vpFontList = null;
		target.rlGuideLocalFont = null;

		// Detaching listeners stops the views from keeping the fragment reachable through their
		// click handlers.
		guideLocalFontView.setOnClickListener(null);
		guideLocalFontView = null;
		localFontView.setOnClickListener(null);
		localFontView = null;
		delView.setOnClickListener(null);
		delView = null;
		cancelView.setOnClickListener(null);
		cancelView = null;
		tryAgainView.setOnClickListener(null);
		tryAgainView = null;
	}
}
