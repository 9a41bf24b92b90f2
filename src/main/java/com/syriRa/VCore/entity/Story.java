/*
 * Holds one posted item as mostly raw strings, with a few typed helpers layered on top. Yes/no
 * flags such as is_follow, is_like and isDownload are kept as strings: each isX method tests for
 * exactly "1", and setFollow and setLike write back only "1" or "0". Counters are strings too;
 * getPlayCount, getShareCount, getLikeCount and getCommentCount all go through safeParseInt, which
 * turns null or unparsable text into 0. increaseCommentCount and increaseLikeCount parse the
 * count, add to it and store the sum back as a string. The inner ExInfo carries further
 * attributes, and its own fields hide outer fields of the same name.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.links.ShareLinks;

import java.io.Serializable;
import java.util.List;

public class Story implements Serializable{
    /**
     * Fixed so that serialized Story objects stay readable; changing it makes Java deserialization
     * of previously written instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 8335428086605545197L;
    public String id;
    public String story_id;
    public String content;
    public String user_id;
    public String is_public;
    public String music_name;
    public String music_author;
    public String create_time;
    public String title;
    /**
     * The only plain int among the outer data fields, so it reads as 0 when never set.
     */
    public int screenSize;
    public String dy_url;
    public String ks_url;
    public String m_url;
    /**
     * Read through isFollow and written by setFollow; null or any text other than "1" counts as
     * not followed.
     */
    public String is_follow;
    public String is_like;
    /**
     * Kept as a string and read as a number only through getLikeCount and increaseLikeCount.
     */
    public String like_count;
    public String comment_count;
    public String share_count;
    public String user_image;
    public String user_name;
    public String style_type;
    public String image1;
    public String image2;
    public String full_cover_image;//原画大封面
    /**
     * A separate field from full_cover_image; nothing in this class copies one into the other.
     */
    public String fullCoverImage;
    public String image3;
    /**
     * getPlayCount does not read this field; it parses playCount instead.
     */
    public String play_count;
    public String url;
    public String url_rtmp;
    public String location;
    public String tags;
    /**
     * Only the exact string "1" makes isCanDownload return true.
     */
    public String isDownload;
    public String playCount;
    public boolean isShowBlackVip = false;
    public String size;
    public String mode_type;
    public String order_num;
    /**
     * Starts true, unlike isShowBlackVip, which starts false.
     */
    public boolean showBackEdit = true;
    public List<Topic> topics;
    public String qq_group_img;
    public TagJumpExInfoBean qq_group_info;
    public String resourceModule;
    public String resource_url;
    public String material_id;
    public String video_size;

    public String ex_type;
    public String ts_id;
    public List<LastLike> last_like;
    public String ad_android;

    public String topic_name;

    /**
     * Private, and within this class it is read only by isAEType; ExInfo declares its own type
     * field, which hides this one inside ExInfo.
     */
    private String type;//1.AE模板
    public ExInfo ex_info;

    private String enter_param;
    private NewShortVideoPublishActivity.PublishCallback mFinishedListener;
    public String webShareUrl;

    public String getWebShareUrl() {
        return webShareUrl;
    }

    /**
     * Stores the given text as it is; getShareUrl does not read it.
     */
    public void setWebShareUrl(String url) {
        webShareUrl=url;
    }

    public String getEnter_param() {
        return enter_param;
    }

    public void setEnter_param(String enter_param) {
        this.enter_param = enter_param;
    }

    public String getEx_type() {
        return ex_type;
    }

    public void setEx_type(String ex_type) {
        this.ex_type = ex_type;
    }

    public ExInfo getEx_info() {
        return ex_info;
    }

    public void setEx_info(ExInfo ex_info) {
        this.ex_info = ex_info;
    }

    /**
     * "1".equals never throws on null, so a missing flag yields false, as do "true" or "2".
     */
    public boolean isCanDownload(){
        return "1".equals(isDownload);
    }
    public boolean isFollow(){
        return "1".equals(is_follow);
    }

    /**
     * Writes "1" or "0" so that isFollow reads the same value back.
     */
    public void setFollow(boolean is) {
        is_follow=is?"1":"0";
    }

    public boolean isLike(){
        return "1".equals(is_like);
    }

    public void setLike(boolean is) {
        is_like=is?"1":"0";
    }

    /**
     * Parses playCount, not play_count; for example "1200" gives 1200, while null or "1.2w" gives
     * 0.
     */
    public int getPlayCount(){
       return safeParseInt(playCount);
    }

    /**
     * Built from the prefix and id by string concatenation, so a null id gives the prefix followed
     * by the text null; webShareUrl plays no part.
     */
    public String getShareUrl() {
        return ShareLinks.wapLinkPrefix+id;
    }

    public int getShareCount(){
        return safeParseInt(share_count);
    }

    public int getLikeCount(){
        return safeParseInt(like_count);
    }

    public int getCommentCount(){
        return safeParseInt(comment_count);
    }
    /**
     * A negative i lowers the count. For example, "12" with i = 1 becomes "13", while "abc" with i
     * = 1 becomes "1", because the unparsable text first reads as 0. Sums beyond int range wrap
     * around silently.
     */
    public void increaseCommentCount(int i) {

        comment_count=Integer.toString(getCommentCount()+i);
    }

    public void increaseLikeCount(int i) {
        like_count=Integer.toString(getLikeCount()+i);
    }

    /**
     * Null returns before parsing. Empty text, decimals, surrounding spaces and values outside the
     * int range make Integer.parseInt throw NumberFormatException, which is caught here and mapped
     * to 0, so callers cannot tell a parse failure from a real zero.
     */
    private int safeParseInt(String countStr) {
        if(countStr==null) return 0;
        int count=0;
        try{
            count= Integer.parseInt(countStr);
        }catch (NumberFormatException e){
            count=0;
        }
        return count;
    }

    public boolean isNormalStyle() {
        // TextUtils.equals accepts null, so this is true only when style_type is exactly "98".
        return TextUtils.equals("98",style_type);
    }

    public boolean isAEType() {
        return "1".equals(type);
    }

    /**
     * Starts false and changes only through setSelected.
     */
    private boolean isSelected=false;
    public boolean isSelected() {return isSelected;}

    public void setSelected(boolean isSel) { isSelected=isSel;}

    /**
     * Non-static inner class, so every instance is bound to an enclosing Story and must be created
     * as story.new ExInfo(). It is Serializable, as the Story that holds it.
     */
    public class ExInfo implements Serializable {
        //文件资源json
        public String source_url;
        public String pre_video_url;
        public String pre_img;
        public String pre_img_url;
        //ae模板解析json
        public String title;
        public String desc;
        /**
         * Hides the outer Story.type, so getType and setType below work on this field rather than
         * on the private field that isAEType reads.
         */
        public String type;
        public String category_id;
        public String small_cover;//小封面
        public String duration;
        public String ios_vcode;
        public String android_vcode;
        public String is_show_android;
        public String is_show_ios;
        public String is_ad;
        public String pre_img_w;
        public String pre_img_h;
        public String is_free_use;
        /**
         * A primitive boolean, unlike most neighbouring flags, so it reads false when never set.
         */
        public boolean is_favorite;
        public String name;
        public String coin_amount;//"数字币数量"
        public boolean is_paid;
        public String tag_name;
        public String ex_id;//工程id
        public String user_id;
        public String user_name;//模板用户名
        public String font_data;
        public String day_num;
        public String ae_count;//成片数量
        /**
         * Holds the same type again, so the chain can nest to any depth; getEx_info returns it
         * without any null check.
         */
        public ExInfo ex_info;
        /**
         * Like title, user_id, user_name and user_image, this hides the Story field of the same
         * name inside ExInfo.
         */
        public String id;
        public String user_image;
        public String rule_desc;
        /**
         * Primitive, so it defaults to false; is_free_use beside it is a string and defaults to
         * null.
         */
        public boolean is_need_pay;//是否需要收费
        public String tag;
        public String is_kt;

        public String getAe_count() { return ae_count; }

        public void setAe_count(String ae_count) { this.ae_count = ae_count; }

        public String getAndroid_vcode() { return android_vcode; }

        public void setAndroid_vcode(String android_vcode) { this.android_vcode = android_vcode; }

        public String getCategory_id() { return category_id; }

        public void setCategory_id(String category_id) { this.category_id = category_id; }

        public String getCoin_amount() { return coin_amount; }

        public void setCoin_amount(String coin_amount) { this.coin_amount = coin_amount; }

        public String getDay_num() { return day_num; }

        public void setDay_num(String day_num) { this.day_num = day_num; }

        public String getDesc() { return desc; }

        public void setDesc(String desc) { this.desc = desc; }

        public String getDuration() { return duration; }

        public void setDuration(String duration) { this.duration = duration; }

        public String getEx_id() { return ex_id; }

        public void setEx_id(String ex_id) { this.ex_id = ex_id; }

        public ExInfo getEx_info() { return ex_info; }

        public void setEx_info(ExInfo ex_info) { this.ex_info = ex_info; }

        public String getFont_data() { return font_data; }

        public void setFont_data(String font_data) { this.font_data = font_data; }

        public String getId() { return id; }

        public void setId(String id) { this.id = id; }

        public String getIos_vcode() { return ios_vcode; }

        public void setIos_vcode(String ios_vcode) { this.ios_vcode = ios_vcode; }

        public String getIs_ad() { return is_ad; }

        public void setIs_ad(String is_ad) { this.is_ad = is_ad; }

        public boolean isIs_favorite() { return is_favorite; }

        public void setIs_favorite(boolean is_favorite) { this.is_favorite = is_favorite; }

        public String getIs_free_use() { return is_free_use; }

        public void setIs_free_use(String is_free_use) { this.is_free_use = is_free_use; }

        public String getIs_kt() { return is_kt; }

        public void setIs_kt(String is_kt) { this.is_kt = is_kt; }

        public boolean isIs_need_pay() { return is_need_pay; }

        public void setIs_need_pay(boolean is_need_pay) { this.is_need_pay = is_need_pay; }

        public boolean isIs_paid() { return is_paid; }

        public void setIs_paid(boolean is_paid) { this.is_paid = is_paid; }

        public String getIs_show_android() { return is_show_android; }

        public void setIs_show_android(String is_show_android) { this.is_show_android = is_show_android; }

        public String getIs_show_ios() { return is_show_ios; }

        public void setIs_show_ios(String is_show_ios) { this.is_show_ios = is_show_ios; }

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public String getPre_img() { return pre_img; }

        public void setPre_img(String pre_img) { this.pre_img = pre_img; }

        public String getPre_img_h() { return pre_img_h; }

        public void setPre_img_h(String pre_img_h) { this.pre_img_h = pre_img_h; }

        public String getPre_img_url() { return pre_img_url; }

        public void setPre_img_url(String pre_img_url) { this.pre_img_url = pre_img_url; }

        public String getPre_img_w() { return pre_img_w; }

        public void setPre_img_w(String pre_img_w) { this.pre_img_w = pre_img_w; }

        public String getPre_video_url() { return pre_video_url; }

        public void setPre_video_url(String pre_video_url) { this.pre_video_url = pre_video_url; }

        public String getRule_desc() { return rule_desc; }

        public void setRule_desc(String rule_desc) { this.rule_desc = rule_desc; }

        public String getSmall_cover() { return small_cover; }

        public void setSmall_cover(String small_cover) { this.small_cover = small_cover; }

        public String getSource_url() { return source_url; }

        public void setSource_url(String source_url) { this.source_url = source_url; }

        public String getTag() { return tag; }

        public void setTag(String tag) { this.tag = tag; }

        public String getTag_name() { return tag_name; }

        public void setTag_name(String tag_name) { this.tag_name = tag_name; }

        public String getTitle() { return title; }

        public void setTitle(String title) { this.title = title; }

        /**
         * Reads ExInfo's own type field, not Story's, so it has no bearing on isAEType.
         */
        public String getType() { return type; }

        public void setType(String type) { this.type = type; }

        public String getUser_id() { return user_id; }

        public void setUser_id(String user_id) { this.user_id = user_id; }

        public String getUser_image() { return user_image; }

        public void setUser_image(String user_image) { this.user_image = user_image; }

        public String getUser_name() { return user_name; }

        public void setUser_name(String user_name) { this.user_name = user_name; }
    }
}
