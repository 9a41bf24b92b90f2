/*
 * Inflates the area scale layout and binds the width and height fields, their wheel controls and a
 * link image. It sets no values or listeners on them, and its click handler does nothing, so no
 * data is changed.
 */
package com.valtara.time3d.fragment.sticker;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valtara.time3d.R;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.widget.WheelLineViewV2;

public class AreaScaleFragment extends LazyFragment2 implements View.OnClickListener {
	EditText et_width, et_height;
	WheelLineViewV2 progress_width, progress_height;
	ImageView iv_connect_w_h;

	/**
	 * Each call returns a new fragment with no arguments.
	 */
	public static AreaScaleFragment getInstance() {
		return new AreaScaleFragment();
	}

	@Override
	protected int initRootView() {
		return R.layout.time3d_dlg_area_scale;
	}

	@Override
	protected void initView() {
		et_width = findViewById(R.id.et_width);
		et_height=findViewById(R.id.et_height);
		progress_width=findViewById(R.id.progress_width);
		progress_height=findViewById(R.id.progress_height);
		iv_connect_w_h=findViewById(R.id.iv_connect_w_h);
	}

	@Override
	public void onClick(View v) {

	}
}
