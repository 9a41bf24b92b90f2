/*
 * Bottom-sheet dialog with one SeekBar that edits a single numeric parameter chosen by a Chinese
 * label string. showWithParams sets the label, an index and the starting raw progress;
 * onViewCreated reads them to pick the bar's max, the title and a display value derived from the
 * raw progress. As the user drags, the raw progress is stored and passed unchanged to a
 * StyleListener method chosen by the label, while the text shows the scaled value. The host
 * Context must implement StyleListener, and the three fields survive recreation through the
 * saved-state Bundle.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.avee.R;
import com.valtara.avee.callback.StyleListener;

import java.text.DecimalFormat;

public class SeekBarDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private DecimalFormat decimalFormat;
    private TextView valueText;
    private StyleListener listener;
    private String paramName;
    /**
     * Raw SeekBar position, not the displayed value; for "边数" a stored 2 shows as 5.
     */
    private int progress;
    private int paramIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host Context does not implement StyleListener.
        listener = (StyleListener) context;
    }

    /**
     * The close icon is the only view wired to this handler.
     */
    @Override
    public void onClick(View view) {
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.BookDecorateBottomDialog);
        // Restores what showWithParams set, since a recreated fragment starts with default fields.
        if (savedInstanceState != null) {
            paramName = savedInstanceState.getString("paramName");
            paramIndex = savedInstanceState.getInt("paramIndex");
            progress = savedInstanceState.getInt("progress");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("paramName", paramName);
        outState.putInt("paramIndex", paramIndex);
        outState.putInt("progress", progress);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shapes the window as a full-width, 225dp-high panel pinned to the bottom with a
        // transparent background, and lets it draw behind the system bars.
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

        View view = LayoutInflater.from(getContext()).inflate(R.layout.visual_audio_dialog_single_seek, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference keeps the destroyed dialog from holding the host;
        // onProgressChanged checks for null before using it.
        if (listener != null)
            listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.tv_single_title);
        ImageView imageView = view.findViewById(R.id.iv_dialog_atlas_seek_dismiss);
        valueText = view.findViewById(R.id.tv_single_seek_value);
        SeekBar seekBar = view.findViewById(R.id.seek_single);
        decimalFormat = new DecimalFormat("0.0");
        // 进度条的默认值，这里采用换算方式
        float currentProgress;
        // Each label maps raw progress to a display value. "缩放" uses progress/10 with a 0.1 floor
        // over 0..15 (0 shows 0.1, 15 shows 1.5). "边数" adds 3 over 0..5, giving 3 to 8. The
        // particle labels use /10 over 0..20. Any other label gets a 0..100 bar with /50 or /5.
        if ("缩放".equals(paramName)) {
            seekBar.setMax(15);
            currentProgress = Math.max(progress / 10f, 0.1f);
        } else if ("边数".equals(paramName)) {  // 边数，范围[3~8]
            seekBar.setMax(5);
            currentProgress = progress +3;
        } else if ("粒子大小".equals(paramName) || "粒子密度".equals(paramName)) {
            seekBar.setMax(20);
            currentProgress = progress / 10f;
        } else {
            seekBar.setMax(100);
            if ("线条宽度".equals(paramName)) {
                currentProgress = progress / 50f;
            } else if ("模糊比例".equals(paramName)) {
                currentProgress = progress / 50f;
            } else {
                // Reached by "模糊半径" and by any unknown label: progress 40 shows 8.0.
                currentProgress = progress / 5f;
            }
        }

        // Only the visible title is remapped; paramName keeps the original label, so the branches
        // below still tell "模糊比例" apart from "缩放".
        if ("模糊比例".equals(paramName))
            title.setText("缩放");
        else if ("模糊半径".equals(paramName))
            title.setText("模糊强度");
        else
            title.setText(paramName);
        // Only line width is rounded to one decimal, e.g. 37 / 50 = 0.74 shows "0.7". Other values
        // print the raw float, e.g. "0.74", except 边数 which prints an integer.
        if ("线条宽度".equals(paramName)) {
            valueText.setText(decimalFormat.format(currentProgress));
        } else if ("边数".equals(paramName)) {
            valueText.setText(String.valueOf(progress + 3));
        } else {
            valueText.setText(String.valueOf(currentProgress));
        }
        // Set before the change listener is attached, so this initial position triggers no
        // callback.
        seekBar.setProgress(progress);

        imageView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes are ignored, so only drags update state and reach the
                // listener.
                if (!fromUser) return;
                // Kept so that a recreated dialog shows the dragged value.
                SeekBarDialog.this.progress = progress;
                // Every branch passes the raw 0..max progress, not the displayed value, and only
                // "线条宽度" also passes paramIndex. A label not listed here updates neither the text
                // nor the listener.
                if (listener != null) {
                    if ("线条宽度".equals(paramName)) {
                        valueText.setText(decimalFormat.format(progress / 50f));
                        listener.setGradientColors(progress, paramIndex);
                    } else if ("缩放".equals(paramName)) {
                        valueText.setText(String.valueOf(Math.max(progress / 10f, 0.1f)));  // 0.1~1.5
                        listener.setParticleCount(progress);
                    } else if ("边数".equals(paramName)) {
                        valueText.setText(String.valueOf(progress + 3));
                        listener.setTextColor(progress);
                    } else if ("模糊比例".equals(paramName)) {
                        valueText.setText(String.valueOf(progress / 50f));
                        listener.setSpeed(progress);
                    } else if ("模糊半径".equals(paramName)) {
                        valueText.setText(String.valueOf(progress / 5f));
                        listener.setOpacity(progress);
                    } else if ("粒子大小".equals(paramName)) {
                        valueText.setText(String.valueOf(progress / 10f));
                        listener.setSize(progress);
                    } else if ("粒子密度".equals(paramName)) {
                        valueText.setText(String.valueOf(progress / 10f));
                        listener.setFrameColor(progress);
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
     * paramName, paramIndex and progress are assigned after show(), which only commits the
     * fragment transaction; they are read later, in onViewCreated. The tag doubles as the
     * parameter label, so it must be one of the strings checked above to get a matching range.
     */
    public void showWithParams(FragmentManager manager, String tag, int paramIndex, int progress) {
        super.show(manager, tag);
        this.paramName = tag;
        this.paramIndex = paramIndex;
        this.progress = progress;
    }
}
