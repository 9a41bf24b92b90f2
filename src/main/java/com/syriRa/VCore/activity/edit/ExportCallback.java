/*
 * Handles the path of a finished export from the 3D music effect screen and picks the next step
 * from the activity's currentPosition. It first restores the activity's display matrix. Then it
 * either opens the publish screen with a Story built from the export (position 0), shows a
 * ten-second preview (position 1), or publishes straight away and logs an analytics event (any
 * other value). It passes itself to PublishCallback and PreviewCallback, which use its activity
 * and renderer fields.
 */
package com.syriRa.VCore.activity.edit;

import com.syriRa.VCore.activity.edit.music_effect.MusicEffectRenderer;
import com.syriRa.VCore.activity.edit.music_effect.PreviewTenSecondsFragment;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.tools.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

class ExportCallback implements VipPermissions.Callback2<String>{
    final EditVideoMusicEffectActivity activity;
    final MusicEffectRenderer renderer;

    ExportCallback(EditVideoMusicEffectActivity activity, MusicEffectRenderer renderer) {
        this.activity = activity;
        this.renderer = renderer;
    }

    @Override
    public void call(String s) {
        // This runs before the branch, so all three paths leave the display matrix restored.
        activity.restoreDisplayMatrix();

        if (activity.currentPosition == 0) {
            Story story = new Story();
            story.url = s;
            story.title = "";
            // The cover image path is worked out from the exported video path; the last branch
            // below derives its cover the same way.
            story.image1 = BitmapUtils.getEditBitmapPath(s);
            story.setEnter_param(MakeType.VIDEO_3D.getEnterParams());
            // The template packed by exportTemplateZip travels with the story as its resource URL.
            story.resource_url = activity.exportTemplateZip();
            story.resourceModule = "3D_Music";

            // The publish screen is set to require VIP, show the black VIP style, allow saving a
            // draft, and use ae id "21".
            NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                    .setPublishNeedVip(true)
                    .setShowBlackVip(true)
                    .setEnableSaveDraft(true)
                    .setAeId("21")
                    .setStory(story);
            NewShortVideoPublishActivity.launch(activity, builder, new PublishCallback(this));
        } else {
            // 预览效果
            if (activity.currentPosition == 1) {
                // The preview fragment gets the export path, and its draft and whole-preview
                // actions come back through PreviewCallback.
                PreviewTenSecondsFragment.newInstance(s, true,
                        new PreviewCallback(ExportCallback.this))
                        .show(activity.getSupportFragmentManager(), "preview");
            } else {
                String coverPath = BitmapUtils.getEditBitmapPath(s);

                // Unlike position 0, this path publishes right away and does not open the publish
                // screen.
                activity.publishVideo3D(s, coverPath);
                // 3D环绕音效
                MobclickAgent.onEvent(activity.getApplicationContext(),
                        "AVCompositeEffectAnimate", "3D环绕音效");
            }
        }
    }
}
