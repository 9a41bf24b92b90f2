/*
 * A bottom-sheet style dialog fragment where the user picks a background picture or video, sets
 * its transparency, a move/zoom animation with its speed, and two on/off background effects. Every
 * choice is broadcast on the default EventBus as a NotifyEvent with a numeric code, and move
 * settings are also written straight into the AnimateParam handed in by the caller. showWithParams
 * must be used to open it, because initView dismisses the dialog when no AnimateParam was
 * supplied. Media comes from four places: an image library and a video library (both returned
 * through onActivityResult), a material square (returned through a SearchState callback) and a
 * local picker (returned through onMediaSelected). Analytics events are sent only when sourceType
 * is 1.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.PhotoTextSceneActivity;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBgActivity;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.activity.edit.various_book.EnterAniAdapter;
import com.syriRa.VCore.activity.edit.various_book.EnterAniUtil;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.activity.material_square.MaterialSquareActivity;
import com.syriRa.VCore.activity.material_square.SearchState;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.CollectionUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewSelectBackgroundDlg extends BaseDialogFragment {
    @BindView(R.id.switchAnimationPic)
    Switch switchAnimationPic;
    @BindView(R.id.tv_bg_proportion)
    TextView tvBgProportion;
    /**
     * Owned by the caller and mutated in place: the animation list writes aniTypeMove and the
     * speed group writes timeRepeatForMove, so the caller sees changes without any event.
     */
    private AnimateParam animateParam;
    private EnterAniAdapter aniAdapter;
    Unbinder unbinder;
    /**
     * Initial seek bar progress, copied in by showWithParams; later changes are only posted as
     * events, not stored back here.
     */
    int transparency;
    /**
     * Passed to the video library in milliseconds and to the local picker in seconds; stays -1 if
     * showWithParams was never called.
     */
    private long maxDurationMs = -1;
    private boolean animPicOpen = false;
    private boolean colorfulOpen = false;
    private int ratioType = 4;//9:16
    /**
     * Path of the chosen picture; albumPath mirrors it for pictures but points to a saved PNG
     * still when a video is chosen.
     */
    String picPath;
    /**
     * Background already in use when the dialog opened; only used to block cropping when empty and
     * as the crop source when nothing new has been picked.
     */
    private String bgPath;
    String albumPath;
    private int sourceType;
    @BindView(R.id.layout_bg)
    LinearLayout layoutBg;
    @BindView(R.id.sb_bg_transparency)
    SeekBar sbBgTransparency;
    @BindView(R.id.layout_bg_ani)
    LinearLayout layoutBgAni;
    @BindView(R.id.layout_move)
    LinearLayout layoutMove;
    @BindView(R.id.rb_background)
    RadioButton rbBg;
    @BindView(R.id.rb_move)
    RadioButton rbMove;
    @BindView(R.id.rb_ani)
    RadioButton rbAni;
    @BindView(R.id.rg_menus)
    RadioGroup rgMenus;
    @BindView(R.id.rv_bg_move_ani)
    RecyclerView rvBgMoveAni;
    @BindView(R.id.rb_bg_move_slow)
    RadioButton rbBgMoveSlow;
    @BindView(R.id.rb_bg_move_quick)
    RadioButton rbBgMoveQuick;
    @BindView(R.id.rb_bg_move_normal)
    RadioButton rbBgMoveNormal;
    @BindView(R.id.rg_bg_move_speed)
    RadioGroup rgBgMoveSpeed;
    @BindView(R.id.switchAnimationColorful)
    Switch switchAnimationColorful;
    @BindView(R.id.layout_tips)
    LinearLayout layoutTips;
    /**
     * Width-to-height ratio handed to the crop screen, kept in step with the selected move
     * animation via getProportion.
     */
    private float proportion = 9f / 16;

    /**
     * Posts event 374 with a null cropRect so any earlier crop is dropped; called after every new
     * background and every animation change, since both change what the crop should cover.
     */
    private void resetCropRect() {
        NotifyEvent ev = new NotifyEvent(374);
        ev.getData().putParcelable("cropRect", null);
        EventBus.getDefault().post(ev);
    }

    /**
     * Only the first path is used, matching the picker's max select count of 1; an empty or null
     * list does nothing.
     */
    private void handleSelectedMedia(Activity activity, List<String> mediaPaths) {
        if (CollectionUtils.isEmpty(mediaPaths)) {
            return;
        }
        List<String> list = mediaPaths;
        String path = list.get(0);
        // Videos are turned into a still: the loaded bitmap is written as a PNG named by the
        // current time in milliseconds, and that PNG becomes albumPath so the crop screen works on
        // an image; if the bitmap cannot be loaded nothing is posted.
        if (SelectMediaActivity.isVideoFile(path)) {
            Bitmap bitmap = BitmapUtils.loadEditBitmap(getActivity(), path);
            if (bitmap != null) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setPath(path);
                videoInfo.setBitmapAlbum(bitmap);
                videoInfo.setAlbum(DirectoryManager.getInstance().getPictureDir() + System.currentTimeMillis() + ".png");
                ImageUtils.save(videoInfo.getBitmapAlbum(), videoInfo.getAlbum(), Bitmap.CompressFormat.PNG);
                albumPath = videoInfo.getAlbum();
                EventBus.getDefault().post(new NotifyEvent(310).put("videoBg", videoInfo));
                resetCropRect();
            }
        } else {
            picPath = list.get(0);
            albumPath = list.get(0);
            EventBus.getDefault().post(new NotifyEvent(306).put("picPath", picPath));
            resetCropRect();
        }
    }


    /**
     * Without an AnimateParam the move settings have nowhere to go, so the dialog closes itself
     * before touching any view.
     */
    private void initView() {
        if (animateParam == null) {
            dismissAllowingStateLoss();
            return;
        }

        // Checked before the listener is set, so opening the dialog shows the background tab
        // without logging an analytics event.
        rbBg.setChecked(true);
        rgMenus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All four panels are hidden first and only the one for the checked tab is shown
                // again; the tips panel stays visible only on the move tab when the ratio is not
                // the default type 4.
                layoutBg.setVisibility(View.GONE);
                layoutBgAni.setVisibility(View.GONE);
                layoutMove.setVisibility(View.GONE);
                layoutTips.setVisibility(View.GONE);
                switch (checkedId) {
                    case R.id.rb_background:
                        if (sourceType == 1) {
                            MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_Tag", "设置背景");
                        }
                        layoutBg.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_move:
                        if (sourceType == 1) {
                            if (ratioType != 4) {
                                ToastUtils2.showShort("移动变焦只支持9：16视频比例哦～");
                                layoutTips.setVisibility(View.VISIBLE);
                            }
                            MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_Tag", "移动变焦");
                        }
                        layoutMove.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_ani:
                        if (sourceType == 1) {
                            MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_Tag", "闪动背景");
                        }
                        layoutBgAni.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Listener is attached after setting the progress, and only user drags post event 308, so
        // seeding the value does not echo back to the caller.
        sbBgTransparency.setProgress(transparency);
        sbBgTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    EventBus.getDefault().post(new NotifyEvent(308).put("bgTransparencyProgress", progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Turning this effect on forces move animation type 0 in both the AnimateParam and the
        // adapter, so a move animation and this effect are not left on together; each toggle posts
        // event 311 with both flags.
        switchAnimationPic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                animPicOpen = b;
                switchAnimationPic.setText(animPicOpen ? "闪动背景（已开启）" : "闪动背景（已关闭）");
                if (animPicOpen) {
                    animateParam.setAniTypeMove(0);
                    if (aniAdapter != null) {
                        aniAdapter.setSelectedType(0);
                    }
                }
                if (sourceType == 1) {
                    MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_Flicker", b ? "打开" : "关闭");
                }

                EventBus.getDefault().post(new NotifyEvent(311).put("isOpenAni", animPicOpen).put("isOpenColorful", colorfulOpen));
            }
        });
        // If animPicOpen is true this change fires the listener registered above, which posts
        // event 311 and resets the move type to 0; if it is false nothing fires.
        switchAnimationPic.setChecked(animPicOpen);
        // Same rules as the other switch: turning on resets the move animation to type 0, and each
        // toggle posts both flags in event 311.
        switchAnimationColorful.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                colorfulOpen = b;
                switchAnimationColorful.setText(colorfulOpen ? "炫彩背景（已开启）" : "炫彩背景（已关闭）");
                if (colorfulOpen) {
                    animateParam.setAniTypeMove(0);
                    if (aniAdapter != null) {
                        aniAdapter.setSelectedType(0);
                    }
                }
                if (sourceType == 1) {
                    MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_Flicker", b ? "打开" : "关闭");

                }
                EventBus.getDefault().post(new NotifyEvent(311).put("isOpenAni", animPicOpen).put("isOpenColorful", colorfulOpen));
            }
        });
        // As with the other switch, a true colorfulOpen fires the listener just registered.
        switchAnimationColorful.setChecked(colorfulOpen);

        ArrayList<EnterAniUtil.AniBean> aniBeans = EnterAniUtil.getMoveAnimations();
        // The adapter is created with the current move type as its selection, and proportion and
        // the ratio label are derived from that same type so they agree before any click.
        aniAdapter = new EnterAniAdapter(getActivity(), animateParam.getAniTypeMove());
        aniAdapter.addData(aniBeans);
        proportion = getProportion(animateParam.getAniTypeMove());
        tvBgProportion.setText(getRatioLabel(animateParam.getAniTypeMove()));
        rvBgMoveAni.setAdapter(aniAdapter);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, giving a single scrolling row of
        // animations.
        rvBgMoveAni.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        aniAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (sourceType == 1) {
                    MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_Zoom", aniAdapter.getData().get(position).aniName);
                }
                // The selection is keyed by the item's aniType, not its position; it updates the
                // adapter, the shared AnimateParam, the label and the crop ratio, then drops any
                // crop rect because the ratio may have changed.
                int aniType = aniAdapter.getData().get(position).aniType;
                aniAdapter.setSelectedType(aniType);
                animateParam.setAniTypeMove(aniType);
                tvBgProportion.setText(getRatioLabel(aniType));
                proportion = getProportion(aniType);
                resetCropRect();
                // Any item after the first turns the first effect off; setChecked(false) also
                // fires that switch's listener when it was on, and event 311 is then posted with
                // only isOpenAni.
                if (position > 0) {
                    switchAnimationPic.setChecked(false);
                    switchAnimationPic.setText("闪动背景（已关闭）");
                    EventBus.getDefault().post(new NotifyEvent(311).put("isOpenAni", false));
                }
            }
        });

        // Maps the stored repeat time to a speed button: 40 slow, 30 normal, 20 quick; any other
        // value leaves no button checked. This runs before the listener is attached, so it writes
        // nothing back.
        switch (animateParam.getTimeRepeatForMove()) {
            case 40:
                rbBgMoveSlow.setChecked(true);
                break;
            case 30:
                rbBgMoveNormal.setChecked(true);
                break;
            case 20:
                rbBgMoveQuick.setChecked(true);
                break;
        }
        rgBgMoveSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (animateParam == null) {
                    return;
                }
                switch (checkedId) {
                    case R.id.rb_bg_move_slow:
                        if (sourceType == 1) {
                            MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_ZoomSpeed", "较慢");
                        }
                        animateParam.setTimeRepeatForMove(40);
                        break;
                    case R.id.rb_bg_move_normal:
                        if (sourceType == 1) {
                            MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_ZoomSpeed", "正常");
                        }
                        animateParam.setTimeRepeatForMove(30);
                        break;
                    case R.id.rb_bg_move_quick:
                        if (sourceType == 1) {
                            MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_ZoomSpeed", "较快");
                        }
                        animateParam.setTimeRepeatForMove(20);
                        break;
                }

            }
        });

    }

    /**
     * Set before showing; value 1 turns on the analytics calls throughout the dialog.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Set before showing; any value other than 4 makes the move tab show its warning toast and
     * tips panel.
     */
    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    /**
     * Required way to open the dialog: it stores every value initView and the click handlers read
     * before calling show, since those are read once the view is created.
     */
    public void showWithParams(FragmentManager manager, String tag, AnimateParam animateParam, int transparency, long maxDuration, boolean aniOpen, boolean colorfulOpen, String bgPath) {
        this.animateParam = animateParam;
        this.transparency = transparency;
        this.maxDurationMs = maxDuration;
        this.animPicOpen = aniOpen;
        this.colorfulOpen = colorfulOpen;
        this.bgPath = bgPath;
        super.show(manager, tag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result skips all handling, but the dialog is still dismissed below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The image library returns a serialized list of TextSceneImage; the first image's
                // path becomes both picPath and albumPath and is posted as event 306.
                case 1004://图片库
                    if (data != null) {
                        ArrayList<TextSceneImage> imgs = (ArrayList<TextSceneImage>) data.getSerializableExtra("story_imgs");
                        picPath = imgs.get(0).getImage();
                        albumPath = picPath;
                        Log.d("SelectBackgroundDlg", "onActivityResult: " + picPath);
                        EventBus.getDefault().post(new NotifyEvent(306).put("picPath", picPath));
                        resetCropRect();
                    }

                    break;
                // The video library returns a single path; it is handled like a local video,
                // saving a PNG still as albumPath and posting event 310.
                case 1005://视频库
                    if (data != null) {
                        String path = data.getStringExtra("video_material");
                        Bitmap bitmap = BitmapUtils.loadEditBitmap(getActivity(), path);
                        if (bitmap != null) {
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setPath(path);
                            videoInfo.setBitmapAlbum(bitmap);
                            videoInfo.setAlbum(DirectoryManager.getInstance().getPictureDir() + System.currentTimeMillis() + ".png");
                            ImageUtils.save(videoInfo.getBitmapAlbum(), videoInfo.getAlbum(), Bitmap.CompressFormat.PNG);
                            albumPath = videoInfo.getAlbum();
                            EventBus.getDefault().post(new NotifyEvent(310).put("videoBg", videoInfo));
                            resetCropRect();
                        }

                    }
                    break;
            }
        }
        // Runs for every request code and result, so returning from either library always closes
        // the dialog.
        dismissAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_new_select_background;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields to the inflated view; the matching unbind happens in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.close, R.id.tv_bg_material_square, R.id.tv_bg_video_online, R.id.tv_bg_local, R.id.iv_adjust_bg_area, R.id.tv_bg_pic_online})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            case R.id.iv_adjust_bg_area:
                // Cropping needs a background the dialog started with, so with an empty bgPath
                // only a toast is shown.
                if (TextUtils.isEmpty(bgPath)) {
                    ToastUtils2.showShort("请先选择背景");
                    return;
                }
                // A newly picked album image takes priority over the original background;
                // proportion tells the crop screen which shape to use.
                SelectCropAreaActivity.start(getActivity(), TextUtils.isEmpty(albumPath) ? bgPath : albumPath, proportion);
                break;
            case R.id.tv_bg_pic_online:
                //图片库
                if (sourceType == 1) {
                    MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_Choice", "图片库");
                }
                Intent intent = new Intent(getActivity(), PhotoTextSceneActivity.class);
                // Extras for the image library; request code 1004 routes its result in
                // onActivityResult.
                intent.putExtra("screen_size", 8);
                intent.putExtra("is_short_video", false);
                startActivityForResult(intent, 1004);
                break;
            case R.id.tv_bg_material_square:
                // The material square is started with plain startActivity, so its result comes
                // back through this callback stored on the shared SearchState instance rather than
                // through onActivityResult; the callback clears that state once it has handled a
                // path.
                SearchState searchState = SearchState.getInstance();
                searchState.setFlag(true);
                searchState.setCallback(new SearchState.Callback2() {
                    @Override
                    public void onSelected(String path) {
                        // Same branching as handleSelectedMedia: a video becomes a saved PNG still
                        // and event 310, anything else is treated as a picture and posted as event
                        // 306.
                        if (SelectMediaActivity.isVideoFile(path)) {
                            Bitmap bitmap = BitmapUtils.loadEditBitmap(getActivity(), path);
                            if (bitmap != null) {
                                VideoInfo videoInfo = new VideoInfo();
                                videoInfo.setPath(path);
                                videoInfo.setBitmapAlbum(bitmap);
                                videoInfo.setAlbum(DirectoryManager.getInstance().getPictureDir() + System.currentTimeMillis() + ".png");
                                ImageUtils.save(videoInfo.getBitmapAlbum(), videoInfo.getAlbum(), Bitmap.CompressFormat.PNG);
                                albumPath = videoInfo.getAlbum();
                                EventBus.getDefault().post(new NotifyEvent(310).put("videoBg", videoInfo));
                                resetCropRect();
                            }
                        } else {
                            picPath = path;
                            albumPath = path;
                            EventBus.getDefault().post(new NotifyEvent(306).put("picPath", picPath));
                            resetCropRect();
                        }
                        SearchState.reset();
                    }
                });
                startActivity(new Intent(getActivity(), MaterialSquareActivity.class));
                break;
            case R.id.tv_bg_video_online:
                //视频库
                if (sourceType == 1) {
                    MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_Choice", "视频库");
                }
                // The duration limit is passed in milliseconds; request code 1005 routes the
                // result in onActivityResult.
                Intent intent2 = new Intent(getActivity(), VideoBgActivity.class);
                intent2.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, maxDurationMs);
                intent2.putExtra(NewCutVideoActivity.EXTRA_SIZE_540, false);
                startActivityForResult(intent2, 1005);
                break;
            case R.id.tv_bg_local:
                //本地
                if (sourceType == 1) {
                    MobclickAgent.onEvent(getContext(), "Click_3DMusic_Background_Choice", "本地");
                }
                // The limit is converted to seconds for the picker, e.g. 15000 ms becomes 15.0 s;
                // both pictures and videos are allowed but only one item can be chosen.
                SelectMediaActivity.start(getContext(), SelectMediaActivity.SelectMediaParams.builder().setMaxDurationS(maxDurationMs / 1000f).setSupportPic(true).setSupportVideo(true).setMaxSelectNum(1),
                        new NewSelectBackgroundDlgMediaCallback(this));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs after the base class has created the view, since it needs the views bound
        // in onCreateView.
        initView();
    }


    //获得9：16或者1：1视频比例
    private float getProportion(int type) {
        float ratio;
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
                ratio = 1f;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                ratio = 1f / 2.8f;
                break;
            default:
                ratio = 9f / 16;
        }
        return ratio;
    }

    //获得比例标签

    private String getRatioLabel(int type){
        String label = "9:16";
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
                label = "1:1";
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                label = "1:2.8";
                break;
            default:
                label = "9:16";
        }
        return label;
    }

    /**
     * Public entry for the local picker's result; it only forwards to handleSelectedMedia, and the
     * activity argument is not used there.
     */
    public void onMediaSelected(Activity activity, List<String> mediaPaths) {
        handleSelectedMedia(activity, mediaPaths);
    }
}
