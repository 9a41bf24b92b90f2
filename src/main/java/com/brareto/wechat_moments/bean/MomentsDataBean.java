/*
 * Holds the editable content of one moments post together with its rendering options: avatar,
 * name, text, photos or a video, time, location, likes, comments, background, music, animation
 * duration and output ratio. Colors are stored as drawable resource ids, and the text fields start
 * with placeholder strings equal to the NAME_DEFAULT, CONTENT_DEFAULT, TIME_DEFAULT and
 * LOCAL_DEFAULT constants, so a caller can detect an untouched field by comparing against them.
 * The class and its nested Comment and VideoData are Serializable, so a whole post can be passed
 * as one object. Java serialization fails on any non-null field whose type is not serializable, so
 * new fields must keep that rule.
 */
package com.brareto.wechat_moments.bean;

import com.brareto.route.bean.ModuleMusiic;
import com.brareto.wechat_moments.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MomentsDataBean implements Serializable {
    /**
     * Only these six codes are defined for ratio, and setRatio accepts any int without checking
     * it.
     */
    public static final int POINT3V4 = 1;//3：4
    public static final int POINT4V3 = 2;//4：3
    public static final int POINT9V16 = 3;//9：16
    public static final int POINT16V9 = 4;//16：9
    public static final int POINT1V1 = 5;//1:1
    public static final int POINT6V7 = 6;//6:7


    /**
     * Starts as an empty string rather than null, like videoPath and bgPath.
     */
    String avatarPath = "";//头像本地地址
    String name = "设置昵称";//名字
    /**
     * The color fields hold drawable resource ids such as R.drawable.draw_576b95, not ARGB values,
     * so they must be resolved through resources before use.
     */
    int nameColor = R.drawable.draw_576b95;//名字颜色
    String content = "添加内容。。。";//文字内容
    int contentColor = R.drawable.draw_000000;//文字颜色

    /**
     * The list fields start as empty lists, so their getters return null only if a setter stored
     * null.
     */
    List<String> photoPath = new ArrayList<>();//图片地址list
    String videoPath = "";//视频
    /**
     * Set independently of videoPath and photoPath; nothing in this class keeps the three in
     * agreement.
     */
    boolean isVideo = false;//是否是视频
    float videoDurationS = 0;//视频时长（s）

    String time = "1小时前";//发布时间
    int localColor = R.drawable.draw_576b95;//定位地址颜色
    /**
     * hasLocal and local are separate, so clearing hasLocal keeps the location text.
     */
    boolean hasLocal = true;//是否有定位地址
    String local = "添加定位";//定位地址

    int timeColor = R.drawable.draw_999999;//时间颜色

    List<String> likeList = new ArrayList<>();//点赞列表,String 点赞人名字
    int likeColor = R.drawable.draw_576b95;//点赞内容颜色
    List<Comment> commentList = new ArrayList<>();//评论
    int commentNameColor = R.drawable.draw_576b95;//评论人名字颜色
    int commentContentColor = R.drawable.draw_000000;//评论内容颜色

    String bgPath ="";//背景照片
    /**
     * Has no initializer, so it is 0 until set; the same goes for timeInterval.
     */
    float bgVideoVol;//背景视频音量
    ModuleMusiic musicInfo = new ModuleMusiic();//音乐信息
    long timeInterval;//动画时长
    /**
     * Defaults to POINT9V16.
     */
    int ratio=POINT9V16; //视频和图片生成比例
    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }



    public int getNameColor() {
        return nameColor;
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    /**
     * Returns the live list, so changes made through it alter this bean.
     */
    public List<String> getPhotoPath() {
        return photoPath;
    }

    /**
     * Stores the caller's list itself, unlike setCommentList, which copies into the existing list.
     */
    public void setPhotoPath(List<String> photoPath) {
        this.photoPath = photoPath;
    }
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo){
        this.isVideo = isVideo;
    }

    public float getVideoDurationS() {
        return videoDurationS;
    }

    public void setVideoDurationS(float videoDurationS) {
        this.videoDurationS = videoDurationS;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLocalColor() {
        return localColor;
    }

    public void setLocalColor(int localColor) {
        this.localColor = localColor;
    }

    public int getTimeColor() {
        return timeColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public List<String> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<String> likeList) {
        this.likeList = likeList;
    }

    public int getLikeColor() {
        return likeColor;
    }

    public void setLikeColor(int likeColor) {
        this.likeColor = likeColor;
    }

    /**
     * Returns the same list object for the bean's whole life, because setCommentList refills it in
     * place.
     */
    public List<Comment> getCommentList() {
        return commentList;
    }

    /**
     * Copies into the existing list, so references obtained from getCommentList stay valid. A null
     * argument throws NullPointerException. Passing the list that getCommentList returned keeps
     * its contents, because they are copied before the list is cleared.
     */
    public void setCommentList(List<Comment> commentList) {
        List<Comment> copy = new ArrayList<>(commentList);
        this.commentList.clear();
        this.commentList.addAll( copy);
    }

    public int getCommentNameColor() {
        return commentNameColor;
    }

    public void setCommentNameColor(int commentNameColor) {
        this.commentNameColor = commentNameColor;
    }

    public int getCommentContentColor() {
        return commentContentColor;
    }

    public void setCommentContentColor(int commentContentColor) {
        this.commentContentColor = commentContentColor;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public ModuleMusiic getMusicInfo() {
        return musicInfo;
    }

    /**
     * Replaces the default ModuleMusiic instance; a null argument is stored as is.
     */
    public void setMusicInfo(ModuleMusiic musicInfo) {
        this.musicInfo = musicInfo;
    }

    public boolean isHasLocal() {
        return hasLocal;
    }

    public void setHasLocal(boolean hasLocal) {
        this.hasLocal = hasLocal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public float getBgVideoVol() {
        return bgVideoVol;
    }

    public void setBgVideoVol(float bgVideoVol) {
        this.bgVideoVol = bgVideoVol;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /**
     * A name and comment text pair; both start null. SubCommentBean builds on it.
     */
    public static class Comment implements Serializable {
        String name;
        String comment;

        public String getComment() {
            return comment;
        }

        public String getName() {
            return name;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Pairs a background path with an int time; neither field has a default.
     */
    public static class VideoData implements Serializable {
        String bgPath;
        int time;


        public String getBgPath() {
            return bgPath;
        }

        public int getTime() {
            return time;
        }

        public void setBgPath(String bgPath) {
            this.bgPath = bgPath;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }



    /**
     * These constants match the initial values of name, content, time and local. Keep each pair in
     * step so that a new bean still compares equal to its defaults.
     */
    public final static String NAME_DEFAULT ="设置昵称";
    public final static String CONTENT_DEFAULT ="添加内容。。。";
    public final static String TIME_DEFAULT ="1小时前";
    public final static String LOCAL_DEFAULT ="添加定位";

}
