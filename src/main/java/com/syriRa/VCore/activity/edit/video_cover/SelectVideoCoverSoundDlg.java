/*
 * Lets the user browse sound effects by tag for a video cover, preview them and clear the current
 * one. showDialog stores the effect in use. The view code then loads tags from
 * ApiClient.listSoundEffectTags, fills a ViewPager with one VideoCoverSoundFragment per tag and
 * links the tab strip to it. The dialog reacts to EventBus NotifyEvents: code 392 carries a
 * SoundEffects to preview, and code 393, which noEffects also posts, closes it. It registers with
 * EventBus when its view is created and unregisters, after stopping playback, when the view is
 * destroyed.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.entity.ListResult1;
import com.syriRa.VCore.entity.SoundEffects;
import com.syriRa.VCore.entity.SoundEffectsParams;
import com.syriRa.VCore.entity.SoundEffectsTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultJavaObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectVideoCoverSoundDlg extends BaseDialogFragment {
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tl_video_cover_sound_types)
    XTabLayout tlVideoCoverSoundTypes;
    @BindView(R.id.vp_video_cover_sound_types_pages)
    ViewPager vpVideoCoverSoundTypesPages;
    @BindView(R.id.tv_video_cover_sound_type_name)
    TextView tvVideoCoverSoundTypeName;
    @BindView(R.id.btn_video_cover_use)
    TextView btnVideoCoverUse;

    /**
     * Effect in use when the dialog opened; it decides whether clearing needs confirmation and is
     * passed to every page.
     */
    private SoundEffects selectedEffects;
    /**
     * Built on the first clear request that needs confirmation and reused afterwards.
     */
    private AlertDialog confirmDialog;

    /**
     * Created on the first preview and reused after that.
     */
    private SoundPlayer2 player;

    private TypePagerAdapter typeAdapter;
    /**
     * Tab data shared with TypePagerAdapter; replaced as a whole when the tag request returns.
     */
    private final List<SoundEffectsTag> tags = new ArrayList<>();

    @OnClick(R.id.close)
    public void close(View view) {
        dismiss();
    }

    @OnClick(R.id.ib_video_cover_sound_none)
    public void noEffects(View v) {
        // With no effect in use there is nothing to confirm, so the clear event is posted at once.
        if (selectedEffects != null) {// 已选
            if (null == confirmDialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("是否确定去除已使用的音效");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (null != confirmDialog && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (null != confirmDialog && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        // Code 393 with effectsType 0 also reaches this dialog's own subscriber,
                        // which dismisses it.
                        EventBus.getDefault().post(new NotifyEvent(393)
                                .put("effectsType", 0));
                    }
                });
                confirmDialog = builder.create();
            }
            if (null != confirmDialog && !confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        } else {
            EventBus.getDefault().post(new NotifyEvent(393)
                    .put("effectsType", 0));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_video_cover_sound;
    }

    public void showDialog(FragmentManager manager, String tag, SoundEffects effects) {
        // show() commits later, so onViewCreated and the pages built from TypePagerAdapter still
        // see this value.
        super.show(manager, tag);
        this.selectedEffects = effects;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        typeAdapter = new TypePagerAdapter(getChildFragmentManager());
        vpVideoCoverSoundTypesPages.setAdapter(typeAdapter);
        vpVideoCoverSoundTypesPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Switching tabs stops the preview from the previous page.
                stopPlayback();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Paired with unregister in onDestroyView, so the dialog only receives events while its
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopPlayback();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        SoundEffectsParams params = new SoundEffectsParams();
        ApiClient.listSoundEffectTags(params).subscribe(new ResultJavaObserver<ListResult1<SoundEffectsTag>>() {
            @Override
            public void onResult(ListResult1<SoundEffectsTag> data) {
                if (data.data != null) {
                    tags.clear();
                    tags.addAll(data.data);
                    typeAdapter.notifyDataSetChanged();
                    // Tabs are linked only after the adapter holds the tags, so setupWithViewPager
                    // builds one tab per tag, labelled by getPageTitle.
                    tlVideoCoverSoundTypes.setupWithViewPager(vpVideoCoverSoundTypesPages);

                    if (selectedEffects != null) {
                        showEffectName(selectedEffects);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent e) {
        // 393 closes the dialog. 392 previews the SoundEffects stored under "soundEffects" in the
        // event data.
        if (e.getCode() == 393) {
            dismiss();
        } else if (e.getCode() == 392) {
            SoundEffects effects = e.getData().getParcelable("soundEffects");
            playEffect(effects);
        }
    }

    /**
     * 显示音效名称
     */
    private void showEffectName(SoundEffects effects) {
        if (null != effects) {// 显示音效名称
            tvVideoCoverSoundTypeName.setVisibility(View.VISIBLE);
            btnVideoCoverUse.setVisibility(View.VISIBLE);
            tvVideoCoverSoundTypeName.setText(effects.getName());
        } else {// 隐藏音效名称
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            tvVideoCoverSoundTypeName.setVisibility(View.INVISIBLE);
            btnVideoCoverUse.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.tv_video_cover_sound_type_name)
    public void playCurrent(View view) {
        // With no effect in use, this only stops any playing sound.
        playEffect(selectedEffects);
    }

    /**
     * 播放音效
     */
    private void playEffect(SoundEffects effects) {
        // Stopping first keeps a single preview playing at a time. An effect with no path only
        // silences the current one.
        stopPlayback();
        if (player == null) {
            player = new SoundPlayer2();
        }
        if (effects != null && !TextUtils.isEmpty(effects.getPath())) {
            player.play(effects.getPath());
        }
    }

    /**
     * 停止播放
     */
    private void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stopAll();
        }
    }

    /**
     * Inner class, so it reads the dialog's tags and selectedEffects directly; one page per tag,
     * titled with the tag's name.
     */
    public class TypePagerAdapter extends FragmentPagerAdapter {
        public TypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its index, its tag id and the effect in use.
            return VideoCoverSoundFragment.newInstance(position,tags.get(position).getId(),selectedEffects);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }
}
