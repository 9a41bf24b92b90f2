/*
 * A per-element side control that inflates its own layout, binds one BaseElement, and offers
 * buttons for sound, visibility and check. setElementBean chooses the type icon and hides the
 * sound button for each matched type. Clicks flip each button's selected state and, once an
 * element is bound, write the matching field back to it. Check changes reach every registered
 * IEleCheckListener. setMainPageStatus switches between group-adding mode, where only the check
 * box shows, and normal mode, which rebinds the element to restore its icons.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brareto.magic_common.common.utils.util.image.GlideImageLoader;
import com.brareto.magic_common.common.utils.util.image.ImageLoader;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.config.event.CodeEvent;
import com.noober.background.view.BLFrameLayout;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.GifElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.TxtElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.event.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 左边 显示声音、可见性、勾选
 */

public class EleLeftSetView extends FrameLayout implements View.OnClickListener {
    /**
     * Holds the source path of the last bound ShapeElement; only setElementBean writes it.
     */
    private String iconSourcePath;
    ImageView iv_sound;
    ImageView iv_visiable;
    ImageView iv_check;
    ImageView iv_element_type;
    BLFrameLayout layout_left;

    /**
     * Stays null until setElementBean runs; onClick skips writing to the model while it is null.
     */
    BaseElement modelBean;

    /**
     * Only setMainPageStatus writes this, and only that method reads it.
     */
    int curMainPageStatus = Time3dManager.MAIN_PAGE_NORMAL;
    LinearLayout layout_touch_flag;

    public EleLeftSetView(Context context) {
        super(context);
        init();
    }

