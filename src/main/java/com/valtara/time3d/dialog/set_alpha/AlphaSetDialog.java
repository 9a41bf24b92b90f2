/*
 * Lets the user set the opacity of the current element's operating element, which is the one
 * getOptElement returns, with a seek bar. Each user move goes either into the alpha key frame that
 * the KeyOptView auto-creates or, when it offers none, straight into the element, followed by an
 * alpha update command for Time3dManager. One history entry is recorded per drag, on release. The
 * KeyOptView calls back into resetKeyFrame, refreshUiValue and setFirstKeyFrameValue, so its key
 * frames and the element share the same 0 to 1 alpha scale.
 */
package com.valtara.time3d.dialog.set_alpha;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.key.KeyFrameAlpha;
import com.valtara.time3d.dialog.BaseAutoDismissDialog;
import com.valtara.time3d.widget.KeyOptView;

public class AlphaSetDialog extends BaseAutoDismissDialog implements View.OnClickListener, KeyOptView.IKeyOptListener {

    KeyOptView left_opt_view;
    SeekBar sb_txt_alpha;
    TextView tv_alpha;
    /**
     * Element whose alpha is edited; set in bindView and replaced by onNewEleSelected, so later
     * seek bar moves go to the newly selected element.
     */
    BaseElement optBean;

    public static AlphaSetDialog getInstance() {
        Bundle bundle = new Bundle();
        // getDimension returns pixels as a float, and the cast truncates it before it is stored
        // under "height".
        bundle.putInt("height", (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        AlphaSetDialog dialog = new AlphaSetDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    protected void bindView() {
        super.bindView();

        // With no current element the dialog closes here, before any view is looked up or any
        // listener attached.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }
        sb_txt_alpha = (SeekBar) findViewById(R.id.sb_txt_alpha);
        tv_alpha = (TextView) findViewById(R.id.tv_alpha);

        left_opt_view = (KeyOptView) findViewById(R.id.left_opt_view);
        optBean = Time3dManager.getInstance().getCurElement().getOptElement();

        left_opt_view.setKeyOptLisnter(this);
        left_opt_view.setEnableKeyFrame(true);
        left_opt_view.setMotionParam(optBean, 4);


        sb_txt_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Records that the user moved the thumb during this drag, so onStopTrackingTouch
            // writes history only for drags that changed something, and only once per drag.
            boolean isChanged = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from refreshUi arrive with fromUser false and are ignored
                // here, so refreshing the UI never writes a value back.
                if (fromUser) {
                    isChanged = true;
                    KeyFrameAlpha autoFrame = (KeyFrameAlpha) left_opt_view.getAutoCreateKeyFrame();
                    if (autoFrame != null) {
                        // The 1.0f factor forces float division: progress 37 with max 100 gives
                        // 0.37f, where integer division would give 0.
                        autoFrame.alpha = sb_txt_alpha.getProgress() * 1.0f / (sb_txt_alpha.getMax());
                    } else {
                        optBean.alpha = sb_txt_alpha.getProgress() * 1.0f / (sb_txt_alpha.getMax());
                        Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ALPHA_WITH_BORDER, optBean));

                    }
                    tv_alpha.setText("" + (sb_txt_alpha.getProgress()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isChanged) {
                    isChanged = false;
                    Time3dManager.getInstance().recordHistoryOpt();
                }


            }
        });
    }


    @Override
    public void clickBack() {
        dismiss();
    }

    @Override
    public FragmentManager getDlgFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void resetKeyFrame(IKeyFrameParam frameParam) {
        if (frameParam != null) {
            KeyFrameAlpha keyFrameAlpha = (KeyFrameAlpha) frameParam;
            // Resetting means full opacity, 1.0f, on the given key frame, or on the element itself
            // when no frame is passed.
            keyFrameAlpha.alpha = 1.0f;
        } else {
            optBean.alpha = 1.0f;
        }
    }


    @Override
    public void refreshUiValue(IKeyFrameParam frameParam) {

        if (frameParam != null) {
            refreshUi(((KeyFrameAlpha) frameParam).alpha);
        } else {
            refreshUi(optBean.alpha);
        }

    }

    /**
     * Seeds a newly created key frame with the element's current alpha, so adding the first key
     * does not change how the element looks; the cast assumes only KeyFrameAlpha frames are
     * passed.
     */
    @Override
    public void setFirstKeyFrameValue(IKeyFrameParam frameParam) {
        ((KeyFrameAlpha) frameParam).alpha = optBean.alpha;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_set_alpha;
    }

    @Override
    public void onClick(View v) {
    }

    private void refreshUi(float alpha) {
        // Inverse of the seek bar mapping on a 0 to 100 scale: alpha 0.5f gives progress 50 and
        // label "50", and 0.999f truncates to 99.
        sb_txt_alpha.setProgress((int) (alpha * 100));
        tv_alpha.setText("" + (int) (alpha * 100));
    }

    @Override
    public void onNewEleSelected(BaseElement baseElement) {
        this.optBean = baseElement;
        left_opt_view.setMotionParam(baseElement, 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bindView may have returned before the view was bound
        if (left_opt_view != null) {
            left_opt_view.onRealse();
        }
    }
}
