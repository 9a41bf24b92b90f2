package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

/** Throwaway scan (vcore-edit1): opens each screen with a plain intent and prints what breaks. */
@RunWith(RobolectricTestRunner.class)
public class Edit1ScanTmp {
    static final String[] ACTS = {
"com.syriRa.VCore.activity.edit.AudioTranslateActivity",
"com.syriRa.VCore.activity.edit.ChangeOfVoiceActivity",
"com.syriRa.VCore.activity.edit.CropShapeActivity",
"com.syriRa.VCore.activity.edit.CutVideoActivity",
"com.syriRa.VCore.activity.edit.EditInterpolateVideoFrameActivity",
"com.syriRa.VCore.activity.edit.EditPicStoryActivity",
"com.syriRa.VCore.activity.edit.EditPicVideoActivity",
"com.syriRa.VCore.activity.edit.EditPicVideoBaseActivity",
"com.syriRa.VCore.activity.edit.EditPosterActivity",
"com.syriRa.VCore.activity.edit.EditPosterTextActivity",
"com.syriRa.VCore.activity.edit.EditSuperVideoActivity",
"com.syriRa.VCore.activity.edit.EditVideoAccelerateActivity",
"com.syriRa.VCore.activity.edit.EditVideoActivity",
"com.syriRa.VCore.activity.edit.EditVideoCombineActivity",
"com.syriRa.VCore.activity.edit.EditVideoCombineActivity2",
"com.syriRa.VCore.activity.edit.EditVideoCombinePreviewActivity",
"com.syriRa.VCore.activity.edit.EditVideoCountDownActivity",
"com.syriRa.VCore.activity.edit.EditVideoCuttingActivity",
"com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity",
"com.syriRa.VCore.activity.edit.EditVideoMusicEffectPKActivity",
"com.syriRa.VCore.activity.edit.EditVideoScribeActivity",
"com.syriRa.VCore.activity.edit.EditVideoStoryActivity",
"com.syriRa.VCore.activity.edit.EditVideoSubtitleActivity",
"com.syriRa.VCore.activity.edit.EditVideoTranscodeActivity",
"com.syriRa.VCore.activity.edit.EditVideoVariousBookActivity",
"com.syriRa.VCore.activity.edit.EmojiVideoActivity",
"com.syriRa.VCore.activity.edit.FullScreenPreviewActivity",
"com.syriRa.VCore.activity.edit.LocalImportMusicActivity",
"com.syriRa.VCore.activity.edit.MirrorVideoActivity",
"com.syriRa.VCore.activity.edit.NewCutVideoActivity",
"com.syriRa.VCore.activity.edit.NewLocalMusicActivity",
"com.syriRa.VCore.activity.edit.PhotoBackgroundActivity",
"com.syriRa.VCore.activity.edit.PhotoRotateActivity",
"com.syriRa.VCore.activity.edit.PhotoSortActivity",
"com.syriRa.VCore.activity.edit.PhotoTextActivity",
"com.syriRa.VCore.activity.edit.PhotoTextSceneActivity",
"com.syriRa.VCore.activity.edit.PhotoTimeActivity",
"com.syriRa.VCore.activity.edit.PreviewPosterActivity",
"com.syriRa.VCore.activity.edit.SelectAudioFromVideoActivity",
"com.syriRa.VCore.activity.edit.SelectEmojiActivity",
"com.syriRa.VCore.activity.edit.SelectMusicActivity",
"com.syriRa.VCore.activity.edit.SelectMusicTagActivity",
"com.syriRa.VCore.activity.edit.SelectPhotoActivity",
"com.syriRa.VCore.activity.edit.SelectThemeActivity",
"com.syriRa.VCore.activity.edit.SelectVideoCoverActivity",
"com.syriRa.VCore.activity.edit.SelectVideoMusicActivity",
"com.syriRa.VCore.activity.edit.SelectVideoTagActivity",
"com.syriRa.VCore.activity.edit.SelectVideosActivity",
"com.syriRa.VCore.activity.edit.SetVideoCover2Activity",
"com.syriRa.VCore.activity.edit.SetVideoCoverActivity",
"com.syriRa.VCore.activity.edit.SetVideoCoverPreviewActivity",
"com.syriRa.VCore.activity.edit.UploadMusicActivity",
"com.syriRa.VCore.activity.edit.VerticalTextActivity",
"com.syriRa.VCore.activity.edit.VideoAndTextAniMainActivity",
"com.syriRa.VCore.activity.edit.VideoShowMainActivity",
"com.syriRa.VCore.activity.edit.VideoShowSelectAudioActivity",
"com.syriRa.VCore.activity.edit.WebCustomerActivity",
"com.syriRa.VCore.activity.edit.combine_video.AllPicSelectActivity",
"com.syriRa.VCore.activity.edit.crop_camera.CameraCropActivity",
"com.syriRa.VCore.activity.edit.crop_picture.CropPictureEverythingActivity",
"com.syriRa.VCore.activity.edit.crop_picture.PicturePreviewActivity",
"com.syriRa.VCore.activity.edit.crop_video.CropVideoEnterActivity",
"com.syriRa.VCore.activity.edit.dynamic_background.VideoBgActivity",
"com.syriRa.VCore.activity.edit.face_beauty.FaceBeautyActivity",
"com.syriRa.VCore.activity.edit.face_beauty.FaceBeautyListActivity",
"com.syriRa.VCore.activity.edit.image_mat_new.CutOutEnterActivity",
"com.syriRa.VCore.activity.edit.image_matting.ImageMattingActivity",
"com.syriRa.VCore.activity.edit.player.MultiTextureActivity",
"com.syriRa.VCore.activity.edit.player.videoanimation.VideoAnimationEditActivity",
"com.syriRa.VCore.activity.edit.search_emoji.SearchEmojiActivity",
    };

    @Test
    public void scan() {
        for (String a : ACTS) {
            try {
                Class<? extends Activity> c = Class.forName(a).asSubclass(Activity.class);
                if (java.lang.reflect.Modifier.isAbstract(c.getModifiers())) continue;
                Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                System.out.println("SCAN OK " + a);
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null && r.getCause() != r) r = r.getCause();
                StringBuilder sb = new StringBuilder();
                int n = 0;
                for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("com.syri") && n++ < 3) sb.append(" @").append(e);
                System.out.println("SCAN FAIL " + a + ": " + r + sb);
            }
        }
    }
}
