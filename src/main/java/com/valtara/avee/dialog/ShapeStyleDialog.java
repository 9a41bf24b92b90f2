/*
 * Bottom-sheet dialog offering three shape choices shown as selectable TextViews. showWithStyle
 * records the current style string, and onViewCreated marks the matching option as selected. Each
 * tap selects that one option alone and sends its constant string to the host StyleListener
 * through setFontName. The strings match the shapeStyle values noted in AtlasListBean. The dialog
 * does not store a new choice and stays open until the close icon, a back press or an outside
 * touch dismisses it.
 */
package com.valtara.avee.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.avee.R;
import com.valtara.avee.callback.StyleListener;

public class ShapeStyleDialog extends AppCompatDialogFragment implements View.OnClickListener{

    /**
     * Null until showWithStyle runs; any value other than the three shape strings leaves every
     * option unselected.
     */
    private String shapeStyle;
    private StyleListener listener;
    private TextView horizontalText;
    private TextView polygonText;
    private TextView circleText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Context must implement StyleListener, or this cast throws ClassCastException.
        listener = (StyleListener) context;
    }

    @Override
    public void onClick(View view) {
        // The selection highlight is updated before the listener is notified, and it changes even
        // when the listener is already null.
        if (view.getId() == R.id.iv_dialog_atlas_shape_form_dismiss) {
            this.dismissAllowingStateLoss();
        } else if (view.getId() == R.id.tv_dialog_horizontal_line) {
            updateSelection(true, false, false);
            if (listener != null)
                listener.setFontName("SHAPE_HORIZONTAL");
        } else if (view.getId() == R.id.tv_dialog_polygon) {
            updateSelection(false, true, false);
            if (listener != null)
                listener.setFontName("SHAPE_POLYGON");
        } else if (view.getId() == R.id.tv_dialog_circle) {
            updateSelection(false, false, true);
            if (listener != null)
                listener.setFontName("SHAPE_ROUND");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.BookDecorateBottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same window setup as SeekBarDialog: full width, 225dp high, pinned to the bottom,
        // transparent, and drawing behind the system bars.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (null != window) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = DensityUtils.dp2px(225f);
                    lp.gravity = Gravity.BOTTOM;
                    window.setAttributes(lp);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // 清除FLAG_TRANSLUCENT_STATUS和FLAG_TRANSLUCENT_NAVIGATION flag:
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    // 添加FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag到window
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            }
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.visual_audio_dialog_atlas_shape_style, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the destroyed dialog drops its reference to the host; onClick checks for null
        // first.
        if (listener != null)
            listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.iv_dialog_atlas_shape_form_dismiss);
        horizontalText = view.findViewById(R.id.tv_dialog_horizontal_line);
        polygonText = view.findViewById(R.id.tv_dialog_polygon);
        circleText = view.findViewById(R.id.tv_dialog_circle);
        imageView.setOnClickListener(this);
        horizontalText.setOnClickListener(this);
        polygonText.setOnClickListener(this);
        // All four views share this dialog's onClick, which tells them apart by id.
        circleText.setOnClickListener(this);
        // 更新选择后的状态
        if ("SHAPE_HORIZONTAL".equals(shapeStyle))
            updateSelection(true, false ,false);
        else if ("SHAPE_POLYGON".equals(shapeStyle))
            updateSelection(false, true , false);
        else if ("SHAPE_ROUND".equals(shapeStyle))
            updateSelection(false, false , true);
    }

    /**
     * Each call site passes exactly one true flag, so at most one option looks selected. It needs
     * the three TextViews found in onViewCreated, so it must not run before the view is built.
     */
    private void updateSelection(boolean isHorizontal, boolean isPoly, boolean isCircle) {
        horizontalText.setSelected(isHorizontal);
        polygonText.setSelected(isPoly);
        circleText.setSelected(isCircle);
    }

    /**
     * shapeStyle is assigned after show() commits the transaction and is read in onViewCreated;
     * here the tag is only the fragment tag.
     */
    public void showWithStyle(FragmentManager manager, String tag, String shapeStyle) {
        super.show(manager, tag);
        this.shapeStyle = shapeStyle;
    }
}
