/*
 * Panel for the current text element's style: text color, border color, size, alpha and border
 * width. Two color adapters share one list view and one palette, and the radio group swaps which
 * adapter is shown and which slider row is visible. Each color click or slider release calls
 * saveData to copy every control into the current element, then queues a command on the shared
 * manager: a style update for colors and alpha, an element update for size and border width.
 * fetchData attaches the listeners first, then loads the controls from the current element if
 * there is one.
 */
package com.valtara.time3d.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.adapter.TxtColorAdapter;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.TxtElement;

public class TxtStyleFrament extends LazyFragment2 {
	RadioGroup rv_color_group;
	SeekBar sb_txt_size, sb_border_width, sb_txt_alpha;
	LinearLayout layout_border_width, layout_alpha;
	TextView tv_border_width, tv_txt_size, tv_alpha;
	RecyclerView rv_colors;
	TxtColorAdapter txtColorAdapter, borderColorAdapter;
	/**
	 * 27 colors in #AARRGGBB form, given to both adapters, so a position means the same color in
	 * the text and border lists.
	 */
	public static final String[] TXT_COLORS=new String[]{
			"#ffffffff",
			"#ff000000",
			"#ffd0021b",
			"#ff4169e1",
			"#ff05d109",
			"#ff02c9ff",
			"#ff9013fe",
			"#ff8b6508",
			"#ffff0080",
			"#ff02F78E",
			"#ff00FFFF",
			"#ffFFD709",
			"#ff4876FF",
			"#ff19FF2F",
			"#ffDA70D6",
			"#ffFF6347",
			"#ff5B45AE",
			"#ff8B1C62",
			"#ff8B7500",
			"#ff228B22",
			"#ffC0FF3E",
			"#ff00BFFF",
			"#ffABABAB",
			"#ff6495ED",
			"#ff0000E3",
			"#ffE066FF",
			"#ffF08080"
	};
	/**
	 * Returns a new fragment on every call.
	 */
	public static TxtStyleFrament getInstance() {
		return new TxtStyleFrament();
	}
	@Override
	protected int initRootView() {
		return R.layout.time3d_frag_txt_style;
	}

	@Override
	protected void initView() {
		rv_color_group = findViewById(R.id.rv_color_group);
		layout_border_width = findViewById(R.id.layout_border_width);
		sb_txt_size = findViewById(R.id.sb_txt_size);
		sb_txt_alpha = findViewById(R.id.sb_txt_alpha);
		sb_border_width = findViewById(R.id.sb_border_width);
		tv_border_width = findViewById(R.id.tv_border_width);
		tv_txt_size = findViewById(R.id.tv_txt_size);
		tv_alpha = findViewById(R.id.tv_alpha);
		layout_alpha = findViewById(R.id.layout_alpha);
		rv_colors = findViewById(R.id.rv_colors);
	}

