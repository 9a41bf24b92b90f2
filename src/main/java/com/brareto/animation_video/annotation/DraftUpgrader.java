/*
 * Migrates older Android drafts in place to version 3. upgradeIfNeeded runs the migrateToV3 step
 * only for version 2 drafts whose client is "android". The step copies each element's remote link
 * into its asset fields, falling back to the local file path where one exists. It also reduces
 * voice paths and sticker preview paths to file names, converts caption styling to new units, and
 * finally sets version to 3.
 */
package com.brareto.animation_video.annotation;

import android.text.TextUtils;

import com.brareto.animation_video.engine.draft.BackgroundDraft;
import com.brareto.animation_video.engine.draft.CaptionDraft;
import com.brareto.animation_video.engine.draft.FilterDraft;
import com.brareto.animation_video.engine.draft.MaterialDraft;
import com.brareto.animation_video.engine.draft.MotionDraft;
import com.brareto.animation_video.engine.draft.MusicDraft;
import com.brareto.animation_video.engine.draft.RoleDraft;
import com.brareto.animation_video.engine.draft.SceneDraft;
import com.brareto.animation_video.engine.draft.SceneGroupDraft;
import com.brareto.animation_video.engine.draft.SoundDraft;
import com.brareto.animation_video.engine.draft.SpecialEffectDraft;
import com.brareto.animation_video.engine.draft.StickerDraft;
import com.brareto.animation_video.engine.draft.VoiceDraft;
import com.brareto.animation_video.engine.draft.base.AnimationDraft;
import com.brareto.animation_video.engine.draft.row.CaptionRowDraft;
import com.brareto.animation_video.engine.draft.row.MaterialRowDraft;
import com.brareto.animation_video.engine.draft.row.SoundRowDraft;
import com.brareto.animation_video.engine.draft.row.StickerRowDraft;
import com.brareto.animation_video.engine.draft.row.VoiceRowDraft;
import com.brareto.utils_standard.util.ColorConverter;
import com.brareto.utils_standard.util.FileUtils2;

