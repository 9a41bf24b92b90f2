/*
 * Adds data binding on top of BaseDialogFragment. Once the base class has built its view, the
 * inflated content layout is bound and kept in binding, so subclasses can use it by the time
 * bindView runs from onViewCreated.
 */
package com.brareto.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * detail：dataBinding弹窗基类
 */
public abstract class BaseBindingDialogFragment<T extends ViewDataBinding> extends BaseDialogFragment {

    protected T binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView != null) {
            binding = DataBindingUtil.bind(contentView);
        }
        return view;
    }
}
