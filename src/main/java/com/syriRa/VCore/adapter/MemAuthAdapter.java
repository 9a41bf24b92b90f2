/*
 * Feeds a RecyclerView with one fixed category of feature rows, each made of a name, an optional
 * tip and an icon. The constructor's type index (0 to 3) picks the category. Each category is a
 * pair of parallel name and icon arrays, gathered into allNames and allIcons, so type picks the
 * category and position picks the entry. Once setAuthority supplies an AuthorityBean and a level,
 * each bind also marks the icon selected or not from the bean's flags. A few rows also replace
 * their fixed name with text built from the bean or the level.
 */
package com.syriRa.VCore.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.AuthorityBean;

public class MemAuthAdapter extends RecyclerView.Adapter<MemAuthAdapter.ViewHolder> {

    /**
     * Used only as the LayoutInflater source when rows are created.
     */
    private final Activity activity;
    /**
     * Category index into allNames, allIcons and allTips. It is assigned only by the constructor
     * and must be 0 to 3, or getItemCount throws ArrayIndexOutOfBoundsException.
     */
    private int type = 0;

    /**
     * Null until setAuthority is called. While it is null, binding sets only the name, tip and
     * icon and does not touch any icon's selected state.
     */
    private AuthorityBean authority;
    /**
     * Arrives together with the authority. It is compared with 3 for the save-to-local label and
     * with 20 for the edu and money rows of category 3.
     */
    private int level;

    /**
     * ButterKnife.bind fills the three annotated fields through the matching ViewBinding class, so
     * field names and view ids must stay in step with that class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_tip)
        TextView tvTip;

        ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Entry i of this array and entry i of shortVideoIcons describe the same row (28 each). Both
     * arrays must keep the same length and order, and adding a row means adding to both.
     */
    private final String[] shortVideoNames = new String[] {
            "故事视频","视频拼接","文字视频","视频加字幕","图片素材库","字幕单","动态视频素材",
            "3D环绕音效","竖字视频","特效视频","溶图K歌","自定义书单","部分时长5分钟","手绘视频","图文分页","抠图抠像",
            "视频抠像","手写视频","人体特效","图片换天空","可视化数据","图片流动","可视化音乐","朋友圈",
            "AR音乐","全景3D","图片美化","动画视频"
    };
    /**
     * The last icon is a tools-set drawable, yet it belongs to this category's last row, and the
     * type 0 switch below handles it under that id.
     */
    private final int[] shortVideoIcons = new int[] {
            R.drawable.open_vip_selector_short_video_story,
            R.drawable.open_vip_selector_short_video_join,
            R.drawable.open_vip_selector_short_video_text,
            R.drawable.open_vip_selector_short_video_add_subtitle,
            R.drawable.open_vip_selector_short_video_pic_material,
            R.drawable.open_vip_selector_short_video_subtitle_list,
            R.drawable.open_vip_selector_short_video_material,
            R.drawable.open_vip_selector_short_video_music,
            R.drawable.open_vip_selector_short_video_vertical,
            R.drawable.open_vip_selector_short_video_ae,
            R.drawable.open_vip_selector_short_video_ktv,
            R.drawable.open_vip_selector_short_video_book,
            R.drawable.open_vip_selector_short_video_five_min,
            R.drawable.open_vip_selector_short_video_hand,
            R.drawable.open_vip_selector_short_video_pageing,
            R.drawable.open_vip_selector_short_video_crop_pic,
            R.drawable.open_vip_selector_short_video_crop,
            R.drawable.open_vip_selector_short_video_hand_write,
            R.drawable.open_vip_selector_short_video_dance_life,
            R.drawable.open_vip_selector_short_video_sky_change,
            R.drawable.open_vip_selector_short_video_visual_data,
            R.drawable.open_vip_selector_short_video_flow_pic,
            R.drawable.open_vip_selector_short_video_visual_audio,
            R.drawable.open_vip_selector_short_video_wechat_moments,
            R.drawable.open_vip_selector_short_video_ar_music,
            R.drawable.open_vip_selector_short_video_phantom_3d,
            R.drawable.open_vip_selector_short_video_pic_beautify,
            R.drawable.open_vip_selector_tools_video_anim_video
    };

