/*
 * Base fragment that inflates getLayoutId in onCreateView. In onViewCreated it registers with the
 * default EventBus, copies arguments into Label-annotated fields, and calls onReady on the same
 * thread. Unlike AbsInjectActivity, injection is not moved to a background thread, so the fields
 * are set before onReady returns control. onDestroy pairs the registration with an unregistration.
 */
package com.valtara.timeline.refactor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syriRa.VCore.base.Label;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 注射流程：
 *      1. 上下文生命周期的onCreateView方法执行
 *      2. Fragment负责加载布局
 *      3. 上下文生命周期的onViewCreated执行
 *      4. Fragment负责完成变量注射
 *      5. 回调onReady，此时可安心访问注射数据
 *
 */
public abstract class AbsInjectFragment extends Fragment {


    /**
     * Layout resource inflated in onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * Called at the end of onViewCreated, after the arguments have been copied into Label fields.
     */
    protected abstract void onReady();

    /**
     * Removes this fragment with commitAllowingStateLoss, so it also works after state has been
     * saved. It does nothing when no fragment manager is attached.
     */
    public void finish() {
        if (getFragmentManager() == null)
            return;
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        fm.remove(this);
        fm.commitAllowingStateLoss();
    }

    private void inflaterToField(Bundle bundle, Label annotation, Field field) {
        if (annotation != null) {
            // A missing key or a null value leaves the field untouched. An IllegalAccessException
            // is printed and that field is skipped.
            final Object obj = bundle.get(annotation.value());
            if (obj != null) {
                try {
                    field.set(AbsInjectFragment.this, obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadArgumentsToField() {
        Bundle bundle = getArguments();

        // Without arguments, every Label field keeps its initial value.
        if (bundle == null) return;

        // Only fields declared directly on the concrete subclass are scanned.
        Field[] fields = getClass().getDeclaredFields();

        Arrays.asList(fields).forEach(field -> {
            final Label annotation = field.getAnnotation(Label.class);
            field.setAccessible(true);
            inflaterToField(bundle, annotation, field);
        });
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflating with a null parent means layout_ attributes on the layout's root are not
        // applied.
        View v = layoutInflater.inflate(getLayoutId(), null);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public <V extends View> V findViewById(@IdRes int id) {
        // getView is null outside the window between onCreateView and view destruction, so calling
        // this method then throws NullPointerException.
        return getView().findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        try {
            // Registration failure for a class without @Subscribe methods is ignored on purpose.
            EventBus.getDefault().register(this);
        } catch (EventBusException ignored) {
        }
        loadArgumentsToField();
        // Must come after loadArgumentsToField so that onReady sees the injected values.
        onReady();
    }
}
