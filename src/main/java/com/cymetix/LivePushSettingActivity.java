/*
 * Settings screen for push parameters. Each row label indexes a name array in LivePushSettings
 * with the stored choice index. Tapping a row opens a bottom popup list through showChooser, and
 * picking an item stores its position as the new index and refreshes the labels. The pause-image
 * and volume rows open their own screens, and onResume rereads the pause-image flag when the user
 * comes back.
 */
package com.cymetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.view.PopupDialog;
import com.cymetix.settings.LivePushSettings;

import java.util.Arrays;
import java.util.List;

/**
 * 推流设置
 */
public class LivePushSettingActivity extends AppCompatActivity implements View.OnClickListener {


    TextView ratioDesc;
    TextView bitrateDesc;
    TextView frameDesc;
    TextView pauseImgDesc;
    TextView dirDesc;

    private void initView() {

        ratioDesc = findViewById(R.id.tv_ratio_desc);
        bitrateDesc = findViewById(R.id.tv_bitrate_desc);
        frameDesc = findViewById(R.id.tv_frame_desc);
        pauseImgDesc = findViewById(R.id.tv_pause_img_desc);
        dirDesc = findViewById(R.id.tv_dir_desc);

        // Set here for the first display and again in onResume after returning from the
        // pause-image screen.
        pauseImgDesc.setText(LivePushSettings.isPauseImageEnabled() ? "开" : "关");

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.layout_ratio).setOnClickListener(this);
        findViewById(R.id.layout_bitrate).setOnClickListener(this);
        findViewById(R.id.layout_frame).setOnClickListener(this);
        findViewById(R.id.layout_pause_img).setOnClickListener(this);
        findViewById(R.id.layout_dir).setOnClickListener(this);
        findViewById(R.id.layout_volume).setOnClickListener(this);
    }

    /**
     * Stored indices are used directly as array positions. The chooser lists are built from the
     * same arrays, so a picked position is always in range. For example, picking the third bitrate
     * stores 2 and shows BITRATE_NAMES[2].
     */
    private void refreshDescriptions() {

        bitrateDesc.setText(LivePushSettings.BITRATE_NAMES[LivePushSettings.getBitrateSetting()]);
        ratioDesc.setText(LivePushSettings.RESOLUTION_NAMES[LivePushSettings.getRatioSetting()]);
        frameDesc.setText(LivePushSettings.FPS_NAMES[LivePushSettings.getFrameSetting()]);

        dirDesc.setText(LivePushSettings.ORIENTATION_NAMES[LivePushSettings.getDirectionSetting()]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.layout_ratio) {
            showChooser("帧率", LivePushSettings.RESOLUTION_NAMES, new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    LivePushSettings.setRatioSetting(position);
                    refreshDescriptions();
                }
            });
        } else if (v.getId() == R.id.layout_bitrate) {
            showChooser("码率", LivePushSettings.BITRATE_NAMES, new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    LivePushSettings.setBitrateSetting(position);
                    refreshDescriptions();
                }
            });
        } else if (v.getId() == R.id.layout_frame) {
            showChooser("帧率", LivePushSettings.FPS_NAMES, new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    LivePushSettings.setFrameSetting(position);
                    refreshDescriptions();
                }
            });
        } else if (v.getId() == R.id.layout_pause_img) {
            // This label is not refreshed here; onResume picks up the new value.
            startActivity(new Intent(this, LivePushPauseImgActivity.class));
        } else if (v.getId() == R.id.layout_dir) {
            showChooser("直播方向", LivePushSettings.ORIENTATION_NAMES, new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    LivePushSettings.setDirectionSetting(position);
                    refreshDescriptions();
                }
            });
        } else if (v.getId() == R.id.layout_volume) {
            startActivity(new Intent(this, LivePushVolumeActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live_push_activity_setting);
        initView();
        refreshDescriptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView runs in onCreate before the first onResume, so the view is normally already
        // bound.
        if (pauseImgDesc != null) {
            pauseImgDesc.setText(LivePushSettings.isPauseImageEnabled() ? "开" : "关");
        }
    }

    /**
     * Builds a list popup from items, shows it at the bottom of the screen, and forwards the
     * tapped position to listener before dismissing. Cancel only dismisses.
     */
    private void showChooser(String title, String[] items, OnItemClickListener listener) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.live_push_layout_choose, null);
        RecyclerView recyclerView = inflate.findViewById(R.id.rv_items);
        TextView titleText = inflate.findViewById(R.id.tv_title);
        TextView cancel = inflate.findViewById(R.id.tv_cancel);
        titleText.setText(title);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ChooseAdapter adapter = new ChooseAdapter(Arrays.asList(items));
        recyclerView.setAdapter(adapter);

        // Measuring with 0, 0 (UNSPECIFIED both ways) yields the content's natural height, which
        // becomes the popup height.
        inflate.measure(0, 0);
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
        builder.setView(inflate);
        // Full screen width, with the height from the measurement above.
        builder.setSize(ScreenUtils2.getScreenWidth(), inflate.getMeasuredHeight());
        builder.enableBackgroundDark(true);
        builder.setBgDarkAlpha(0.5f);
        builder.setOutsideTouchable(true);
        PopupDialog popup = builder.create();

        popup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        // The adapter argument arrives as null from ChooseAdapter; the callers here use only the
        // position.
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position1) {
                if (listener != null) {
                    listener.onItemClick(adapter, view, position1);
                }
                popup.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });
    }

    /**
     * Row adapter that sets its own click listener on each item's text view and reports the
     * position through a settable listener.
     */
    private static class ChooseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private OnItemClickListener itemClickListener;

        public ChooseAdapter(List<String> data) {
            super(R.layout.live_push_item_choose, data);
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        protected void convert(final BaseViewHolder holder, String item) {
            holder.setText(R.id.tv_item, item);

            holder.getView(R.id.tv_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read when the click happens, so it reflects the row's
                        // current binding.
                        itemClickListener.onItemClick(null, v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
