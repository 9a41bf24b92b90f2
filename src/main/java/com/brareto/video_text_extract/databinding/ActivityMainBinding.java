/*
 * Abstract binding for the main extract screen: it holds a final reference to each of the layout's
 * twelve id views plus the current ExtractViewModel. ActivityMainBindingImpl resolves the views
 * from the inflated root, passes them up through the constructor and implements setViewModel to
 * attach its observers. Callers read views and the view model through these fields; they never
 * inflate anything themselves.
 */
package com.brareto.video_text_extract.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brareto.video_text_extract.e.ExtractViewModel;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The views of video_extract_act_main and its one variable, the screen's ExtractViewModel.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final TextView actionButton;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView copyButton;

    @NonNull
    public final TextView extractTextButton;

    @NonNull
    public final EditText linkInput;

    @NonNull
    public final LinearLayout linkLayout;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final EditText resultInput;

    @NonNull
    public final LinearLayout resultLayout;

    @NonNull
    public final TextView saveButton;

    @NonNull
    public final TextView selectVideoButton;

    @NonNull
    public final TextView uploadView;

    /**
     * Set by setViewModel in ActivityMainBindingImpl; stays null until a view model is given, and
     * getViewModel then returns null as well.
     */
    @Nullable
    protected ExtractViewModel mViewModel;

    /**
     * _localFieldCount sizes ViewDataBinding's table of observed local fields; the view arguments
     * are matched to fields by parameter position, so callers must pass them in this exact order.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView actionButton, ImageView backButton, TextView copyButton, TextView extractTextButton,
            EditText linkInput, LinearLayout linkLayout, PlayerView playerView, EditText resultInput,
            LinearLayout resultLayout, TextView saveButton, TextView selectVideoButton, TextView uploadView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.backButton = backButton;
        this.copyButton = copyButton;
        this.extractTextButton = extractTextButton;
        this.linkInput = linkInput;
        this.linkLayout = linkLayout;
        this.playerView = playerView;
        this.resultInput = resultInput;
        this.resultLayout = resultLayout;
        this.saveButton = saveButton;
        this.selectVideoButton = selectVideoButton;
        this.uploadView = uploadView;
    }

    /**
     * ActivityMainBindingImpl removes its observers from the previous model, stores the new one,
     * observes it if a lifecycle owner is set and schedules a rebind.
     */
    public abstract void setViewModel(@Nullable ExtractViewModel viewModel);

    @Nullable
    public ExtractViewModel getViewModel() {
        return mViewModel;
    }
}
