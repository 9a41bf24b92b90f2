/*
 * Concrete binding built from the inflated root: mapBindings collects the views at the indexes in
 * sViewsWithIds, and the constructor hands them to ActivityMainBinding, then installs the text
 * watcher and copy listener. A change in either LiveData marks the whole binding dirty;
 * executeBindings then reads both values again and writes them into the views. Observers are
 * attached only once both a lifecycle owner and a view model are present, whichever of the two
 * arrives second.
 */
package com.brareto.video_text_extract.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.brareto.video_text_extract.R;
import com.brareto.video_text_extract.d.SimpleTextWatcher;
import com.brareto.video_text_extract.e.ExtractViewModel;

/**
 * Binds the view model into video_extract_act_main: the extracted text both ways into
 * resultInput (so an edit is what copyButton copies), linkLayout shown while link parsing is
 * switched on, and copyButton to copyText. The live data are observed with the lifecycle owner.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Indexes into the array from mapBindings; index 0 is the root, so each index here must
        // match the cast at the same position in the private constructor.
        sViewsWithIds.put(R.id.backButton, 1);
        sViewsWithIds.put(R.id.linkLayout, 2);
        sViewsWithIds.put(R.id.linkInput, 3);
        sViewsWithIds.put(R.id.actionButton, 4);
        sViewsWithIds.put(R.id.uploadView, 5);
        sViewsWithIds.put(R.id.playerView, 6);
        sViewsWithIds.put(R.id.selectVideoButton, 7);
        sViewsWithIds.put(R.id.saveButton, 8);
        sViewsWithIds.put(R.id.extractTextButton, 9);
        sViewsWithIds.put(R.id.resultLayout, 10);
        sViewsWithIds.put(R.id.resultInput, 11);
        sViewsWithIds.put(R.id.copyButton, 12);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Without an owner nothing is observed, so live-data changes do not reach the views until
     * setLifecycleOwner is called.
     */
    private LifecycleOwner owner;
    /**
     * Bit 0x1 means a rebind is pending; starting at -1 marks the binding dirty before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * Both observers ignore the value and rebind everything, because executeBindings re-reads
     * every value anyway.
     */
    private final Observer<String> resultObserver = text -> invalidateAll();
    private final Observer<Boolean> switchObserver = enabled -> invalidateAll();

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root plus the twelve ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[9]
                , (android.widget.EditText) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (com.google.android.exoplayer2.ui.PlayerView) bindings[6]
                , (android.widget.EditText) bindings[11]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[5]
        );
        // The root LinearLayout has no id, so it is kept in its own field taken from index 0.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag string that getDataBinder checked; setRootTag below then tags the
        // root with this binding.
        this.mboundView0.setTag(null);
        // The inverse binding: what the user types goes back into the view model's result.
        resultInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ExtractViewModel viewModel = mViewModel;
                // The equality check breaks a loop: setText in executeBindings fires this watcher,
                // and without it the same text would be written back, observed and bound again.
                if (viewModel != null && !TextUtils.equals(s, viewModel.getResultText().getValue())) {
                    viewModel.getResultText().setValue(s.toString());
                }
            }
        });
        // Clicks before a view model is set do nothing.
        copyButton.setOnClickListener(v -> {
            if (mViewModel != null) {
                mViewModel.copyText();
            }
        });
        setRootTag(root);
        // Schedules a first pass; with no view model yet it clears resultInput and hides
        // linkLayout.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only one dirty bit is used, so every change rebinds every view.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True between invalidateAll and the next executeBindings, which resets the flags to
            // 0.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        owner = lifecycleOwner;
        // The owner is kept so that setViewModel can attach observers later if the view model
        // arrives after the owner.
        observe();
    }

    @Override
    public void setViewModel(@Nullable ExtractViewModel viewModel) {
        // Detaching from the old model first stops its later updates from rebinding this binding.
        if (mViewModel != null) {
            mViewModel.getResultText().removeObserver(resultObserver);
            mViewModel.getLinkAnalysisEnabled().removeObserver(switchObserver);
        }
        mViewModel = viewModel;
        // Attaches to the new model only if an owner is already set; a null model leaves nothing
        // observed, and the rebind clears the views.
        observe();
        invalidateAll();
    }

    private void observe() {
        if (owner != null && mViewModel != null) {
            mViewModel.getResultText().observe(owner, resultObserver);
            mViewModel.getLinkAnalysisEnabled().observe(owner, switchObserver);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is bound, so field callbacks never cause a rebind; changes arrive
        // through the LiveData observers.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the values are read, so a change arriving during this pass
            // marks the binding dirty again rather than being lost.
            mDirtyFlags = 0;
        }
        ExtractViewModel viewModel = mViewModel;
        String result = viewModel == null ? null : viewModel.getResultText().getValue();
        Boolean linkEnabled = viewModel == null ? null : viewModel.getLinkAnalysisEnabled().getValue();
        // Writing only on a difference keeps the cursor in place while the user types, because the
        // text the watcher just pushed comes back unchanged.
        if (!TextUtils.equals(result, resultInput.getText())) {
            resultInput.setText(result);
        }
        // A null or false value hides the link row, e.g. before the view model holds its first
        // value.
        linkLayout.setVisibility(Boolean.TRUE.equals(linkEnabled) ? View.VISIBLE : View.GONE);
    }
}
