/*
 * Describes the material of one face of an element: a source file path, gif and video flags, fill
 * offsets, two cover angles and the face identity that getSideType maps to a renderer side. For
 * gif sources refreshInOpenGLThread builds a GifBmpProvider on the GL thread and records the
 * first-frame path that getStickerPath returns. setSourcePath normalises a new source, saveDraft
 * copies it into a draft directory and restoreDraftPathForIos rebuilds full paths. release, clone
 * and saveDraft drop the provider, which is transient and skipped by serialization.
 */
package com.valtara.time3d.bean;

import android.text.TextUtils;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.render.GLSDKInterface;

import java.io.Serializable;

/**
 * 上、左、右、下的材质等内容
 */
public class DirParam implements Serializable , Cloneable, IElementConstant {
    private String dirDesc;   //描述字符串
    /**
     * 0 to 5 stand for front, back, left, right, top and bottom as BaseElement assigns them.
     */
    private int dirType;      //描述等元素面
    private String sourcePath; //面的填充的资源ID
    private boolean isTransSwitch = false;//资源填充是否使用坐标系，默认使用面的坐标系
    public float moveX = 0;
    public float moveY = 0;
    /**
     * Both angles default to 45, which isCoverDegreeChange treats as unchanged.
     */
    private float coverClockwise = 45;
    private float coverAntiClockwise = 45;
    private String sourceDirLeftPath;//源方向资源标示左
    private String sourceDirRightPath;//源方向资源标示右
    private String gifFirstPicPath;
    /**
     * Null after deserialization, clone, release or saveDraft until the GL thread rebuilds it.
     */
    private transient GifBmpProvider gifBmpProvider;
    private boolean isGif;
    private boolean isVideo;
    public boolean isReplaceable;

    public DirParam(){

    }

    public DirParam(String d, int type){
        this.dirDesc = d;
        this.dirType = type;
    }

    public float getCoverClockwise() {
        return coverClockwise;
    }

    public void setCoverAntiClockwise(float coverAntiClockwise) {
        this.coverAntiClockwise = coverAntiClockwise;
    }

    public void setCoverClockwise(float coverClockwise) {
        this.coverClockwise = coverClockwise;
    }

    public float getCoverAntiClockwise() {
        return coverAntiClockwise;
    }

    public float getMoveX() {
        return moveX;
    }

    public void setMoveX(float moveX) {
        this.moveX = moveX;
    }

    public float getMoveY() {
        return moveY;
    }

    public void setMoveY(float moveY) {
        this.moveY = moveY;
    }

    public boolean isTransSwitch() {
        return isTransSwitch;
    }

    public void setTransSwitch(boolean transSwitch) {
        isTransSwitch = transSwitch;
    }

    /**
     * Any value outside 0 to 4, including 5 for the bottom face, maps to Down.
     */
    public GLSDKInterface.FontSideType getSideType(){
        if(dirType == 0){
            return GLSDKInterface.FontSideType.FontSideType_Front;
        }else if(dirType == 1){
            return GLSDKInterface.FontSideType.FontSideType_Back;
        }else if(dirType == 2){
            return GLSDKInterface.FontSideType.FontSideType_Left;
        }else if(dirType == 3){
            return GLSDKInterface.FontSideType.FontSideType_Right;
        }else if(dirType == 4){
            return GLSDKInterface.FontSideType.FontSideType_Top;
        }else{
            return GLSDKInterface.FontSideType.FontSideType_Down;
        }
    }

    public String getDirDesc() {
        return dirDesc;
    }

