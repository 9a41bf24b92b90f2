/*
 * A bottom dialog that edits the model element currently selected in Time3dManager: X/Y repeat
 * counts through seek bars, X/Y offset, scale percent and rotation through wheel views paired with
 * text fields, and mirror and light switches. bindView checks the selection, registers on the
 * event bus, posts code 21042 with "visiable" true, turns on touch rotation and fills the widgets
 * before any listener is attached. Each widget change copies every widget value back into the
 * model through resetLocate and queues an EleCommand on Time3dManager. The isStopListener and
 * isScrollOpt flags keep code-driven widget updates from echoing back as edits. An event with code
 * 21041 points the dialog at the newly selected model, and dismiss undoes the touch rotation and
 * posts 21042 with "visiable" false.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.KeyboardUtils;
import com.brareto.magic_common.common.view.CommonDialog2;
import com.brareto.magic_common.config.event.CodeEvent;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.ModelElement;
import com.valtara.time3d.bean.ModelParam;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.IItemCallBack;
import com.valtara.time3d.widget.WheelLineViewV2;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class ModelPropertyDialog extends AbsFunctionDialogV2 implements View.OnClickListener {
    /**
     * The model being edited. It stays null until bindView passes its checks, and handleEvent
     * replaces it when the selection moves to another model.
     */
    ModelElement mModelElement;
    private LinearLayout layoutXRepeat;
    private LinearLayout layoutYRepeat;
    private LinearLayout layoutXPosition;
    private LinearLayout layoutYPosition;
    private LinearLayout layoutPercent;
    private LinearLayout layoutAngle;
    SeekBar progress_y_repeat;
    TextView tv_y_repeat;
    SeekBar progress_x_repeat;
    TextView tv_x_repeat;
    WheelLineViewV2 progress_y_position;
    EditText et_y_position;
    WheelLineViewV2 progress_x_position;
    EditText et_x_position;
    WheelLineViewV2 progress_percent;
    EditText et_percent;
    WheelLineViewV2 progress_angle;
    EditText et_angle;
    Switch switch_mirror;
    Switch switch_light;
    BLTextView tv_replace;
    BLTextView tv_del;
    /**
     * True while the code itself writes into a position, percent or angle text field, so that
     * field's afterTextChanged returns instead of pushing the value back into its wheel.
     */
    boolean isScrollOpt;
    /**
     * Set around setAllValue in handleEvent and the refresh button, so the seek bar, wheel and
     * text listeners return early while the widgets are filled with code.
     */
    boolean isStopListener = false;

    /**
     * Creates the dialog with a "height" argument taken from the time3d_btm_height dimension,
     * which getDimension gives in pixels and the cast truncates to an int.
     */
    public static ModelPropertyDialog getInstance(){

        Bundle args = new Bundle();
        int height = (int)AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height);
        args.putInt("height",height);
        ModelPropertyDialog fragment = new ModelPropertyDialog();
        fragment.setArguments(args);
        return fragment;
    }



    private IEleMainActCallBack mainRef;

    public void show(FragmentManager manager, IEleMainActCallBack mainRef){
        super.show(manager);
        this.mainRef = mainRef;

    }

    /**
     * The null check is needed because bindView can call dismiss before mModelElement is assigned.
     * The posted event is the counterpart of the one posted in bindView.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if(mModelElement!=null) {
            mModelElement.runtimeInfo().setSupportTouchRotate(0);
        }

        CodeEvent evt = new CodeEvent(21042);
        evt.putBoolean("visiable", false);
        EventBusUtil.post(evt);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_model_property;
    }



    @Override
    protected void bindView() {
        super.bindView();

        // The dialog closes at once if nothing is selected or the selected element's operated
        // element is not a ModelElement. Registration and the visible event come after these
        // checks, so a dialog closed here never posts them.
        if(Time3dManager.getInstance().getCurElement()==null){
            this.dismiss();
            return;
        }
        if(Time3dManager.getInstance().getCurElement().getOptElement() instanceof ModelElement){
        }else{
            dismiss();
            return;
        }
        EventBusUtil.register(this);
        CodeEvent evt = new CodeEvent(21042);
        evt.putBoolean("visiable",true);
        EventBusUtil.post(evt);

        // The instanceof check above guarantees this cast succeeds.
        mModelElement = (ModelElement) Time3dManager.getInstance().getCurElement().getOptElement();

        // Touch rotation stays on for this model only while the dialog is open. dismiss and
        // handleEvent set it back to 0.
        mModelElement.runtimeInfo().setSupportTouchRotate(1);



        switch_light = findViewById(R.id.switch_light);
        switch_mirror = findViewById(R.id.switch_mirror);

        progress_x_repeat = findViewById(R.id.progress_x_repeat);
        progress_y_repeat = findViewById(R.id.progress_y_repeat);
        progress_y_position = findViewById(R.id.progress_y_position);
        progress_x_position = findViewById(R.id.progress_x_position);
        progress_percent = findViewById(R.id.progress_percent);
        progress_angle = findViewById(R.id.progress_angle);


        tv_x_repeat = findViewById(R.id.tv_x_repeat);
        tv_y_repeat = findViewById(R.id.tv_y_repeat);
        et_y_position = findViewById(R.id.et_y_position);
        et_x_position = findViewById(R.id.et_x_position);
        et_percent = findViewById(R.id.et_percent);
        et_angle = findViewById(R.id.et_angle);
        tv_replace = findViewById(R.id.tv_replace);
        tv_del = findViewById(R.id.tv_del);

        layoutXRepeat = findViewById(R.id.layout_1);
        layoutYRepeat = findViewById(R.id.layout_2);
        layoutYPosition = findViewById(R.id.layout_y_position);
        layoutXPosition = findViewById(R.id.layout_x_position);
        layoutPercent = findViewById(R.id.layout_percent);
        layoutAngle = findViewById(R.id.layout_angle);

        // selectView uses this array so that at most one of the six rows is selected.
        selectedViews = new View[]{
                layoutXRepeat,layoutYRepeat,layoutYPosition,layoutXPosition,layoutPercent,layoutAngle
        };

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);
        findViewById(R.id.tv_del).setOnClickListener(this);
        findViewById(R.id.tv_replace).setOnClickListener(this);

        layoutXRepeat.setOnClickListener(this);
        layoutYRepeat.setOnClickListener(this);
        layoutYPosition.setOnClickListener(this);
        layoutXPosition.setOnClickListener(this);
        layoutPercent.setOnClickListener(this);
        layoutAngle.setOnClickListener(this);

        // Only the two repeat rows start visible. The hidden rows still get their views and
        // listeners wired.
        layoutYPosition.setVisibility(View.GONE);
        layoutXPosition.setVisibility(View.GONE);
        layoutPercent.setVisibility(View.GONE);
        layoutAngle.setVisibility(View.GONE);



        // This checks the current element itself, not its operated element. Replace and delete
        // apply only to a model placed on material.
        if(Time3dManager.getInstance().getCurElement() instanceof SubModelElement){
            //素材上的模型
            tv_replace.setVisibility(View.VISIBLE);
            tv_del.setVisibility(View.VISIBLE);
        }


        // Filling before the listeners are attached means the initial values queue no commands and
        // need no isStopListener guard.
        setAllValue();


        addTxtSeekBarListener(tv_x_repeat,progress_x_repeat);
        addTxtSeekBarListener(tv_y_repeat,progress_y_repeat);

        addTxtListener(et_y_position,progress_y_position);
        addTxtListener(et_x_position,progress_x_position);
        addTxtListener(et_percent,progress_percent);
        addTxtListener(et_angle,progress_angle);

        // A toggle writes the flag straight into the model and queues a unique command, so only
        // one pending mirror update is kept.
        switch_mirror.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mModelElement.mirror = isChecked;
                Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_MIRROR,mModelElement));
            }
        });

        switch_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mModelElement.light = isChecked;
                Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_LIGHT_SWITCHER,mModelElement));
            }
        });


    }

    /**
     * The seek bar is zero-based while the repeat count starts at 1. For example, progress 2 shows
     * "3" and resetLocate stores 3 as the repeat.
     */
    private void addTxtSeekBarListener(TextView tv, SeekBar progress){

        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress2, boolean fromUser) {
                if(isStopListener){
                    return;
                }

                tv.setText("" + (progress2+1));
                // resetLocate copies every widget, not just this seek bar, into the model.
                resetLocate();
                // Only drags by the user select the row and queue a command. Changes made in code
                // still update the label and the model unless isStopListener is set.
                if(fromUser) {
                    if (tv == tv_x_repeat) {
                        selectView(layoutXRepeat);
                        Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_REPEAT_X, mModelElement));
                    } else if (tv == tv_y_repeat) {
                        selectView(layoutYRepeat);
                        Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_REPEAT_Y, mModelElement));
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
    }
    /**
     * Links a text field and a wheel in both directions. Wheel scrolls write the field and queue a
     * command. Typed text is clamped to the wheel's range and moves the wheel, but queues no
     * command itself.
     */
    private void addTxtListener(EditText tv, WheelLineViewV2 progreeLineView){
        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 view, float progress, float percent) {
                if(isStopListener){
                    return;
                }
                // setSelected on the parent row also reaches its child views, so the row is
                // selected the first time its wheel scrolls.
                if(!view.isSelected()) {
                    View parent = (View) view.getParent();
                    selectView(parent);
                }
                // The flag stops the field's afterTextChanged from feeding the truncated integer
                // back into the wheel.
                isScrollOpt = true;
                // The field shows the wheel value truncated to an int. For example, 12.7 shows as
                // "12" while the model keeps 12.7 through resetLocate.
                tv.setText("" + (int)view.getProgressValue());
                resetLocate();
                isScrollOpt = false;

                // X and Y offsets share one command type, so either wheel updates both offsets.
                if(tv==et_x_position || tv==et_y_position){
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_OFFSET_XY,mModelElement));
                }else
                if(tv==et_percent){
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_SCALE,mModelElement));
                }else
                if(tv==et_angle){
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_ROTATE,mModelElement));
                }

            }

        });

        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Selecting all the text on focus lets a new number replace the old one rather
                // than being added to it.
                if (hasFocus) {
                    //获取焦点时全选文字
                    tv.setSelectAllOnFocus(true);
                    tv.selectAll();
                }
            }
        });
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                if(isStopListener){
                    return;
                }
                if(isScrollOpt){
                    return;
                }

                String s = et.toString();
                // A lone minus sign is allowed while a negative number is being typed. Parsing it
                // would throw, so the method returns first.
                if("-".equals(s)){
                    return;
                }

                // An empty field counts as 0. For example, on a wheel ranging from 0 to 360,
                // typing 400 gives v = 360, and the field is rewritten to "360" with the cursor at
                // the end.
                int v = Integer.parseInt(TextUtils.isEmpty(s)?"0":s);
                boolean toPre = false;
                if(v<progreeLineView.getMinValue()){
                    v = (int)progreeLineView.getMinValue();
                    toPre = true;
                }else
                if(v>progreeLineView.getMaxValue()){
                    v = (int)progreeLineView.getMaxValue();
                    toPre = true;
                }
                if(toPre){
                    // The rewrite is wrapped in isScrollOpt so this watcher does not run again on
                    // its own correction.
                    isScrollOpt = true;
                    tv.setText(""+v);
                    tv.setSelection((""+v).length());
                    isScrollOpt = false;
                }

                progreeLineView.setProgressValue(v);
                resetLocate();
            }
        });
    }



    /**
     * Pushes the model's values into the widgets, the reverse of resetLocate. Repeat counts are
     * shifted down by 1 for the zero-based seek bars, and text fields show truncated ints. Once
     * listeners are attached, callers must set isStopListener around this call.
     */
    private void setAllValue(){
        switch_mirror.setChecked(mModelElement.mirror);
        switch_light.setChecked(mModelElement.light);
        progress_x_repeat.setProgress((int) mModelElement.xRepeat-1);
        progress_y_repeat.setProgress((int)mModelElement.yRepeat-1);

        progress_y_position.setProgressValue(mModelElement.yOffset);
        progress_x_position.setProgressValue(mModelElement.xOffset);
        progress_percent.setProgressValue(mModelElement.scalePercent);
        progress_angle.setProgressValue(mModelElement.rotateAngle);

        tv_x_repeat.setText(""+(int)mModelElement.xRepeat);
        tv_y_repeat.setText(""+(int)mModelElement.yRepeat);

        et_y_position.setText(""+(int)mModelElement.yOffset);
        et_x_position.setText(""+(int)mModelElement.xOffset);
        et_percent.setText(""+(int)mModelElement.scalePercent);
        et_angle.setText(""+(int)mModelElement.rotateAngle);
    }

    /**
     * Reads every widget back into the model, so one change rewrites all eight fields from the
     * current widget state. The +1 undoes the seek bar shift used in setAllValue.
     */
    private void resetLocate(){
        if(mModelElement==null){
            return;
        }
        mModelElement.mirror = switch_mirror.isChecked();
        mModelElement.light = switch_light.isChecked();
        mModelElement.xRepeat = progress_x_repeat.getProgress()+1;
        mModelElement.yRepeat = progress_y_repeat.getProgress()+1;
        mModelElement.yOffset = progress_y_position.getProgressValue();
        mModelElement.xOffset = progress_x_position.getProgressValue();
        mModelElement.scalePercent = progress_percent.getProgressValue();
        mModelElement.rotateAngle = progress_angle.getProgressValue();

    }

    /**
     * Holds the six property rows in the order they were bound.
     */
    View []selectedViews ;
    /**
     * An already selected target returns at once. Otherwise the target is selected and every other
     * row is cleared. A view not in the array leaves all rows cleared.
     */
    private void selectView(View target){
        if(target.isSelected()){
            return;
        }
        for(View view:selectedViews) {
            if (target==view) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * On code 21041 the dialog re-reads the selection. If the operated element's elementType is
     * 107 it is cast to ModelElement, touch rotation moves from the old model to the new one, and
     * the widgets are refilled with listeners muted. Any other selection, or none, closes the
     * dialog.
     */
    @Subscribe
    public void handleEvent(CodeEvent event){
        if(event.getCode()==21041){
            if(Time3dManager.getInstance().getCurElement()==null){
                dismiss();
                return;
            }
            if(Time3dManager.getInstance().getCurElement().getOptElement().elementType==107){
                if(mModelElement!=null){
                    mModelElement.getOptElement().runtimeInfo().setSupportTouchRotate(0);
                }
                mModelElement = (ModelElement) Time3dManager.getInstance().getCurElement().getOptElement();
                mModelElement.runtimeInfo().setSupportTouchRotate(1);
                isStopListener = true;
                setAllValue();
                isStopListener = false;
            }else{
                dismiss();
                return;
            }
        }

    }

    /**
     * Close hides the keyboard and commits the widget values before dismissing. Refresh restores
     * the defaults (repeat 1, offsets 0, scale 100, angle 0, mirror and light off), refills the
     * widgets quietly and queues one all-parameters command instead of one per property.
     */
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.iv_close){

            KeyboardUtils.hideSoftInput(view);
            resetLocate();
            this.dismiss();
        }else
        if(view.getId()==R.id.iv_refresh){
            mModelElement.xRepeat = 1;
            mModelElement.yRepeat = 1;
            mModelElement.yOffset = 0;
            mModelElement.xOffset = 0;
            mModelElement.mirror = false;
            mModelElement.light = false;
            mModelElement.scalePercent = 100;
            mModelElement.rotateAngle = 0;
            isStopListener = true;
            setAllValue();
            isStopListener = false;
            Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_ALL_PARAMS,mModelElement));
        }else
        if(view.getId()==R.id.tv_del){
            //从画布上删除模型
            CommonDialog2.CommonDialogBuilder builder = new CommonDialog2.CommonDialogBuilder(getActivity());
            // OK runs confirmDelete. Cancel passes a null action.
            builder.setTitle("小美提醒您");
            builder.setMessage("是否删除该模型？");
            builder.setCancelable4(true);
            builder.setCancel("取消", null);
            builder.setOk("确定", () -> confirmDelete());
            CommonDialog2 dialog = builder.build();
            dialog.show();


        }else
        if(view.getId()==R.id.tv_replace){
            //替换模型
            if(Time3dManager.getInstance().getCurElement() instanceof SubModelElement){
                SubModelElement picElement = (SubModelElement)Time3dManager.getInstance().getCurElement();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                ModelSelDialog dialog = ModelSelDialog.getInstance(new IItemCallBack<ModelParam>() {
                    @Override
                    public void onCall(ModelParam modelParam) {
                        picElement.getRelateModelEle().modelObjPath = modelParam.localModelObjPath;
                        picElement.getRelateModelEle().thumbPicPath = modelParam.localThumbPicPath;
                        picElement.getRelateModelEle().copyModelParam(modelParam);

                        picElement.setUseModelSwitch(true);
                        picElement.isOpen3d = false;

                        Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_OBJ_FILE,picElement));

                        Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER,null));

                        ModelPropertyDialog.getInstance().show(manager);
                    }
                });
                dialog.show(manager);
            }


        }else
        if(view.getId()==R.id.layout_1){
            selectView(layoutXRepeat);

        }else
        if(view.getId()==R.id.layout_2){
            selectView(layoutYRepeat);

        }else
        if(view.getId()==R.id.layout_y_position){
            selectView(layoutYPosition);

        }else
        if(view.getId()==R.id.layout_x_position){
            selectView(layoutXPosition);

        }else
        if(view.getId()==R.id.layout_percent){
            selectView(layoutPercent);

        }else
        if(view.getId()==R.id.layout_angle){
            selectView(layoutAngle);

        }
    }

    /**
     * Unregisters from the event bus, which bindView registered on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusUtil.unRegister(this);
    }

    /**
     * Runs when OK is pressed in the delete confirmation built in onClick.
     */
    private void confirmDelete(){
        this.clearModel();
    }

    /**
     * Acts only when the current element is a SubModelElement. The related model is read before
     * swapModelToPic and clearRelateModelEle, so the group removal and delete commands below still
     * have a reference to it.
     */
    private void clearModel(){
        if(Time3dManager.getInstance().getCurElement() instanceof SubModelElement) {
            SubModelElement picElement = (SubModelElement) Time3dManager.getInstance().getCurElement();
            BaseElement modelElement = picElement.getRelateModelEle();
            picElement.swapModelToPic();
            // An empty relateGroupUuid means the model is in no group, so no group command is
            // queued. The group is also skipped if its uuid finds no element.
            if (!TextUtils.isEmpty(modelElement.relateGroupUuid)) {
                //如果模型属于某个分组，需要把它从该分组中删除
                BaseElement relateElement = Time3dManager.getInstance().getElementByUuid(modelElement.relateGroupUuid);
                if (relateElement != null) {
                    EleCommand command = new EleCommand(EleCommand.OptType.TYPE_DEL_ELE_IN_GROUP, relateElement);
                    command.relateEleList = new ArrayList<>();
                    command.relateEleList.add(modelElement);
                    Time3dManager.getInstance().putCommond(command);
                }
            }
            // The commands are queued in this order: close the model on the current element,
            // delete mModelElement, then update the picture element.
            Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_CLOSE_MODEL, Time3dManager.getInstance().getCurElement()));
            Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_DEL_ELEMENT, mModelElement));

            Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, picElement));

            // The relation is cleared only after all commands are queued. The dialog then closes,
            // which also posts the hidden event.
            picElement.clearRelateModelEle();

            dismiss();
        }
    }
}
