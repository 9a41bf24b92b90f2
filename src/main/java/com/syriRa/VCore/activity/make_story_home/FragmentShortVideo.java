/*
 * Binds twelve ImageViews by id and sends clicks from the same twelve ids to onGuideClicked; a
 * second handler, onViewClicked, takes clicks from fourteen views given by numeric id.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;

public class FragmentShortVideo extends BaseCompatFragment {

    @BindView(R.id.iv_video_cut)
    ImageView videoCut;

    @BindView(R.id.iv_guide)
    ImageView videoGuide;

    @BindView(R.id.iv_guide_combine_video)
    ImageView ivGuideCombineVideo;

    @BindView(R.id.iv_guide_particular_video)
    ImageView ivGuideParticularVideo;

    @BindView(R.id.iv_guide_emoji_video)
    ImageView ivGuideEmojiVideo;

    @BindView(R.id.iv_guide_text_video)
    ImageView ivGuideTextVideo;

    @BindView(R.id.iv_guide_story)
    ImageView ivGuideStory;

    @BindView(R.id.iv_guide_music_pk)
    ImageView ivGuideMusicPk;

    @BindView(R.id.iv_guide_vertical_txt_video)
    ImageView ivGuideVerticalTxtVideo;

    @BindView(R.id.iv_guide_3d_music_effect)
    ImageView ivGuide3dMusicEffect;

    @BindView(R.id.iv_guide_add_subtitle)
    ImageView ivGuideAddSubtitle;

    @BindView(R.id.iv_guide_various_book)
    ImageView ivGuideVariousBook;

    @OnClick({R.id.iv_video_cut, R.id.iv_guide,
            R.id.iv_guide_combine_video, R.id.iv_guide_particular_video,
            R.id.iv_guide_emoji_video, R.id.iv_guide_text_video,
            R.id.iv_guide_story, R.id.iv_guide_music_pk,
            R.id.iv_guide_vertical_txt_video, R.id.iv_guide_3d_music_effect,
            R.id.iv_guide_add_subtitle, R.id.iv_guide_various_book})
    public void onGuideClicked(View view) {
        throw null;
    }

    /**
     * Fourteen views, given by numeric id, share this one handler.
     */
    @OnClick({2131364015, 2131363839, 2131363858, 2131363850, 2131363840, 2131363854, 2131363843, 2131363867,
            2131363865, 2131363849, 2131363852, 2131363848, 2131363844, 2131363853})
    public void onViewClicked(View view) {
        throw null;
    }
}
