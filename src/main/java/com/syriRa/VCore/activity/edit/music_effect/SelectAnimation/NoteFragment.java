/*
 * Shows the music-note settings panel of the subtitle editor. It has a paged grid of note styles,
 * size, text-press, jump-height and tail sliders, a down-text color row, a line-mode menu and a
 * rotation switch with speed radios. Each control reads the shared ShotTxtAppStyle from
 * AVFileEditor, changes some fields and writes it back with setSubtitleStyle. All controls except
 * the rotation ones then post NotifyEvent code 357, which this fragment also handles to re-sync
 * its adapter and line menu. Picking a custom image scales and caches the photo on an IO thread,
 * then opens CropShapeActivity with request code 1; onActivityResult stores the cropped path in
 * the style and in the third list entry.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.CropShapeActivity;
import com.syriRa.VCore.activity.edit.adapter.TextColorAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.activity.edit.music_effect.NoteStyleAdapter;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NoteStyle;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteFragment extends LazyFragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Read from the "videoType" argument and passed to the style adapter and line menu; the value
     * 3 hides the line menu.
     */
    private int videoType;
    @BindView(R.id.rvAnimationStyle)
    RecyclerView rvAnimationStyle;
    @BindView(R.id.sb_note_size)
    SeekBar sb_note_size;
    @BindView(R.id.rv_txt_down_color)
    RecyclerView rvTxtDownColor;
    @BindView(R.id.ll_subtitle_lines_menu)
    LinearLayout llSubtitleLinesMenu;

    private ArrayList<TextColorUtil.TextColor> textColors;
    private NoteStyleAdapter animationAdapter;

    private SubtitleLinesMenu subtitleLinesMenu;
    /**
     * Position of the highlighted color in textColors; it stays 0 when the saved color matches
     * none of them.
     */
    private int selectedColorIndex = 0;

    /**
     * Last page requested. It starts at 1 and is pre-incremented on each load-more, so pages are
     * asked for in the order 1, 2, 3.
     */
    private int pageIndex = 1;

    /**
     * Backing list for the style adapter. Page 1 gives it three blank leading entries and later
     * pages append to it, so index 2 is the blank entry that onActivityResult fills with the
     * cropped image.
     */
    private final ArrayList<NoteStyle> noteStyles = new ArrayList<>();

    /**
     * Style snapshot taken in onViewCreated. The rotation handlers read and write this field,
     * while the slider and color handlers fetch the style anew.
     */
    private ShotTxtAppStyle style;
    private String selectedColor;
    /**
     * Path of the scaled, cached copy of the picked photo that is handed to CropShapeActivity.
     */
    private String imagePath;
    private TextColorAdapter colorAdapter;

    /**
     * Stores videoType in the arguments bundle, where onViewCreated reads it, so the fragment
     * expects to be built through this factory.
     */
    public static NoteFragment newInstance(int videoType) {
        NoteFragment frontFm = new NoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", videoType);
        frontFm.setArguments(bundle);
        return frontFm;
    }

    @BindView(R.id.tv_down_preview)
    TextView tvDownPreview;
    @BindView(R.id.isb_text_press)
    IndicatorSeekBar isbTextPress;
    @BindView(R.id.isb_note_height)
    IndicatorSeekBar isbNoteHeight;

    @BindView(R.id.isb_note_interval_time)
    IndicatorSeekBar isbNoteIntervalTime;
    @BindView(R.id.tv_note_interval_time)
    TextView tvNoteIntervalTime;
    @BindView(R.id.isb_note_count)
    IndicatorSeekBar isbNoteCount;
    @BindView(R.id.tv_note_count)
    TextView tvNoteCount;

    @BindView(R.id.sc_note_rotate)
    Switch switchNoteRotate;
    @BindView(R.id.rg_note_style)
    RadioGroup rgNoteStyle;


    @Override
    public void fetchData() {
        // pageIndex is still 1 here unless load-more has already run.
        loadNoteStyles(pageIndex);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard keeps a second onViewCreated on the same instance from registering twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        videoType = getArguments().getInt("videoType");
        style = AVFileEditor.getInstance().getSubtitleStyle();

        // The adapter gets the saved tail switch and selected note id, so the first highlight
        // matches the stored style.
        animationAdapter = new NoteStyleAdapter(getContext(), style.noteTailSwitch, videoType, style.noteSelectedId);
        rvAnimationStyle.setAdapter(animationAdapter);
        // Two rows laid out horizontally, so the styles fill columns of two and scroll sideways.
        rvAnimationStyle.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        rvAnimationStyle.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(tag, "onLoadMore");
                // Pre-increment: pageIndex keeps the last page asked for, even if that request
                // later fails.
                loadNoteStyles(++pageIndex);
            }
        });

        // Maps note height 20..60 onto progress 0..100; for example, height 40 gives
        // (40-20)*100/40 = 50.
        sb_note_size.setProgress((style.noteImgHeight - 20) * 100 / 40);
        sb_note_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                    // Inverse of the mapping above, done in integer math: progress 50 gives 20 +
                    // 2000/100 = 40, and progress 99 gives 20 + 39 = 59.
                    style.noteImgHeight = 20 + progress * 40 / 100;
                    AVFileEditor.getInstance().setSubtitleStyle(style);
                    // Code 357 is handled by this fragment's own onNotifyEvent, among any other
                    // subscribers.
                    EventBus.getDefault().post(new NotifyEvent(357));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Must be set before initColorList, which looks up this value's index.
        selectedColor = style.noteDownTxtColor;
        initColorList();

        // Seeded from the style's line mode here and re-synced on each event 357.
        subtitleLinesMenu = new SubtitleLinesMenu(llSubtitleLinesMenu, getActivity().getApplicationContext(), getFragmentManager(), videoType);
        subtitleLinesMenu.setLineMode(style.showLineMode, style.rollLineNum);

        animationAdapter.setOnSelectListener(new NoteStyleAdapter.NoteSelectListener() {
            @Override
            public void onSelected() {
                // GIFs are rejected with a toast, and so is a null or empty result; otherwise the
                // photos go to cropImages, which uses only the first one.
                SelectMatissePhotoActivity.startPhotoPick(activity, 1, "", new SelectMatissePhotoActivity.PhotoPickCallback() {
                    @Override
                    public void onPhotosSelected(List<String> photos) {
                        if (photos != null && photos.size() != 0) {
                            if (BitmapUtils.isGifType(photos.get(0))) {
                                ToastUtils2.showShort("暂不支持gif");
                            } else {
                                cropImages(photos);
                            }
                        } else {
                            ToastUtils2.showShort("图片异常");
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {

                    }
                });
            }
        });
        // Both helpers read the style field, so they run after it is loaded above.
        initSeekBars();
        initRotateSwitch();
        llSubtitleLinesMenu.setVisibility(videoType == 3 ? View.GONE : View.VISIBLE);

    }

    /**
     * Seeds each slider and label from the style, then attaches handlers. Seeding runs before any
     * listener is set and the handlers also check fromUser, so seeding writes nothing back.
     */
    private void initSeekBars() {
        // 音符
        tvDownPreview.setScaleY(style.noteDownTxtScale + 0.2f > 1 ? 1 : style.noteDownTxtScale + 0.2f);
        // For example, scale 0.5 becomes progress 10, and the preview shows min(0.5 + 0.2, 1) =
        // 0.7.
        isbTextPress.setProgress(style.noteDownTxtScale * 20);
        isbNoteHeight.setProgress(style.noteJumpHeight * 20);
        isbNoteIntervalTime.setProgress(style.noteTailInterval * 100);
        isbNoteCount.setProgress(style.noteTailNum * 10);
        tvNoteIntervalTime.setText(formatLabel("音符拖尾间距", "" + (int) (style.noteTailInterval * 100)));
        tvNoteCount.setText(formatLabel("音符拖尾数量", "" + style.noteTailNum));

        isbTextPress.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onProgressChanged(SeekParams seekParams) {
                if (seekParams.fromUser) {
                    ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                    // Progress 10 gives scale 0.5; progress 0 is raised to the 0.1 floor.
                    style.noteDownTxtScale = Math.max(seekParams.progress / 20f, 0.1f);
                    AVFileEditor.getInstance().setSubtitleStyle(style);
                    tvDownPreview.setScaleY(style.noteDownTxtScale + 0.2f > 1 ? 1 : style.noteDownTxtScale + 0.2f);
                    EventBus.getDefault().post(new NotifyEvent(357));
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        isbNoteHeight.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onProgressChanged(SeekParams seekParams) {
                if (seekParams.fromUser) {
                    ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
                    // Uses the same progress/20 mapping and 0.1 floor as the text-press slider.
                    subtitleStyle.noteJumpHeight = Math.max(seekParams.progress / 20f, 0.1f);
                    AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);

                    EventBus.getDefault().post(new NotifyEvent(357));
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // One listener serves both tail sliders and tells them apart by comparing
        // seekParams.seekBar with each field.
        OnSeekChangeListener listener = new OnSeekChangeListener() {
            @Override
            public void onProgressChanged(SeekParams seekParams) {
                if (!seekParams.fromUser) {
                    return;
                }

                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                if (seekParams.seekBar == isbNoteIntervalTime) {
                    // Progress 35 stores an interval of 0.35, while the label shows the raw 35.
                    style.noteTailInterval = seekParams.progress / 100f;
                    tvNoteIntervalTime.setText(formatLabel("音符拖尾间距", "" + seekParams.progress));
                } else if (seekParams.seekBar == isbNoteCount) {
                    // Integer division drops partial steps: progress 37 stores 3 tails.
                    style.noteTailNum = seekParams.progress / 10;
                    tvNoteCount.setText(formatLabel("音符拖尾数量", "" + style.noteTailNum));
                }
                AVFileEditor.getInstance().setSubtitleStyle(style);
                EventBus.getDefault().post(new NotifyEvent(357));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        };
        isbNoteIntervalTime.setOnSeekChangeListener(listener);
        isbNoteCount.setOnSeekChangeListener(listener);
    }

    /**
     * Requests one page of styles from the API. On page 1, three blank NoteStyle entries are
     * prepended first, and entry 2 later takes the cropped image. The adapter is refreshed only
     * when the page returns items, so an empty page leaves the shown list unchanged.
     */
    private void loadNoteStyles(int page) {

        ApiClient.listNoteStyles(page)
                .subscribe(new ResultObserver<ListResult<NoteStyle>>() {
                    @Override
                    public void onResult(ListResult<NoteStyle> data) {
                        // Drops results that arrive before the adapter exists.
                        if (animationAdapter == null) {
                            return;
                        }
                        if (page == 1) {
                            // three leading placeholder entries before the loaded styles
                            NoteStyle noteStyle = new NoteStyle();
                            noteStyles.add(noteStyle);

                            NoteStyle noteStyleCrop = new NoteStyle();
                            noteStyles.add(noteStyleCrop);

                            NoteStyle noteStyleFollowScroll = new NoteStyle();
                            noteStyles.add(noteStyleFollowScroll);
                        }
                        if (data.list != null && data.list.size() != 0) {
                            noteStyles.addAll(data.list);
                            animationAdapter.replaceData(noteStyles);
                        }
                    }
                });
    }

    /**
     * The switch listener is attached before setChecked, so a saved nonzero speed runs
     * onCheckedChanged and checks its radio. The radio listener is attached afterwards, so that
     * first check does not pass through it.
     */
    private void initRotateSwitch() {
        switchNoteRotate.setOnCheckedChangeListener(this);
        switchNoteRotate.setChecked(style.noteRotateSpeed > 0);
        rgNoteStyle.setOnCheckedChangeListener(this);
    }

    /**
     * Builds the color row, highlighting the entry whose color equals selectedColor ignoring case.
     * A click stores that color as noteDownTxtColor and redraws the row.
     */
    private void initColorList() {
        textColors = TextColorUtil.getHighlightTextColors();
        for (int i = 0; i < textColors.size(); i++) {
            TextColorUtil.TextColor tc = textColors.get(i);
            if (tc.color.equalsIgnoreCase(selectedColor)) {
                selectedColorIndex = i;
                break;
            }
        }

        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setColors(textColors);
        colorAdapter.setSelectedPosition(selectedColorIndex);
        colorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedColorIndex = position;
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                TextColorUtil.TextColor textColor = colorAdapter.getColor(position);
                style.noteDownTxtColor = textColor.color;
                AVFileEditor.getInstance().setSubtitleStyle(style);
                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new NotifyEvent(357));
            }
        });

        rvTxtDownColor.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvTxtDownColor.setAdapter(colorAdapter);
    }


    /**
     * Handles request code 1 from cropFirstImage; a cancelled crop, missing data or an empty
     * "cropImage" path changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            String cropImage = data.getStringExtra("cropImage");
            if (TextUtils.isEmpty(cropImage)) {
                return;
            }
            ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
            // Sets txtAniStyle 3, looper style 1, the cropped image and KTV settings, and sets
            // transition style 1 only when transitions are not mixed.
            style.txtAniStyle = 3;
            if (!style.isTxtAniTransMixed) {
                style.txtTransStyle = 1;
            }
            style.txtLooperStyle = 1;
            style.noteImgPath = cropImage;
            style.ktvTimeWordShot = false;
            style.ktvThemeSelectedIndex = 1;
            AVFileEditor.getInstance().setSubtitleStyle(style);

            // Requires page 1 to have loaded so that index 2 exists.
            NoteStyle noteStyle = noteStyles.get(2);
            noteStyle.setImage_url(cropImage);
            animationAdapter.setData(2, noteStyle);

            EventBus.getDefault().post(new NotifyEvent(357));
        }
    }

    /**
     * Turning the switch on keeps the snapshot's saved speed, or presets 5 when it was 0, and
     * checks the matching radio. Turning it off stores 0 and clears the radios, which the radio
     * handler ignores because the switch is already off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        if (isChecked) {//开启旋转预设为中速。
            // The preset is read from the snapshot field, but the value is written to the freshly
            // fetched style.
            style.noteRotateSpeed = this.style.noteRotateSpeed == 0 ? 5 : this.style.noteRotateSpeed;
            checkRotateSpeedRadio();
        } else {
            style.noteRotateSpeed = 0;
            rgNoteStyle.clearCheck();
        }

        AVFileEditor.getInstance().setSubtitleStyle(style);
    }

    /**
     * Mirrors the radio handler's map: 2 fast, 4 faster, 5 normal, 8 slower, 10 slow. Any other
     * speed leaves the radios as they are.
     */
    private void checkRotateSpeedRadio() {
        int rotateSpeed = style.noteRotateSpeed;
        if (rotateSpeed == 2) {
            rgNoteStyle.check(R.id.rb_note_fast);
        } else if (rotateSpeed == 4) {
            rgNoteStyle.check(R.id.rb_note_faster);
        } else if (rotateSpeed == 5) {
            rgNoteStyle.check(R.id.rb_note_normal);
        } else if (rotateSpeed == 8) {
            rgNoteStyle.check(R.id.rb_note_slower);
        } else if (rotateSpeed == 10) {
            rgNoteStyle.check(R.id.rb_note_slow);
        }
    }

    /**
     * For example, formatLabel(label, "35") renders the label, two spaces, then 35 in color
     * #F50D87.
     */
    private Spanned formatLabel(String label, String text) {
        return Html.fromHtml(label + "  <font color='#F50D87'>" + text + "</font>");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Each 357 post, including this fragment's own, re-syncs the adapter
     * highlight and line menu with the shared style.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 357:
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                if (animationAdapter != null) {
                    animationAdapter.setSelectedNoteId(style.noteSelectedId);
                    animationAdapter.notifyDataSetChanged();
                }
                if (subtitleLinesMenu != null) {
                    subtitleLinesMenu.setLineMode(style.showLineMode, style.rollLineNum);
                }
                break;

        }
    }

    /**
     * Acts only while the switch is on. Slow maps to 10 and slower to 8, and the snapshot field is
     * what gets written back.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!switchNoteRotate.isChecked()) {
            return;
        }
        switch (checkedId) {
            case R.id.rb_note_fast:
                style.noteRotateSpeed = 2;
                break;
            case R.id.rb_note_faster:
                style.noteRotateSpeed = 4;
                break;
            case R.id.rb_note_normal:
                style.noteRotateSpeed = 5;
                break;
            case R.id.rb_note_slow:
                style.noteRotateSpeed = 10;
                break;
            case R.id.rb_note_slower:
                style.noteRotateSpeed = 8;
                break;
            default:
                break;
        }
        AVFileEditor.getInstance().setSubtitleStyle(style);
    }


    /**
     * Moves the decoding, scaling and cache write of the picked photo off the main thread.
     */
    public void cropImages(List<String> selectPaths) {
        // Nothing is emitted; errors are only logged. The subscription exists only for the side
        // effect of cropFirstImage running on Schedulers.io().
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                cropFirstImage(selectPaths, e);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(tag, "cropImages", throwable);
                    }
                });
    }


    /**
     * Uses only the first path and returns quietly when the fragment has no context. Otherwise it
     * scales the photo, writes it to a cache file and launches the cropper with request code 1,
     * which onActivityResult matches.
     */
    private void cropFirstImage(List selectedPhotos, ObservableEmitter<Object> e) throws Exception {
        if (getContext() == null) {
            return;
        }

        Bitmap firstBitmap = BitmapUtils.loadScaledBitmap((String) selectedPhotos.get(0));

        imagePath = BitmapUtils.compressToCacheFile(firstBitmap);
        Intent intent = new Intent(getContext(), CropShapeActivity.class);
        intent.putExtra("imagePath", imagePath);
        startActivityForResult(intent, 1);

    }
}
