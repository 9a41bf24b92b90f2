/*
 * Edits a cut-path effect on the current element with three sliders for start, end and offset,
 * each a 0–1 value shown as a whole percentage. Start and end are keyframable. Selecting their
 * label binds the shared keyOptView to motion param 13 or 14 for this effect's uuid. Slider moves
 * then write into the keyframe that keyOptView auto-creates, or into the effect's own start or end
 * when it returns none. Offset is written straight to the effect, while the IKeyOptListener
 * callbacks keep the sliders in step with the timeline and seed or reset keyframes. Closing or
 * deleting clears the current opt page and posts event 21046.
 */
package com.valtara.time3d.dialog.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.config.event.CodeEvent;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.bean.effect.EffectCutPath;
import com.valtara.time3d.bean.key.KeyCutEnd;
import com.valtara.time3d.bean.key.KeyCutStart;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.KeyFrameUtil;
import com.valtara.time3d.widget.KeyOptView;

public class EffectCutPathView extends ExpandChildView {

    BLTextView tv_start_pos, tv_end_pos, tv_offset_label;

    TextView tv_start_value, tv_end_value, tv_offset_value;

    SeekBar sb_start, sb_end, sb_offset;


    public EffectCutPathView(Context context) {
        super(context);
    }

    public EffectCutPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectCutPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Label ids used by selectLabel; start and end take part in keyframing, offset does not.
     */
    int LABEL_START = 0;
    int LABEL_END = 1;
    int LABEL_OFFSET = 2;

    private EffectCutPath getEffectCutPath() {
        return (EffectCutPath) mEffectBean;
    }

    /**
     * Last keyframable label bound to keyOptView; -1 means none yet, so the first selectLabel call
     * in initData always binds.
     */
    int mSelMotionLabel = -1;

    /**
     * Shows a 0–1 end value as a percentage and as slider progress; the cast truncates, so 0.456
     * gives 45 and "45%".
     */
    private void refreshSEndUi(float value) {

        tv_end_value.setText((int) (value * 100) + "%");
        sb_end.setProgress((int) (value * 100));
    }


    /**
     * Same conversion as refreshSEndUi, applied to the start text and slider.
     */
    private void refreshStartUi(float value) {
        tv_start_value.setText((int) (value * 100) + "%");
        sb_start.setProgress((int) (value * 100));
    }

    @Override
    protected void initUi(Context context) {
        super.initUi(context);
        tv_start_pos = findViewById(R.id.tv_start_pos);
        tv_end_pos = findViewById(R.id.tv_end_pos);
        tv_offset_label = findViewById(R.id.tv_offset_label);

        tv_start_value = findViewById(R.id.tv_start_value);
        tv_end_value = findViewById(R.id.tv_end_value);
        tv_offset_value = findViewById(R.id.tv_offset_value);

        sb_start = findViewById(R.id.sb_start);
        sb_end = findViewById(R.id.sb_end);
        sb_offset = findViewById(R.id.sb_offset);

        tv_start_pos.setOnClickListener(this);
        tv_end_pos.setOnClickListener(this);
        tv_offset_label.setOnClickListener(this);

    }

