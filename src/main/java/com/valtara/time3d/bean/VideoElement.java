/*
 * A type-102 video element that keeps the source path, a thumbnail path, trim start, duration and
 * the video's size and rotation, and starts muted. checkDraftValid fills in missing size info from
 * the source file and regenerates a missing thumbnail before requiring both files to exist.
 * saveDraft copies both files into the draft folder and can keep only file names, which
 * restoreDraftPathForIos later prefixes with a parent directory. The drawer is transient and
 * cleared on copy and on save, so copies and saved drafts never carry one.
 */
package com.valtara.time3d.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.render.draw.VideoDrawer;
import com.valtara.time3d.util.VideoTrimUtil;

/**
 * 视频元素
 */
public class VideoElement extends SubModelElement {

    public String sourcePath;
    public String thumbFilePath; //缩略图的本地path

    public float trimIn = 0;
    /**
     * getMaxShowTime returns this, so the element's maximum show time follows the clip length.
     */
    public float durationS; //素材时长

    public int width, height, rotation; //原视频宽高

    /**
     * transient keeps the drawer out of Java serialization and out of Gson's default output.
     */
    @Expose(deserialize = false, serialize = false)
    public transient VideoDrawer videoDrawer;

    /**
     * 默认构造函数
     */
    public VideoElement() {
        super(102);
        // volume is inherited; 0 mutes the video.
        volume = 0;
    }

    /**
     * new element
     */
    public VideoElement(float maxShowTime) {
        super(102, maxShowTime);

        //默认把视频静音
        volume = 0;
    }

    @Override
    public boolean checkDraftValid() {
        //模板中没有设置 或 默认模板，无论如何都是可用的
        if(TextUtils.isEmpty(sourcePath) && TextUtils.isEmpty(thumbFilePath)){
            return super.checkDraftValid();
        }else {
            //该视频元素被用户编辑过
            if (width == 0 || height == 0){
                VideoInfo videoInfo = new VideoInfo(sourcePath);
                VideoTrimUtil.getVideoInfo(videoInfo);
                copyVideoInfo(videoInfo);
            }
            // A thumbnail is made only when it is missing and the source still exists; a null
            // frame leaves thumbFilePath unchanged, which then fails the check below.
            if(!FileUtils2.isFileExists(thumbFilePath) && FileUtils2.isFileExists(sourcePath)){
                Bitmap thumbBmp = VideoTrimUtil.getVideoThumbnail_v2(sourcePath);
                if(thumbBmp != null){
                    thumbFilePath = ModuleAppUtil.bitmap2Path(thumbBmp, true);
                }
            }

            return FileUtils2.isFileExists(sourcePath)
                    && FileUtils2.isFileExists(thumbFilePath)
                    && super.checkDraftValid();
        }
    }

    public void copyVideoInfo(VideoInfo videoInfo){
        this.durationS = videoInfo.durationS;
        this.width = videoInfo.width;
        this.height = videoInfo.height;
        this.rotation = videoInfo.rotation;

        // Replaces sourcePath too, so the info's path becomes the element's.
        this.sourcePath = videoInfo.sourcePath;
    }

    @Override
    public BaseElement createNewObj(boolean isClone) throws CloneNotSupportedException {
        //重置视频drawer
        VideoElement res = (VideoElement) super.createNewObj(isClone);
        // The drawer reference is not carried into the copy.
        res.videoDrawer = null;
        return res;
    }

    @Override
    public float getMaxShowTime() {
        return durationS;
    }

    @Override
    public String getModelCreatedSoucePath() {
        return thumbFilePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public void restoreDraftPathForIos(String parentDir) {
        super.restoreDraftPathForIos(parentDir);
        String localPath =  sourcePath;
        // Each path is prefixed only when set.
        if (!TextUtils.isEmpty(localPath)){
            sourcePath = parentDir + localPath;
        }
        if (!TextUtils.isEmpty(thumbFilePath)){
            String thumbPath =  thumbFilePath;
            thumbFilePath =  parentDir + thumbPath;
        }
    }

    @Override
    public void saveDraft(String srcDir, boolean keepOriginPath) {
        super.saveDraft(srcDir, keepOriginPath);
        sourcePath = ModuleAppUtil.copyFileToDir(sourcePath, srcDir);
        thumbFilePath = ModuleAppUtil.copyFileToDir(thumbFilePath, srcDir);
        videoDrawer = null;

        // With keepOriginPath set, only file names remain after copying, so restoreDraftPathForIos
        // must add the folder back before the paths are used.
        if(keepOriginPath){
            sourcePath = FileUtils2.getFileName(sourcePath);
            thumbFilePath = FileUtils2.getFileName(thumbFilePath);
        }
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