    /**
     * Category 1 pair with the same index rule: 15 names and 15 icons.
     */
    private final String[] toolsNames = new String[] {
            "设置封面","去水印","视频加减速","镜像视频","视频转码","文字转语音", "截屏视频", "万物抠图", "3D道具", "素材广场", "粒子特效", "表情视频", "清晰度提升", "文案提取", "提词器"
    };
    private final int[] toolsIcons = new int[] {
            R.drawable.open_vip_selector_tools_set_cover,
            R.drawable.open_vip_selector_tools_delete_watermark,
            R.drawable.open_vip_selector_tools_change_speed,
            R.drawable.open_vip_selector_tools_mirror_video,
            R.drawable.open_vip_selector_tools_transcode,
            R.drawable.open_vip_selector_tools_voice_compose,
            R.drawable.open_vip_selector_tools_cut_video,
            R.drawable.open_vip_selector_tools_crop_everything,
            R.drawable.open_vip_selector_tools_3d_tools,
            R.drawable.open_vip_selector_tools_material_square,
            R.drawable.open_vip_selector_tools_particle_video,
            R.drawable.open_vip_selector_tools_emoji_video,
            R.drawable.open_vip_selector_tools_super_video,
            R.drawable.open_vip_selector_tools_video_extract_text,
            R.drawable.open_vip_selector_tools_libretto
    };
    /**
     * Category 2 pair: 9 names and 9 icons. The trailing comma in the icon initializer is legal
     * Java.
     */
    private final String[] musicVideoNames = new String[] {
            "全场主题","自定义水印","去水印","全屏时代","照片20张","保存本地", "1080P全高清", "无损压缩", "720P高清"
    };
    private final int[] musicVideoIcons = new int[] {
            R.drawable.open_vip_selector_music_video_theme,
            R.drawable.open_vip_selector_music_video_custom_watermark,
            R.drawable.open_vip_selector_music_video_cut_watermark,
            R.drawable.open_vip_selector_music_video_full_screen,
            R.drawable.open_vip_selector_music_video_photo,
            R.drawable.open_vip_selector_music_video_save,
            R.drawable.open_vip_selector_music_video_1080p,
            R.drawable.open_vip_selector_music_video_compression,
            R.drawable.open_vip_selector_music_video_720p,
    };
    /**
     * Category 3 pair: 6 names and 6 icons.
     */
    private final String[] platformNames = new String[] {
            "容量50G","后期下载","私密云存储","身份徽章","热门变现", "包教包会"
    };
    private final int[] platformIcons = new int[] {
            R.drawable.open_vip_selector_platform_capacity,
            R.drawable.open_vip_selector_platform_download,
            R.drawable.open_vip_selector_platform_private,
            R.drawable.open_vip_selector_platform_identity,
            R.drawable.open_vip_selector_platform_money,
            R.drawable.open_vip_selector_platform_edu
    };

    /**
     * Field initializers run top to bottom, so the category arrays must stay declared above these.
     * If they moved below, these slots would hold null. The outer index is the type value.
     */
    private final String[][] allNames = new String[][]{shortVideoNames, toolsNames, musicVideoNames, platformNames};
    private final int[][] allIcons = new int[][]{shortVideoIcons, toolsIcons, musicVideoIcons, platformIcons};

    /**
     * Tip arrays are sized from the name arrays so every position has a slot. They start with null
     * entries, which onBindViewHolder shows as an empty tip.
     */
    private final String[] shortVideoTips = new String[shortVideoNames.length];
    private final String[] toolsTips = new String[toolsNames.length];
    private final String[] musicVideoTips = new String[musicVideoNames.length];
    private final String[] platformTips = new String[platformNames.length];
    private final String[][] allTips = new String[][]{shortVideoTips, toolsTips, musicVideoTips, platformTips};


