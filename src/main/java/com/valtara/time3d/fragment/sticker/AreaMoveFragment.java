/*
 * Edits a sticker area's X and Y move offsets, using two wheel controls paired with text fields
 * that are kept in sync both ways. Scrolling a wheel writes its value into the field, and typed
 * text is clamped to the wheel's range and pushed to the wheel. Either path then calls
 * refreshElement, which copies both wheel values into the shared DirParam and queues a move
 * command on the manager. Two flags keep the listeners from reacting to text that the code sets
 * itself.
 */
package com.valtara.time3d.fragment.sticker;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.DirParam;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.widget.WheelLineViewV2;

public class AreaMoveFragment extends LazyFragment2 {
	EditText et_width, et_height;
	WheelLineViewV2 progress_width, progress_height;
	/**
	 * initView reads this without a null check, so the fragment must be created through
	 * getInstance with non-null data.
	 */
	DirParam mDirInfo;
	/**
	 * isStopListener mutes both listeners during reset; isDraging mutes only the text watcher
	 * while a scroll writes the field.
	 */
	boolean isStopListener = false;
	boolean isDraging=false;

	public static AreaMoveFragment getInstance(DirParam data) {
		AreaMoveFragment fragment = new AreaMoveFragment();
		fragment.mDirInfo = data;
		return fragment;
	}

	@Override
	protected int initRootView() {
		return R.layout.time3d_dlg_area_move;
	}

	@Override
	protected void initView() {
		et_width = findViewById(R.id.et_width);
		et_height = findViewById(R.id.et_height);
		progress_width = findViewById(R.id.progress_width);
		progress_height = findViewById(R.id.progress_height);
		progress_width.setProgressValue(mDirInfo.getMoveX());
		progress_height.setProgressValue(mDirInfo.getMoveY());
		et_width.setText((int) mDirInfo.getMoveX() + "");
		et_height.setText((int) mDirInfo.getMoveY() + "");
		addTxtListener(et_width, progress_width);
		addTxtListener(et_height, progress_height);
	}

	private void addTxtListener(EditText tv, WheelLineViewV2 progreeLineView) {
		progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
			@Override
			public void scrollTo(WheelLineViewV2 view, float delta, float total) {
				if (isStopListener) {
					return;
				}
				// Set around setText so the text watcher does not parse the value and push it back
				// to the wheel in the middle of a scroll.
				isDraging=true;
				tv.setText((int) view.getProgressValue() + "");
				isDraging=false;
				refreshElement();
			}
		});
		tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isStopListener || isDraging){
					return;
				}
				String value = s.toString();
				// A lone minus sign is accepted as partial input for a negative number, because
				// parsing it would throw.
				if ("-".equals(value)) {
					return;
				}
				// Empty text counts as 0. With a range of -100 to 100, typing 250 becomes 100: the
				// field is rewritten, the cursor moves to the end, and the nested watcher call
				// finds the text already in range.
				int data = Integer.parseInt(TextUtils.isEmpty(value) ? "0" : value);
				if (data < progreeLineView.getMinValue()) {
					data = (int) progreeLineView.getMinValue();
				} else if (data > progreeLineView.getMaxValue()) {
					data = (int) progreeLineView.getMaxValue();
				}
				String str = data + "";
				if (!str.equals(s.toString())) {
					tv.setText(data + "");
					tv.setSelection(str.length());
				}
				progreeLineView.setProgressValue(data);
				refreshElement();
			}
		});
	}

	public void reset() {
		if (mDirInfo == null) {
			return;
		}
		if (progress_width == null) {
			return;
		}
		mDirInfo.setMoveX(0);
		mDirInfo.setMoveY(0);
		// Set before writing the controls so neither listener fires; the element is then refreshed
		// once, explicitly.
		isStopListener = true;
		progress_width.setProgressValue(mDirInfo.getMoveX());
		progress_height.setProgressValue(mDirInfo.getMoveY());
		et_width.setText((int) mDirInfo.getMoveX() + "");
		et_height.setText((int) mDirInfo.getMoveY() + "");
		refreshElement();
		isStopListener = false;
	}

	private void refreshElement() {
		if (mDirInfo != null) {
			mDirInfo.setMoveX(progress_width.getProgressValue());
			mDirInfo.setMoveY(progress_height.getProgressValue());
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_STICKER_AREA_MOVE_SET, Time3dManager.getInstance().getCurElement());
			cmd.sticker = mDirInfo;
			Time3dManager.getInstance().putCommondUnique(cmd);
		}
	}
}
