/*
 * Base class for an effect's detail panel. The constructors inflate the subclass's layout and bind
 * the shared header, which holds the effect name and a delete icon. setEffectBean then supplies
 * the effect, the element and the keyframe control, and subclasses push their edits through
 * sendRefreshCmd. Closing or deleting turns keyframing off and hands control back through the
 * callback.
 */
package com.valtara.time3d.dialog.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.widget.KeyOptView;

public abstract class ExpandChildView extends FrameLayout implements View.OnClickListener{
    protected TextView tv_effect_type;
    protected ImageView iv_del;
    /**
     * Implemented by the owner to take this panel down after a close or a delete.
     */
    public interface IExpandChildCallBack{
        void onClose();
        void onDel();
    }
    IExpandChildCallBack mCallBack;
    protected EffectBase mEffectBean;
    protected BaseElement curElement;
    protected KeyOptView keyOptView;

    public ExpandChildView(Context context) {
        super(context);
        initUi(context);
    }

    public ExpandChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    public ExpandChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context);
    }

    public void setCallBack(IExpandChildCallBack callBack){
        mCallBack=callBack;
    }

    /**
     * keyOptView must be set here before either header click, because both close paths call it
     * without a null check.
     */
    public void setEffectBean(EffectBase effectBean, BaseElement element, KeyOptView keyOptView){
        mEffectBean=effectBean;
        curElement=element;
        this.keyOptView=keyOptView;
        if(effectBean!=null){
            initData();
        }
    }

    public void clickCloseEffect(){
        keyOptView.setEnableKeyFrame(false);
        if(mCallBack!=null){
            mCallBack.onClose();
        }
    }

    public void clickDel(){
        keyOptView.setEnableKeyFrame(false);
        if(mCallBack!=null){
            mCallBack.onDel();
        }
    }


    /**
     * Holds only when the view was built with a FragmentActivity context; any other context makes
     * this cast throw.
     */
    public FragmentActivity getActivity(){
        return (FragmentActivity)getContext();
    }

    protected void initData(){
        tv_effect_type.setText(mEffectBean.getEffectName());
    }

    /**
     * Runs from the constructors before any subclass field initializers, so getChildLayoutResId
     * must not depend on subclass instance state. The inflated layout must contain tv_effect_type
     * and iv_del.
     */
    protected void initUi(Context context){
        LayoutInflater.from(context).inflate(getChildLayoutResId(),this);
        tv_effect_type = (TextView)findViewById(R.id.tv_effect_type);
        iv_del = (ImageView)findViewById(R.id.iv_del);
        tv_effect_type.setOnClickListener(this);
        iv_del.setOnClickListener(this);
    }

    public abstract int getChildLayoutResId();

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_del){
            clickDel();
        }else if(v.getId()==R.id.tv_effect_type){
            clickCloseEffect();
        }
    }


    /**
     * Queues a reset command that carries the whole current bean for the element. Nothing is sent
     * when no element was given.
     */
    protected void sendRefreshCmd(){
        if(curElement!=null){
            EleCommand cmd=new EleCommand(EleCommand.OptType.TYPE_EFFECT_RESET,curElement);
            cmd.effectBean=mEffectBean;
            Time3dManager.getInstance().putCommondUnique(cmd);
        }
    }
}
