/*
 * Holds the settings a new project starts with: an aspect ratio code, resolution, frame rate,
 * optional scene and role lists, and a scene size. It is Serializable together with its nested
 * RoleData and the SceneData it refers to. Static helpers build the frame rate and resolution
 * option lists as NameWithId pairs. getResolutionSize turns ratio and resolution into pixel width
 * and height.
 */
package com.brareto.animation_video.model;

import android.graphics.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitPack implements Serializable {

    /**
     * Ratio codes read by getResolutionSize.
     */
    public static final int RATIO_9_16 = 1;
    public static final int RATIO_16_9 = 2;
    public static final int RATIO_1_1 = 3;
    public static final int RATIO_4_3 = 4;
    public static final int RATIO_3_4 = 5;
    public static final int RATIO_6_7 = 6;

    //初始画幅比
    public int ratio = RATIO_9_16;
    //初始分辨率
    public int resolution = 720;
    //初始帧率
    public int frameRate = 30;

    /**
     * Both lists start as null rather than empty, so readers must check for null.
     */
    public List<SceneData> sceneData = null;
    public List<RoleData> roleList = null;

    public int sceneWidth;
    public int sceneHeight;

    /**
     * One role and the motion to add to it. It keeps remote links for the motion icon, asset and
     * preview next to local file paths for the downloaded copies.
     */
    public static class RoleData implements Serializable {
        public String roleId;//角色Id
        public String roleName;//角色名称
        //要添加的动作Id
        public String motionId;
        //要添加的动作名称
        public String motionName;

        //动作图标链接地址
        public String motionThumb;
        //动作资源下载地址
        public String assetUrl;
        //动作资源本地地址
        public String assetFilePath;
        //预览图地址
        public String previewImgUrl;
        //预览图本地地址
        public String previewImg;
    }

    /**
     * Each id is the number as a string and each name is the display label; only 30 carries the
     * recommended mark. A new list is built on every call.
     */
    public static List<NameWithId> genFrameRate() {
        List<NameWithId> frameRate = new ArrayList<>();
        frameRate.add(new NameWithId("24", "24"));
        frameRate.add(new NameWithId("25", "25"));
        frameRate.add(new NameWithId("30", "30（推荐）"));
        frameRate.add(new NameWithId("50", "50"));
        frameRate.add(new NameWithId("60", "60"));
        return frameRate;
    }

    /**
     * The ids match the resolution field, which getResolutionSize uses as the shorter side for
     * every ratio; 720 is labelled as recommended.
     */
    public static List<NameWithId> genResolutionList() {
        List<NameWithId> frameRate = new ArrayList<>();
        frameRate.add(new NameWithId("1080", "1080p"));
        frameRate.add(new NameWithId("720", "720p（推荐）"));
        frameRate.add(new NameWithId("540", "540p"));
        return frameRate;
    }

    /**
     * 获取分辨率具体的宽高
     */
    public Point getResolutionSize() {
        // Uses integer math, so results round down. For example, 720 at 9:16 gives 720x1280, 540
        // at 16:9 gives 960x540, and 1080 at 6:7 gives 1080x1260.
        Point point = new Point();
        switch (ratio) {
            case RATIO_9_16:
                // 9：16
                point.set(resolution, resolution * 16 / 9);
                break;
            case RATIO_16_9:
                // 16:9
                point.set(resolution * 16 / 9, resolution);
                break;
            case RATIO_1_1:
                // 1:1
                point.set(resolution, resolution);
                break;
            case RATIO_4_3:
                // 4:3
                point.set(4 * resolution / 3, resolution);
                break;
            case RATIO_3_4:
                // 3:4
                point.set(resolution, resolution * 4 / 3);
                break;
            case RATIO_6_7:
                // 6:7
                point.set(resolution, resolution * 7 / 6);
                break;
            // An unknown ratio code leaves the new Point at 0,0.
            default:
                break;
        }
        return point;
    }
}