public final class DraftUpgrader
{
    /**
     * Walks the music list and every scene's element lists, dereferencing each one, so all of them
     * must be non-null; the draft is changed directly.
     */
    private static final DraftUpgradeStep migrateToV3 = (draft, draftDir) -> {
        // 音乐
        for (MusicDraft musicDraft : draft.musicList) {
            // The link wins, and the file path is used when the link is null or empty; for
            // example, link "" with filePath "a.mp3" gives asset "a.mp3".
            musicDraft.asset = musicDraft.link;
            if (TextUtils.isEmpty(musicDraft.asset)) {
                musicDraft.asset = musicDraft.filePath;
            }
        }
        for (SceneDraft sceneDraft : draft.sceneList) {
            // 背景
            for (BackgroundDraft backgroundDraft : sceneDraft.backgroundList) {
                backgroundDraft.asset = backgroundDraft.link;
                if (TextUtils.isEmpty(backgroundDraft.asset)) {
                    backgroundDraft.asset = backgroundDraft.filePath;
                }
            }
            // 音效
            for (SoundRowDraft soundRow : sceneDraft.soundRowList) {
                for (SoundDraft soundDraft : soundRow.soundList) {
                    soundDraft.asset = soundDraft.link;
                    if (TextUtils.isEmpty(soundDraft.asset)) {
                        soundDraft.asset = soundDraft.filePath;
                    }
                }
            }
            // 录音
            for (VoiceRowDraft voiceRow : sceneDraft.voiceRowList) {
                for (VoiceDraft voiceDraft : voiceRow.voiceList) {
                    // Each voice recording keeps only what FileUtils2.getFileName returns for its
                    // stored path.
                    voiceDraft.filePath = FileUtils2.getFileName(voiceDraft.filePath);
                }
            }
            // 人物
            for (RoleDraft roleDraft : sceneDraft.roleList) {
                // Roles and their motions take only the remote links, with no local fallback.
                roleDraft.thumbAsset = roleDraft.thumbLink;
                for (MotionDraft motionDraft : roleDraft.motionList) {
                    motionDraft.asset = motionDraft.assetLink;
                }
            }
            // 素材
            for (MaterialRowDraft materialRow : sceneDraft.materialRowList) {
                for (MaterialDraft materialDraft : materialRow.materialList) {
                    materialDraft.asset = materialDraft.link;
                    // Unlike music, backgrounds and sounds, only a null link falls back to
                    // filePath here, so an empty link stays as the asset.
                    if (materialDraft.asset == null) {
                        materialDraft.asset = materialDraft.filePath;
                    }
                    AnimationDraft animationDraft = materialDraft.animationDraft;
                    if (animationDraft != null) {
                        // Period, in and out animation assets take their links; a null
                        // animationDraft is skipped.
                        animationDraft.periodAnimAsset = animationDraft.periodAnimAssetLink;
                        animationDraft.inAnimAsset = animationDraft.inAnimAssetLink;
                        animationDraft.outAnimAsset = animationDraft.outAnimAssetLink;
                    }
                }
            }
            // 贴图
            for (StickerRowDraft stickerRow : sceneDraft.stickerRowList) {
                for (StickerDraft stickerDraft : stickerRow.stickerDraftList) {
                    stickerDraft.asset = stickerDraft.link;
                    if (stickerDraft.asset == null) {
                        stickerDraft.asset = stickerDraft.filePath;
                    }
                    // 预览图地址升级
                    FileUtils2.createDirByPath(draftDir);
                    FileUtils2.copyToDir(stickerDraft.previewPath, draftDir);
                    stickerDraft.previewAsset = FileUtils2.getFileName(stickerDraft.previewPath);

                    AnimationDraft animationDraft = stickerDraft.animationDraft;
                    if (animationDraft != null) {
                        animationDraft.periodAnimAsset = animationDraft.periodAnimAssetLink;
                        animationDraft.inAnimAsset = animationDraft.inAnimAssetLink;
                        animationDraft.outAnimAsset = animationDraft.outAnimAssetLink;
                    }
                }
            }
            // 字幕
            for (CaptionRowDraft captionRow : sceneDraft.captionRowList) {
                for (CaptionDraft captionDraft : captionRow.captionDraftList) {
                    captionDraft.fontAsset = captionDraft.fontLink;
                    captionDraft.richWordAsset = captionDraft.richWordLink;
                    captionDraft.bubbleAsset = captionDraft.bubbleLink;
                    // Alignment values shift up by one, so 0 becomes 1.
                    captionDraft.align += 1;
                    // 以前的颜色给的是int
                    captionDraft.bgColor = ColorConverter.toColorString(Integer.parseInt(captionDraft.bgColor));
                    captionDraft.projectionColor = ColorConverter.toColorString(Integer.parseInt(captionDraft.projectionColor));
                    captionDraft.strokeColor = ColorConverter.toColorString(Integer.parseInt(captionDraft.strokeColor));
                    // Stroke width is scaled down by 16, so 32 becomes 2.
                    captionDraft.strokeWidth = captionDraft.strokeWidth / 16;
                    captionDraft.textColor = ColorConverter.toColorString(Integer.parseInt(captionDraft.textColor));
                    // Word spacing moves from a percentage centred on 100 to an offset centred on
                    // 0; for example, 150 becomes 0.5 and 100 becomes 0.
                    captionDraft.wordSpace = (captionDraft.wordSpace - 100) / 100F;

                    AnimationDraft animationDraft = captionDraft.animationDraft;
                    if (animationDraft != null) {
                        animationDraft.periodAnimAsset = animationDraft.periodAnimAssetLink;
                        animationDraft.inAnimAsset = animationDraft.inAnimAssetLink;
                        animationDraft.outAnimAsset = animationDraft.outAnimAssetLink;
                    }
                }
            }
            // 特效
            for (SpecialEffectDraft effectDraft : sceneDraft.specialEffect) {
                // Effects and filters take only their link.
                effectDraft.asset = effectDraft.link;
            }
            // 滤镜
            for (FilterDraft filterDraft : sceneDraft.filterList) {
                filterDraft.asset = filterDraft.link;
            }
        }
        // Setting version 3 stops upgradeIfNeeded, which matches only version 2, from running this
        // step twice on the same draft.
        draft.version = 3;
    };

    /**
     * Does nothing unless version is 2 and client equals "android" ignoring case; a null client
     * throws NullPointerException here.
     */
    public static void upgradeIfNeeded(SceneGroupDraft sgd, String draftDir) {
        if (sgd.version == 2 && sgd.client.equalsIgnoreCase("android")) {
            migrateToV3.upgrade(sgd, draftDir);
        }
    }
}