    public int getDirType() {
        return dirType;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void release(){
        if(gifBmpProvider != null){
            gifBmpProvider.release();
            gifBmpProvider = null;
        }
    }
    /**
     *创建副本，不进行clone
     */
    public DirParam cloneNew(){
        // The provider, the first-frame path and isReplaceable are not carried over.
        DirParam newInstance = new DirParam();
        newInstance.sourcePath = this.sourcePath;
        newInstance.isVideo = this.isVideo;
        newInstance.dirDesc = this.dirDesc;
        newInstance.dirType = this.dirType;
        newInstance.isTransSwitch = this.isTransSwitch;
        newInstance.moveX = this.moveX;
        newInstance.moveY = this.moveY;
        newInstance.isGif = this.isGif;
        newInstance.isVideo = this.isVideo;
        newInstance.sourceDirLeftPath = this.sourceDirLeftPath;
        newInstance.sourceDirRightPath = this.sourceDirRightPath;
        newInstance.coverAntiClockwise = this.coverAntiClockwise;
        newInstance.coverClockwise = this.coverClockwise;
        return newInstance;
    }

    /**
     * Keeps the provider matching the current source: for a gif it replaces a provider built for
     * another path and, when a new one loads a movie, stores the path of frame 0; for a non-gif it
     * frees any provider.
     */
    public void refreshInOpenGLThread(){
        if(isGif){
            if(gifBmpProvider != null && !sourcePath.equals(gifBmpProvider.getGifPath())){
                gifBmpProvider.release();
                gifBmpProvider = null;
            }
            if(gifBmpProvider == null){
                gifBmpProvider = new GifBmpProvider(sourcePath);
                if(gifBmpProvider.getMovie() != null){
                    gifFirstPicPath = gifBmpProvider.getPathInGif(0);
                }
            }
        }else{
            if(gifBmpProvider != null) {
                gifBmpProvider.release();
                gifBmpProvider = null;
            }
        }
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public GifBmpProvider getGifBmpProvider() {
        return gifBmpProvider;
    }

    //外部保证在openGL线程里面执行
    public String getStickerPath(){
        // For a gif this can build the provider through getGifFirstPicPath.
        if (isGif) {
            return getGifFirstPicPath();
        }else {
            return getSourcePath();
        }
    }

    public String getGifFirstPicPath() {//返回Gif的第一帧图片地址
        // An empty first-frame path, as left by setSourcePath or saveDraft, triggers a reload on
        // the calling thread.
        if(TextUtils.isEmpty(gifFirstPicPath)){
            refreshInOpenGLThread();
        }
        return gifFirstPicPath;
    }


    public boolean isCoverDegreeChange() {
        return coverAntiClockwise != 45 || coverClockwise != 45;
    }

    /**
     * Discards the provider and, when the file exists, re-derives the gif flag from it; an empty
     * path or a missing file leaves the flag as it was. Every path returns true.
     */
    public boolean checkDraftValid(){
        gifBmpProvider = null;
        if(TextUtils.isEmpty(sourcePath)){
            return true;
        }
        if(FileUtils2.isFileExists(sourcePath)) {
                boolean curIsGif = ModuleAppUtil.isGif(sourcePath);
                if(isGif != curIsGif){
                    isGif = ModuleAppUtil.isGif(sourcePath);
                }
        }
        return true;
    }

    public void saveDraft(String draftPath, boolean needPreventGorgeous) {
        // Only an existing file is copied; the copy's path replaces the source, and with
        // needPreventGorgeous only its file name is kept, which restoreDraftPathForIos later
        // prefixes.
        if(FileUtils2.isFileExists(sourcePath)){
            sourcePath = ModuleAppUtil.copyFileToDir(sourcePath, draftPath);
            if(needPreventGorgeous){
                sourcePath = FileUtils2.getFileName(sourcePath);
            }
        }
        // These derived paths refer to the old location, so they are cleared and rebuilt on
        // demand.
        sourceDirLeftPath = "";
        sourceDirRightPath = "";
        gifFirstPicPath="";
        // Autosave runs on a live face while the GL thread may still draw with the provider's
        // bitmap, so only its movie reference is given back; the bitmap is not recycled here.
        if(gifBmpProvider != null){
            Time3dManager.getInstance().clearMovie(gifBmpProvider.getGifPath());
            gifBmpProvider = null;
        }
    }

    /**
     * The directory is joined with no separator added, so it must end with one.
     */
    public void restoreDraftPathForIos(String activeDirPath){
        if(!TextUtils.isEmpty(sourcePath)){
            sourcePath = activeDirPath+sourcePath;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy gets no provider, so it loads its own instead of sharing this one.
        DirParam clone = (DirParam) super.clone();
        clone.gifBmpProvider = null;
        return clone;
    }


    /**
     * A non-empty path re-derives isGif and, for a non-gif file that exists, is replaced by the
     * path createSmallPic returns for a limit of 1920; isVideo is left as it was. An empty path
     * clears both flags.
     */
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        sourceDirLeftPath = "";
        sourceDirRightPath = "";
        gifFirstPicPath = "";
        if(!TextUtils.isEmpty(sourcePath)){
            isGif = ModuleAppUtil.isGif(sourcePath);
            if(!isGif && FileUtils2.isFileExists(this.sourcePath)){//图片大于最大宽度,缩放
                this.sourcePath = ModuleAppUtil.createSmallPic(sourcePath, 1920);
            }
        }else{
            isGif = false;
            isVideo = false;
        }
    }
}