	@Override
	protected void fetchData() {
		super.fetchData();
		rv_colors.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
		txtColorAdapter=new TxtColorAdapter();
		txtColorAdapter.setNewDataFromString(TXT_COLORS);
		borderColorAdapter=new TxtColorAdapter();
		borderColorAdapter.setNewDataFromString(TXT_COLORS);
		txtColorAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
				// The selection is recorded before the null check, so the highlight moves even
				// with no current element; saveData later reads this index back.
				txtColorAdapter.setSelectIndex(position);
				if (Time3dManager.getInstance().getCurElement()==null){
					return;
				}
				// The current element must be a TxtElement here, since it is cast without a check.
				saveData((TxtElement) Time3dManager.getInstance().getCurElement());
				Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_TXT_STYLE,Time3dManager.getInstance().getCurElement()));
			}
		});
		borderColorAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
				borderColorAdapter.setSelectIndex(position);
				if (Time3dManager.getInstance().getCurElement()==null){
					return;
				}
				saveData((TxtElement) Time3dManager.getInstance().getCurElement());
				Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_TXT_STYLE,Time3dManager.getInstance().getCurElement()));
			}
		});
        rv_color_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Text color mode shows the alpha row and hides border width; border color mode
				// does the reverse.
				if (checkedId==R.id.tv_txt_color){
					rv_colors.setAdapter(txtColorAdapter);
					layout_border_width.setVisibility(View.GONE);
					layout_alpha.setVisibility(View.VISIBLE);
				}else 	if (checkedId==R.id.tv_border_color){
					rv_colors.setAdapter(borderColorAdapter);
					layout_border_width.setVisibility(View.VISIBLE);
					layout_alpha.setVisibility(View.GONE);
				}
			}
		});
		sb_txt_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (Time3dManager.getInstance().getCurElement()!=null){
					saveData((TxtElement) Time3dManager.getInstance().getCurElement());
					Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_TXT_STYLE,Time3dManager.getInstance().getCurElement()));
				}
				// The alpha label only updates on release, unlike the size label, which follows
				// every change.
				tv_alpha.setText(sb_txt_alpha.getProgress()+"");
			}
		});

		sb_txt_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tv_txt_size.setText(sb_txt_size.getProgress()+"");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (Time3dManager.getInstance().getCurElement()!=null){
					saveData((TxtElement) Time3dManager.getInstance().getCurElement());
					// Size and border width go out as a whole-element update, unlike colors and
					// alpha, which send a style update.
					Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT,Time3dManager.getInstance().getCurElement()));
				}
				tv_txt_size.setText(sb_txt_size.getProgress()+"");
			}
		});
		sb_border_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (Time3dManager.getInstance().getCurElement()!=null){
					saveData((TxtElement) Time3dManager.getInstance().getCurElement());
					Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT,Time3dManager.getInstance().getCurElement()));
				}
				tv_border_width.setText(sb_border_width.getProgress()+"");
			}
		});
        // The text color list is shown until the radio group switches it.
        rv_colors.setAdapter(txtColorAdapter);
		// With no current element, the controls keep their layout defaults.
		if (Time3dManager.getInstance().getCurElement()==null){
			return;
		}
		TxtElement txtElement= (TxtElement) Time3dManager.getInstance().getCurElement();
		txtColorAdapter.setSelectColor(txtElement.txtColor);
		borderColorAdapter.setSelectColor(txtElement.borderColor);
		sb_txt_size.setProgress((int) txtElement.txtSize);
		// Alpha is stored as a fraction, so 0.75 shows as 75; the cast truncates, so 0.999 shows
		// as 99.
		sb_txt_alpha.setProgress((int) (txtElement.alpha*100));
		tv_alpha.setText((int) (txtElement.alpha*100)+"");
		tv_txt_size.setText((int) txtElement.txtSize+"");
		sb_border_width.setProgress((int) txtElement.borderWidth);
		tv_border_width.setText((int)txtElement.borderWidth+"");
	}

	/**
	 * Copies every control's value into the item, not just the one that changed; it returns early
	 * while the views are unbound or the item is null.
	 */
	public void saveData(TxtElement item){
		if (sb_border_width==null){
			return;
		}
		if (item==null){
			return;
		}
		// An index of -1 means no swatch is selected, so the item keeps its existing color.
		if (txtColorAdapter.getSelectIndex()!=-1){
			item.txtColor=txtColorAdapter.getItem(txtColorAdapter.getSelectIndex());
		}
		if (borderColorAdapter.getSelectIndex()!=-1){
			item.borderColor=borderColorAdapter.getItem(borderColorAdapter.getSelectIndex());
		}
		item.borderWidth=sb_border_width.getProgress();
		// The 1f forces float division: progress 40 of max 100 gives 0.4, where integer division
		// would give 0.
		item.alpha=sb_txt_alpha.getProgress()*1f/sb_txt_alpha.getMax();
		// Size and border width are stored as whole slider steps, so any fraction is lost after a
		// save.
		item.txtSize=sb_txt_size.getProgress();
	}
}