    public EleLeftSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EleLeftSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating into this frame lets findViewById resolve the children. The check box and the type
     * icon share one click path.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.time3d_item_ele_left_set, this);
        iv_sound = findViewById(R.id.iv_sound);
        iv_visiable = findViewById(R.id.iv_visiable);
        iv_check = findViewById(R.id.iv_check);
        iv_element_type = findViewById(R.id.iv_element_type);
        layout_left = findViewById(R.id.layout_left);
        layout_touch_flag = findViewById(R.id.layout_touch_flag);
        iv_sound.setOnClickListener(this);
        iv_visiable.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        iv_element_type.setOnClickListener(this);
        // A long press acts only when the manager has no current element. It then posts 21025,
        // checks this row (notifying listeners), and posts 21047. Returning true consumes the
        // press, while false lets the release still reach onClick.
        iv_element_type.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (Time3dManager.getInstance().getCurElement() == null) {
                    EventBusUtil.post(21025);
                    setChecked(true);
                    EventBusUtil.post(21047);
                    return true;
                }
                return false;
            }
        });
        // Same long-press behaviour as the type icon, attached to the visibility icon.
        iv_visiable.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (Time3dManager.getInstance().getCurElement() == null) {
                    EventBusUtil.post(21025);
                    setChecked(true);
                    EventBusUtil.post(21047);
                    return true;
                }
                return false;
            }
        });
    }

    @Subscribe
    public void handleEvent(CodeEvent codeEvent) {
        codeEvent.getCode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_visiable) {
            // Selected means hidden. A first click on an unselected icon selects it, so isVisiable
            // becomes false.
            iv_visiable.setSelected(!iv_visiable.isSelected());
            if (modelBean != null) {
                modelBean.isVisiable = !iv_visiable.isSelected();
            }
        } else if (v.getId() == R.id.iv_sound) {
            iv_sound.setSelected(!iv_sound.isSelected());
            if (modelBean != null) {
                // Selected means muted: selected gives volume 0f, unselected gives 1f.
                modelBean.setVolume(iv_sound.isSelected() ? 0f : 1f);
            }
        } else if (v.getId() == R.id.iv_check || v.getId() == R.id.iv_element_type) {
            // Unlike setChecked, a click also posts 21047 before listeners run.
            iv_check.setSelected(!iv_check.isSelected());
            EventBusUtil.post(21047);
            notifyCheckChanged();
        }
    }

    private void notifyCheckChanged() {
        // Listeners run in registration order. One added twice is called twice.
        for (IEleCheckListener listener : mCheckListenerList) {
            listener.onEleCheckedChange();
        }
    }

    public boolean isChecked() {
        return iv_check.isSelected();
    }

    /**
     * Listeners are notified even when the state does not change, and 21047 is not posted here.
     */
    public void setChecked(boolean is) {
        iv_check.setSelected(is);
        notifyCheckChanged();
    }

    /**
     * Each matched type hides the sound button. A null or unmatched element leaves the sound
     * button and type icon as they were and only shows the visibility icon.
     */
    public void setElementBean(BaseElement beanbase) {
        this.modelBean = beanbase;
        iv_visiable.setVisibility(VISIBLE);
        if (modelBean instanceof PicElement) {
            iv_sound.setVisibility(GONE);
            iv_element_type.setImageResource(R.mipmap.time3d_type_pic);

        } else if (modelBean instanceof ShapeElement) {
            iv_visiable.setVisibility(VISIBLE);
            iv_sound.setVisibility(GONE);
            iconSourcePath = ((ShapeElement) modelBean).getSourcePath();

            // When a file exists at the shape's source path, the image loader branch runs instead
            // of setting the stock shape icon.
            if (FileUtils2.exists(iconSourcePath)) {
                GlideImageLoader i = ImageLoader.getInstance();
                i.load(getContext(), iconSourcePath);
                i.clear(iv_element_type);
            } else {
                iv_element_type.setImageResource(R.mipmap.time3d_type_shape);
            }

        } else if (modelBean instanceof GifElement) {
            // GIFs reuse the picture icon, and TxtImgElement below reuses the text icon.
            iv_sound.setVisibility(GONE);
            iv_element_type.setImageResource(R.mipmap.time3d_type_pic);
        } else if (modelBean instanceof VideoElement) {
            iv_sound.setVisibility(GONE);
            iv_element_type.setImageResource(R.mipmap.time3d_type_video);
        } else if (modelBean instanceof MusicElement) {
            iv_sound.setVisibility(GONE);
            iv_element_type.setImageResource(R.mipmap.time3d_type_music);
        } else if (modelBean instanceof TxtElement) {
            iv_sound.setVisibility(GONE);
            iv_element_type.setImageResource(R.mipmap.time3d_type_txt);
        } else if (modelBean instanceof GroupElement) {
            iv_sound.setVisibility(GONE);
            iv_element_type.setImageResource(R.mipmap.time3d_type_group);
        } else if (modelBean instanceof TxtImgElement) {
            iv_sound.setVisibility(GONE);
            iv_element_type.setImageResource(R.mipmap.time3d_type_txt);
        } else if (modelBean instanceof PenElement) {
            iv_sound.setVisibility(GONE);
            iv_element_type.setImageResource(R.drawable.time3d_type_pen_circle);
        }
    }

    public void setVisible(boolean visible) {
        if (iv_visiable != null) {
            // Inverted like onClick: visible=true leaves the icon unselected.
            iv_visiable.setSelected(!visible);
        }
    }

    public void setMainPageStatus(int status) {
        curMainPageStatus = status;
        if (curMainPageStatus == Time3dManager.MAIN_PAGE_ADD_GROUP) {
            // The check is cleared without notifying listeners, so listeners keep whatever state
            // they last saw.
            iv_check.setSelected(false);
            iv_check.setVisibility(VISIBLE);
            iv_sound.setVisibility(GONE);
            iv_visiable.setVisibility(GONE);
        } else {
            iv_check.setVisibility(GONE);
            // Rebinding restores the sound and visibility icons for the element's type. With a
            // null element only the visibility icon returns.
            setElementBean(modelBean);
        }
    }

    /**
     * Grows only through addCheckListener. Its initializer runs before init, right after the super
     * constructor.
     */
    private List<IEleCheckListener> mCheckListenerList = new ArrayList<>();

    public void addCheckListener(IEleCheckListener listener) {
        mCheckListenerList.add(listener);
    }

    /**
     * Recurses depth-first, setting the flag on every descendant. The passed group's own flag is
     * left untouched.
     */
    private void setGroupVisiable(GroupElement groupElementBean, boolean isVisiable) {
        int size = groupElementBean.subElementList.size();
        for (int i = 0; i < size; i++) {
            BaseElement element = groupElementBean.subElementList.get(i);
            element.isVisiable = isVisiable;
            if (element instanceof GroupElement) {
                setGroupVisiable((GroupElement) element, isVisiable);
            }
        }
    }

    /**
     * Fired after the check state is set, whether by a click, a long press or setChecked.
     */
    public interface IEleCheckListener {
        void onEleCheckedChange();
    }

    /**
     * Exposes the touch-flag container so a caller can attach its own handling.
     */
    public View getRightSideTouchView() {
        return layout_touch_flag;
    }
}
