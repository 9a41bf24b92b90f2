/*
 * Shows a dialog that makes one of five option panels visible, chosen by a type number. The type
 * is set in the constructor and also stored in the arguments, so onCreateDialog can read it back
 * on a re-created fragment. The dialog is built once, shown, widened to the full screen width, and
 * then its panel is picked.
 */
package com.syriRa.VCore.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.syriRa.VCore.R;

/**
 * Values come in through the constructor; the type is also kept in the arguments so that a
 * re-created fragment can restore it. The lint check for re-creatable fragments is suppressed.
 */
@SuppressLint("ValidFragment")
public class EditVideoCombindeBottomDlg extends DialogFragment {
    /**
     * Values 1 to 5 each pick one panel in initView; any other value shows none.
     */
    private int type = 0;
    private final Context context;
    private Dialog dialog = null;
    private View rootView;

    /**
     * Used when the fragment is re-created; the type then comes only from the arguments.
     */
    public EditVideoCombindeBottomDlg() {
        this.context = null;
    }

    @SuppressLint("ValidFragment")
    public EditVideoCombindeBottomDlg(int type, Context context) {
        this.type = type;
        this.context = context;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * Only sets one panel to VISIBLE and never hides any, so the other panels keep whatever
     * visibility the layout gives them.
     */
    private void initView() {
        LinearLayout ll_mould = rootView.findViewById(R.id.ll_mould);
        RelativeLayout rl_canvas_size = rootView.findViewById(R.id.rl_canvas_size);
        RelativeLayout rl_border_size = rootView.findViewById(R.id.rl_border_size);
        LinearLayout rl_set_background = rootView.findViewById(R.id.rl_set_background);
        LinearLayout play_order = rootView.findViewById(R.id.play_order);
        switch (type) {
            case 1:
                ll_mould.setVisibility(View.VISIBLE);
                break;
            case 2:
                rl_canvas_size.setVisibility(View.VISIBLE);
                break;
            case 3:
                rl_border_size.setVisibility(View.VISIBLE);
                break;
            case 4:
                rl_set_background.setVisibility(View.VISIBLE);
                break;
            case 5:
                play_order.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.video_combine_bottom_dialog, null);
        if (getArguments() != null) {
            // The stored argument wins; the current field is only the fallback value.
            type = getArguments().getInt("type", type);
        }
        // The dialog is built once per fragment instance and the same one is returned on later
        // calls.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dialog);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // The dialog is shown here, before its window attributes change; zero decor padding
            // and MATCH_PARENT width then make it span the screen.
            dialog.show();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            // Must come after the view is inflated and the type is read, since it uses both.
            initView();
        }
        return dialog;
    }
}