    /**
     * Highlights only the chosen label. For start or end, keyOptView is rebound only when the
     * label actually changes, so slider drags, which call this on every progress event, do not
     * rebind each time. Selecting offset leaves mSelMotionLabel and the keyOptView binding on the
     * last start or end label.
     */
    private void selectLabel(int selLabel) {
        tv_start_pos.setSelected(selLabel == LABEL_START);
        tv_end_pos.setSelected(selLabel == LABEL_END);
        tv_offset_label.setSelected(selLabel == LABEL_OFFSET);
        if (selLabel == LABEL_START || selLabel == LABEL_END) {
            if (mSelMotionLabel == selLabel) {
                return;
            }
            mSelMotionLabel = selLabel;
            if (selLabel == LABEL_START) {
                // Marks this effect as the selected one on the element before keyOptView is bound
                // to it.
                curElement.runtimeInfo().selectEffectUuid = getEffectCutPath().uuid;
                keyOptView.setMotionParam(curElement, 13, mEffectBean.uuid);
            } else if (selLabel == LABEL_END) {
                curElement.runtimeInfo().selectEffectUuid = getEffectCutPath().uuid;
                keyOptView.setMotionParam(curElement, 14, mEffectBean.uuid);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.tv_start_pos) {
            selectLabel(LABEL_START);
        } else if (view.getId() == R.id.tv_end_pos) {
            selectLabel(LABEL_END);
        } else if (view.getId() == R.id.tv_offset_label) {
            selectLabel(LABEL_OFFSET);
        }

    }

    @Override
    public int getChildLayoutResId() {
        return R.layout.time3d_frag_effect_cut_put;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without an effect bean no slider listener is installed and no label is selected.
        if (mEffectBean == null) {
            return;
        }

        //offset 直接设置，不使用关键帧。
        tv_offset_value.setText((int) (getEffectCutPath().offset * 100) + "%");
        sb_offset.setProgress((int) (getEffectCutPath().offset * 100));

        sb_start.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled, so setProgress calls from refreshStartUi do not
                // write back. Progress 37 is stored as 0.37f.
                if (fromUser) {
                    tv_start_value.setText(progress + "%");
                    // selectLabel runs before getAutoCreateKeyFrame so keyOptView is bound to
                    // param 13 when the result is cast to KeyCutStart.
                    selectLabel(LABEL_START);
                    KeyCutStart curKeyFrame = (KeyCutStart) keyOptView.getAutoCreateKeyFrame();
                    // A null keyframe means none was created, so the value goes to the effect's
                    // static start.
                    if (curKeyFrame != null) {
                        curKeyFrame.start = progress / 100f;
                    } else {
                        getEffectCutPath().start = progress / 100f;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        sb_end.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tv_end_value.setText(progress + "%");
                    // Same pattern as the start slider, with keyOptView bound to param 14 and the
                    // keyframe cast to KeyCutEnd.
                    selectLabel(LABEL_END);
                    KeyCutEnd curKeyFrame = (KeyCutEnd) keyOptView.getAutoCreateKeyFrame();
                    if (curKeyFrame != null) {
                        curKeyFrame.end = progress / 100f;
                    } else {
                        getEffectCutPath().end = progress / 100f;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        sb_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Offset bypasses keyOptView; selecting its label afterwards only changes the
                    // highlight.
                    getEffectCutPath().offset = progress / 100f;
                    tv_offset_value.setText(progress + "%");

                    selectLabel(LABEL_OFFSET);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        keyOptView.setEnableKeyFrame(true);
        keyOptView.setKeyOptLisnter(new KeyOptView.IKeyOptListener() {
            @Override
            public void clickBack() {


            }

            @Override
            public FragmentManager getDlgFragmentManager() {
                return getActivity().getSupportFragmentManager();
            }

            @Override
            public void onThumbScoll() {


                // On timeline scroll, each slider whose label is not selected is reloaded from
                // KeyFrameUtil's value for its param at the current time; the selected label's
                // slider is not touched here. The results are cast directly to KeyCutStart or
                // KeyCutEnd.
                if (mSelMotionLabel != LABEL_START) {
                    IKeyFrameParam iKeyFrameParam = KeyFrameUtil.getKeyFrameValue
                            (curElement, 13, Time3dManager.getInstance().getCurTimeS(), getEffectCutPath().uuid);
                    KeyCutStart curKeyFrame = (KeyCutStart) iKeyFrameParam;
                    refreshStartUi(curKeyFrame.start);
                }
                if (mSelMotionLabel != LABEL_END) {
                    IKeyFrameParam iKeyFrameParam = KeyFrameUtil.getKeyFrameValue
                            (curElement, 14, Time3dManager.getInstance().getCurTimeS(), getEffectCutPath().uuid);
                    KeyCutEnd curKeyFrame = (KeyCutEnd) iKeyFrameParam;
                    refreshSEndUi(curKeyFrame.end);
                }


            }

            @Override
            public void refreshUiValue(IKeyFrameParam iKeyFrameParam) {
                // A non-null value goes to the slider its type matches. Null falls back to the
                // effect's own field for the selected label; with offset selected nothing is
                // refreshed.
                if (iKeyFrameParam != null) {
                    if (iKeyFrameParam instanceof KeyCutStart) {
                        KeyCutStart curKeyFrame = (KeyCutStart) iKeyFrameParam;
                        refreshStartUi(curKeyFrame.start);
                    } else if (iKeyFrameParam instanceof KeyCutEnd) {
                        KeyCutEnd curKeyFrame = (KeyCutEnd) iKeyFrameParam;
                        refreshSEndUi(curKeyFrame.end);
                    }
                } else {
                    if (mSelMotionLabel == LABEL_START) {
                        refreshStartUi(getEffectCutPath().start);
                    } else if (mSelMotionLabel == LABEL_END) {
                        refreshSEndUi(getEffectCutPath().end);
                    }
                }
            }

            @Override
            public void resetKeyFrame(IKeyFrameParam unUsed) {


                // Resets the given keyframe, or when it is null the effect's own field for the
                // selected label, to the effect's default start or end.
                if (unUsed != null) {
                    if (unUsed instanceof KeyCutStart) {
                        KeyCutStart curKeyFrame = (KeyCutStart) unUsed;
                        curKeyFrame.start = getEffectCutPath().getDefStart();
                    } else if (unUsed instanceof KeyCutEnd) {
                        KeyCutEnd curKeyFrame = (KeyCutEnd) unUsed;
                        curKeyFrame.end = getEffectCutPath().getDefEnd();
                    }
                } else {
                    if (mSelMotionLabel == LABEL_START) {
                        getEffectCutPath().start = getEffectCutPath().getDefStart();
                    } else if (mSelMotionLabel == LABEL_END) {
                        getEffectCutPath().end = getEffectCutPath().getDefEnd();
                    }
                }
            }

            @Override
            public void setFirstKeyFrameValue(IKeyFrameParam iKeyFrameParam) {
                // A first keyframe copies the effect's current static value, so keyframing starts
                // from the value set before it.
                if (iKeyFrameParam instanceof KeyCutStart) {
                    KeyCutStart curKeyFrame = (KeyCutStart) iKeyFrameParam;
                    curKeyFrame.start = getEffectCutPath().start;
                } else if (iKeyFrameParam instanceof KeyCutEnd) {
                    KeyCutEnd curKeyFrame = (KeyCutEnd) iKeyFrameParam;
                    curKeyFrame.end = getEffectCutPath().end;
                }
            }
        });
        // Start is selected initially; because mSelMotionLabel starts at -1 this always binds
        // keyOptView to param 13.
        selectLabel(LABEL_START);
    }

    @Override
    public void clickCloseEffect() {
        // Close and delete behave alike: after the base handling they clear the current opt page
        // with -1 and post event 21046.
        super.clickCloseEffect();
        Time3dManager.getInstance().setCurOptPage(-1);
        EventBusUtil.post(new CodeEvent(21046));
    }

    @Override
    public void clickDel() {
        super.clickDel();
        Time3dManager.getInstance().setCurOptPage(-1);
        EventBusUtil.post(new CodeEvent(21046));
    }
}