    public MemAuthAdapter(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Builds the storage label from a count in G units. Below 1024 it prints the count followed by
     * G; otherwise it prints the count divided by 1024 followed by T. Example: 50 gives "容量50G",
     * 2048 gives "容量2T", and 1536 gives "容量1T" because integer division drops the remainder.
     */
    private String formatCapacity(int cloudStorage) {
        StringBuffer sb = new StringBuffer();
        sb.append("容量");
        if (cloudStorage < 1024) {
            sb.append(cloudStorage);
            sb.append("G");
        } else {
            sb.append(cloudStorage / 1024);
            sb.append("T");
        }

        return sb.toString();
    }

    @Override
    public int getItemCount() {
        // The row count is the length of the chosen category's name array, so that category's icon
        // and tip arrays must be at least as long.
        return allNames[type].length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Name, tip and icon are set on every bind so a recycled holder never keeps the previous
        // row's values. Some cases below then overwrite the name.
        holder.tvName.setText(allNames[type][position]);
        // A null or empty tip clears the text instead of skipping the call, again so that recycled
        // holders do not show a stale tip.
        if (!TextUtils.isEmpty(allTips[type][position])) {
            holder.tvTip.setText(allTips[type][position]);
        } else {
            holder.tvTip.setText("");
        }
        holder.image.setImageResource(allIcons[type][position]);

        // Rows are matched by icon id, not by position, so reordering the arrays does not change
        // which flag a row uses. Case labels must be distinct, so two rows of one category cannot
        // share an icon.
        if (authority != null) {
            // Category 0 rows follow isEnaCustomWatermark, isSupportFiveTime or isSuportMake1080P,
            // while the crop_pic and visual_audio rows are always selected.
            if (type == 0) {
                switch (allIcons[type][position]) {
                    case R.drawable.open_vip_selector_short_video_add_subtitle:
                    case R.drawable.open_vip_selector_short_video_book:
                    case R.drawable.open_vip_selector_short_video_ae:
                    {
                        holder.image.setSelected(authority.isEnaCustomWatermark);
                    }
                    break;
                    case R.drawable.open_vip_selector_short_video_crop_pic:
                    {
                        holder.image.setSelected(true);
                    }
                    break;
                    case R.drawable.open_vip_selector_short_video_crop:
                    case R.drawable.open_vip_selector_short_video_ar_music:
                    case R.drawable.open_vip_selector_short_video_dance_life:
                    case R.drawable.open_vip_selector_short_video_five_min:
                    case R.drawable.open_vip_selector_short_video_hand:
                    case R.drawable.open_vip_selector_short_video_flow_pic:
                    case R.drawable.open_vip_selector_short_video_hand_write: {
                        holder.image.setSelected(authority.isSupportFiveTime);
                    }
                    break;

                    case R.drawable.open_vip_selector_short_video_join:
                    case R.drawable.open_vip_selector_short_video_pageing:
                    case R.drawable.open_vip_selector_short_video_music:
                    case R.drawable.open_vip_selector_short_video_ktv: {
                        holder.image.setSelected(authority.isEnaCustomWatermark);
                    }
                    break;
                    case R.drawable.open_vip_selector_short_video_material:
                    case R.drawable.open_vip_selector_short_video_pic_material:
                    case R.drawable.open_vip_selector_short_video_text: {
                        holder.image.setSelected(authority.isSuportMake1080P);
                    }
                    break;
                    case R.drawable.open_vip_selector_short_video_visual_data:
                    case R.drawable.open_vip_selector_short_video_wechat_moments:
                    case R.drawable.open_vip_selector_short_video_phantom_3d:
                    case R.drawable.open_vip_selector_short_video_sky_change: {
                        holder.image.setSelected(authority.isSupportFiveTime);
                    }break;
                    case R.drawable.open_vip_selector_short_video_story:
                    case R.drawable.open_vip_selector_short_video_vertical:
                    case R.drawable.open_vip_selector_short_video_subtitle_list:
                    case R.drawable.open_vip_selector_short_video_pic_beautify: {
                        holder.image.setSelected(authority.isEnaCustomWatermark);
                    }
                    break;
                    case R.drawable.open_vip_selector_short_video_visual_audio:
                        holder.image.setSelected(true);
                        break;
                    case R.drawable.open_vip_selector_tools_video_anim_video:
                        holder.image.setSelected(authority.isSupportFiveTime);
                        break;
                }
            }

            // This is a separate if, not part of an else chain with the type 0 block. Since type
            // holds one value, at most one category block runs per bind.
            if (type == 1) {
                switch (allIcons[type][position]) {
                    case R.drawable.open_vip_selector_tools_delete_watermark:
                    case R.drawable.open_vip_selector_tools_change_speed:
                    case R.drawable.open_vip_selector_tools_mirror_video:
                    case R.drawable.open_vip_selector_tools_transcode:
                    case R.drawable.open_vip_selector_tools_voice_compose:
                    case R.drawable.open_vip_selector_tools_cut_video:
                    case R.drawable.open_vip_selector_tools_emoji_video:
                    case R.drawable.open_vip_selector_tools_particle_video:
                    case R.drawable.open_vip_selector_tools_video_extract_text:
                    case R.drawable.open_vip_selector_tools_crop_everything:
                    case R.drawable.open_vip_selector_tools_set_cover:
                        holder.image.setSelected(authority.isEnaCustomWatermark);
                        break;
                    case R.drawable.open_vip_selector_tools_material_square:
                    case R.drawable.open_vip_selector_tools_libretto:
                        holder.image.setSelected(authority.isSupportFiveTime);
                        break;
                    case R.drawable.open_vip_selector_tools_3d_tools:
                        holder.image.setSelected(true);
                        break;
                }
            } else if (type == 2) {
                switch (allIcons[type][position]) {
                    case R.drawable.open_vip_selector_music_video_theme:
                    {
                        holder.image.setSelected(authority.isEnableFullAnimate);
                    }
                    break;
                    case R.drawable.open_vip_selector_music_video_custom_watermark:
                    {
                        holder.image.setSelected(authority.isEnaCustomWatermark);
                    }
                    break;
                    case R.drawable.open_vip_selector_music_video_cut_watermark:
                    {
                        holder.image.setSelected(authority.isDeleteWatermark);
                    }
                    break;
                    case R.drawable.open_vip_selector_music_video_full_screen:
                    {
                        holder.image.setSelected(authority.isSuportMake1080P);
                    }
                    break;
                    case R.drawable.open_vip_selector_music_video_photo:
                    {
                        holder.image.setSelected(true);

                        // The photo row is always selected, and its name shows the bean's
                        // isSuportPhotoNum value; for example, 30 gives "照片30张".
                        holder.tvName.setText("照片" + authority.isSuportPhotoNum + "张");
                    }
                    break;
                    case R.drawable.open_vip_selector_music_video_save:
                    {
                        // Below level 3 the label reads 600P, and from 3 upward it reads 1080P:
                        // level 2 gives "600P保存本地", level 3 gives "1080P保存本地". The selected state
                        // still follows isAblumStorage, not level.
                        if (level < 3) {
                            holder.tvName.setText("600P保存本地");
                        } else {
                            holder.tvName.setText("1080P保存本地");
                        }
                        holder.image.setSelected(authority.isAblumStorage);
                    }
                    break;
                    // Both resolution rows read isSuportMake1080P, so they are selected or cleared
                    // together.
                    case R.drawable.open_vip_selector_music_video_720p:
                    case R.drawable.open_vip_selector_music_video_1080p:
                    {
                        holder.image.setSelected(authority.isSuportMake1080P);
                    }
                    break;
                    case R.drawable.open_vip_selector_music_video_compression:
                    {
                        holder.image.setSelected(authority.isLosslessCompress);
                    }
                    break;
                }
            } else if (type == 3) {
                switch (allIcons[type][position]) {
                    case R.drawable.open_vip_selector_platform_capacity:
                    {
                        holder.image.setSelected(true);

                        // The capacity row is always selected, and its fixed name is replaced by
                        // formatCapacity(cloudStoragetNum).
                        holder.tvName.setText(formatCapacity(authority.cloudStoragetNum));
                    }
                    break;
                    case R.drawable.open_vip_selector_platform_download:
                    {
                        holder.image.setSelected(authority.isDownloadVideo);
                    }
                    break;
                    case R.drawable.open_vip_selector_platform_edu:
                    case R.drawable.open_vip_selector_platform_money:
                    {
                        // These two rows depend only on level, not on the bean: level 20 or more
                        // selects them, and 19 or less clears them.
                        holder.image.setSelected(level >= 20);
                    }
                    break;
                    case R.drawable.open_vip_selector_platform_private:
                    case R.drawable.open_vip_selector_platform_identity:
                    {
                        holder.image.setSelected(authority.isPrivateICloud);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item's root are not applied, and
        // RecyclerView gives the row default layout params instead.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_mem_auth, null));
    }

    public void setAuthority(AuthorityBean authority, int level) {
        this.authority = authority;
        this.level = level;
        // Rebinds every row so the new flags, level-dependent label and capacity text appear. The
        // adapter keeps only the reference, so call this again whenever the bean or level changes.
        notifyDataSetChanged();
    }
}
