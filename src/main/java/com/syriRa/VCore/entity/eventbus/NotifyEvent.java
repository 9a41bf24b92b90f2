/*
 * Defines the integer message ids used to tell events apart. Each NotifyEvent is built with one of
 * these ids and hands it to BaseEvent, and NotifyInfo extends it to carry a payload too. The ids
 * cover editing actions, account and upload status, and draft changes. No two shown constants
 * share a value, but numeric order does not follow declaration order, so a new id has to be
 * checked against the whole list before use.
 */
package com.syriRa.VCore.entity.eventbus;

import com.syrira.common.event.BaseEvent;

/**
 * Adds no state of its own beyond what BaseEvent keeps from the constructor; the sender and the
 * receiver agree on meaning only through these shared numbers.
 */
public class NotifyEvent extends BaseEvent {
    /**
     * 更新应用界面
     */
    public static final int MSG_UPDATE = 289;
    /**
     * 选中音频事件
     */
    public static final int MSG_SELECT_AUDIO = 293;
    /**
     * 用户没有选中音频事件
     */
    public static final int MSG_NO_SELECT_AUDIO = 297;
    /**
     * 用户选中角色
     */
    public static final int MSG_SELECT_ROLE = 294;
    /**
     * 变声
     */
    public static final int MSG_SELECT_CHANGE_VOICE = 290;
    /**
     * 速度
     */
    public static final int MSG_VC_SELECT_SPEED = 291;
    /**
     * 音调
     */
    public static final int MSG_VC_SELECT_PITCH = 292;
    /**
     * 选择标题样式
     */
    public static final int MSG_CHANGE_THEME_TYPE = 296;

    /**
     * 修改文字动画
     */
    public static final int MSG_CHANGE_TXT_ANI = 295;
    /**
     * 音乐准备完毕
     */
    public static final int MSG_MUSIC_PREPARED = 304;

    /**
     * 配乐开始设置，延迟秒数传递
     */
    public static final int MSG_VC_SELECT_DELAY = 305;


    /**
     * 音乐播放完毕
     */
    public static final int MSG_MUSIC_COMPLETE = 303;


    /**
     * 修改面板属性
     */
    public static final int MSG_CHANGE_PIC = 306;

    /**
     * 修改视频
     */
    public static final int MSG_CHANGE_VIDEO = 307;

    /**
     * 面板透明度改变
     */
    public static final int MSG_CHANGE_TRANSPARENCY = 308;

    /**
     * 修改尺寸
     */
    public static final int MSG_CHANGE_SIZE = 309;


    /**
     * 修改视频背景
     */
    public static final int MSG_CHANGE_VIDEO_BG = 310;

    /**
     * From here on the ids are grouped loosely by feature rather than by number; for example 311
     * and 312 sit beside 322 and 320.
     */
    public static final int MSG_CHANGE_PIC_ANIMATION = 311;        // 变更图形动画

    public static final int MSG_CHANGE_MUSIC_3D = 312;        // 用户选择3d模板
    public static final int MSG_GET_VERTICAL_TXT = 313;

    /**
     * The subtitle animation ids 322 and 323 come before 320 and 321, which are declared just
     * below, so the last declared value is not the next free number.
     */
    public static final int MSG_CHANGE_SUBTITLE_ANIMATION_KTV = 322;                    // KTV字幕动画改变
    public static final int MSG_CHANGE_SUBTITLE_ANIMATION_NOTES = 323;                              // 逐句字幕动画

    public static final int MSG_CANCEL_FLOATING = 320;
    public static final int MSG_CHANGE_VIDEO_SUBTITLE = 321;
    public static final int MSG_UPDATE_EMOJI_ITEM = 324; // 更新emoji视图
    public static final int MSG_ADD_EMOJI_ITEM = 325; // 新添emoji视图
    public static final int MSG_DELETE_EMOJI_ITEM = 326;        // delete emoji item
    public static final int MSG_GET_CUT_MUSIC = 327;
    public static final int MSG_PLAY_VIDEO = 328;

    public static final int MSG_SEL_NOTE_STYLE = 329;

    /**
     * 337 is declared before 336 (MSG_SELECT_VIDEO, further down), another place where file order
     * and numeric order differ.
     */
    public static final int MSG_CHANGE_MUSIC_EFFECT_THEME_TYPE = 337; //变更音乐模板thype

    public static final int MSG_CHANGE_VOLUME = 338;                  // 用户在音乐页中覆盖原声调动了音量
    public static final int MSG_CHANGE_AE_PIC = 339;                  // ae模板图片更改
    public static final int MSG_CHANGE_MUSIC_EFFECT_MASK_SHAPE_PATH = 340;  //更新混合模板的路径
    public static final int MSG_CHANGE_MUSIC_EFFECT_MASK_SHAPE_ID = 341;  //更新混合模板的ID
    public static final int MSG_CHANGE_MUSIC_EFFECT_MASK_ALPHA = 342;  //更新混合模板的透明度


    /**
     * 选择了视频
     */
    public static final int MSG_SELECT_VIDEO = 336;

    /**
     * Account, social and story ids use the low range from 151 to 288, with only the later story
     * upload ids 561 to 564 falling outside it.
     */
    public static final int USER_CHANGED = 258;
    public static final int LOGIN = 153;
    public static final int UN_LOGIN = 152;
    public static final int LOGIN_OUT = 151;
    public static final int FOLLOW_CHANGED = 256;// 关注关系更改
    public static final int LIKE = 257;// 点赞
    public static final int STORY_DRAFT_CHANGED = 259;// 草稿箱数据更改
    public static final int STORY_UPDATE = 263;// Story更新
    public static final int STORY_DELETE = 262;// Story删除
    public static final int STORY_UPLOAD = 260;// 上传一个新的视频
    public static final int STORY_UPLOAD_START = 265;// 上传开始
    public static final int STORY_UPLOAD_COMPLETED = 272;// 上传完成
    public static final int STORY_UPLOAD_PROGRESS = 273;// 上传进度
    public static final int STORY_UPLOAD_ERROR = 274;// 上传错误
    /**
     * These three compression ids are static but not final, so they can be reassigned at run time.
     * Not being compile-time constants, they also cannot appear as case labels in a switch.
     */
    public static int STORY_COMPRESS_START = 275;// 压缩开始
    public static int STORY_COMPRESS_PROGRESS = 276;// 压缩进度
    public static int STORY_COMPRESS_COMPLETED = 277;// 压缩完成
    /**
     * The values 561 to 564 break away from the surrounding 259 to 277 story range.
     */
    public static final int STORY_UPLOAD_LOADING = 561;// 打开编辑界面时，loading
    public static final int STORY_UPLOAD_FINISH_SUCCESS = 562;// 编辑界面保存按钮点击事件，loading
    public static final int STORY_UPLOAD_FINISH_FAIL = 563;// 编辑界面保存按钮点击事件，loading
    public static final int STORY_UPLOAD_STARTING = 564;// 编辑界面保存按钮点击事件，upload ...

    /**
     * Music upload ids run from 278 to 281 and then jump to 288 for the error case.
     */
    public static final int MUSIC_UPLOAD = 278;// 上传一个新的音乐
    public static final int MUSIC_UPLOAD_START = 279;// 上传开始
    public static final int MUSIC_UPLOAD_COMPLETED = 280;// 音乐上传完成
    public static final int MUSIC_UPLOAD_PROGRESS = 281;// 音乐上传进度
    public static final int MUSIC_UPLOAD_ERROR = 288;// 音乐上传错误

    public static final int SWITCH_TAB = 261;// 切换到具体的tab
    public static final int AE_DETAIL_SHOW_IMG = 566;//ae模板展示

    /**
     * 板书动画参数
     */
    public static final int SCRIBE_ANIMATION_PARAM = 568;

    public static final int EXIT_APP = 264;// 退出

    /**
     * 修改视频图层装饰
     */
    public static final int MSG_CHANGE_DECORATE = 359;      // 用户改变图层装饰

    public static final int MSG_CHANGE_PIC_BG = 360;                // 用户改变图层背景

    public static final int MSG_CHANGE_PARTICULAR = 361;            // 切换粒子

    /**
     * 388 and 389 are declared before 385 to 387, which follow just below.
     */
    public static final int MSG_FINISH_LAST_CONTENT = 388;          // 传递制作是否结束

    public static final int MSG_SET_AV_TEXT_STYLE = 389;     // 发射文字风格调整

    public static final int MSG_BOOK_MOVE_ANI = 385;                // 书本移动动画
    public static final int MSG_CHANGE_BOOK_ENTER_ANI = 387;          // 更改入场动画

    public static final int MSG_POST_TEXT_STYLE = 386;


    public static final int MSG_THE_PROGRESS = 390;                 // 进度
    public static final int MSG_KADIAN_SUCESS = 391;                // 咔点成功

    public static final int MSG_SOUND_EFFECTS_SELECT = 392;          // 音效选中
    public static final int MSG_SOUND_EFFECTS_SUCESS = 393;          // 音效制作成功
    /**
     * 372 and 373 are declared after 392 and 393, again out of numeric order.
     */
    public static final int MSG_CHANGE_COLOR_BG = 372;      // 用户点击最热及高级取色器的颜色
    public static final int MSG_CHANGE_BLUR_BG = 373;       // 用户点击高斯模糊时

    public static final int MSG_SET_TEXT_STYLE = 370;       // 用户点击substyle视图的item时

    public static final int MSG_CHANGE_VIDEO_TXT_STYPE = 357;

    public static final int MSG_CHANGE_THEME = 358;
    public static final int MSG_CHANGE_VOLUME_BACKGROUND = 355;     // 修改背景音乐的音量

    public static final int MSG_CHANGE_MUSIC_INFO_3D = 356;         // 刷新MusicInfo数据
    public static final int MSG_CHANGE_MUSIC_EFFECT_PART_PLAY_THEME_TYPE = 353;  //点击部分播放按钮
    public static final int MSG_CHANGE_VOLUME_ORIGINAL = 354;     // 更改原声音量属性
    public static final int MSG_WORD_KADIAN = 402;     // 文字卡点

    public static final int MSG_CHANGE_VOLUME_ORIGINAL_2 = 384;     // 修改原始音量的音量
    public static final int MSG_CHANGE_TXT_GRADIENT = 371;          // 用户点击透明调色器的渐变按钮时


    /**
     * 592 is declared among ids in the 350 to 380 range, while the related music effect id 594
     * appears near the end of the class.
     */
    public static final int MSG_MUSIC_EFFECT_KTV_SELECTED = 592;      //选择了KTV模板

    public static final int MSG_CHANGE_PARTICULAR_ALPHA = 368;      // 用户点击粒子透明度调整时
    public static final int MSG_CHANGE_PARTICULAR_FILTER = 369;     // 用户点击粒子色彩切换时

    public static final int MSG_CHANG_PIC_VIDEO_AREA = 374;         // 修改视频或者图片的点击区域
    public static final int MSG_CHANG_PIC_VIDEO_AREA_BACKUPS = 553;         // 修改视频多选操作区域

    public static final int MSG_THEME_MASK = 551;         // 主题蒙版

    public static final int MSG_CHANG_VIDEO_ORDER = 377;            // 修改视频的顺序

    /**
     * The draft ids are split: adding a draft uses 565, while changing and deleting use 375 and
     * 376.
     */
    public static final int MSG_ADD_DRAFT = 565;                    // 添加草稿
    public static final int MSG_CHANGE_DRAFT = 375;         // 更改草稿
    public static final int MSG_DELETE_DRAFT = 376;         // 删除草稿
    /**
     * 529 to 532 form a consecutive block of completion ids for ad viewing, preview and purchase.
     */
    public static final int MSG_SEE_AD_FINISH = 529;         // 看广告结束
    public static final int MSG_PREVIEW_AE_FINISH = 530;     //预览AE结束
    public static final int MSG_BUY_GOLD_COIN_SUCCESS = 531;// 金币购买成功
    public static final int MSG_PREVIEW_AUDIO_FINISH = 532;     //预览音频结束

    public static final int MSG_KADIAN_ANI_TO_KADIAN = 409;     // 卡点动画转卡点
    public static final int MSG_SHOW_DECORATE = 512;    // 显示装饰
    public static final int MSG_LOCAL_DECORATE = 516;    // 本地装饰
    public static final int MSG_SCRIBE_ITEM_ANIMA = 515;
    public static final int MSG_SCRIBE_HAND_SCALE = 581;
    /**
     * The opening animation ids are 513, 514 and 528 rather than one consecutive run.
     */
    public static final int MSG_CHANGE_OPENING_ANIMATION_APPLY_TO = 513;    // 修改片头动画的播放范围
    public static final int MSG_CHANGE_OPENING_ANIMATION_LOCAL = 514;     // 片头动画位置切换
    public static final int MSG_CHANGE_OPENING_ANIMATION_SPEED = 528;         // 片头动画速度切换

    public static final int MSG_CHANGE_COLORS_BORDER = 518; // 换色圈
    public static final int MSG_CROP_VIDEO = 517;                   // 裁剪视频
    public static final int MSG_CANCEL_ENGLISH = 560;        // 取消英文
    public static final int MSG_VIDEO_MESSAGE_CROPPING = 584;        // 视频消息截取
    public static final int MSG_AVATAR_MESSAGE_CROPPING = 598;        // 头像视频消息截取
    /**
     * 534 to 536 extend the video crop group begun by MSG_CROP_VIDEO at 517.
     */
    public static final int MSG_CROP_VIDEO_COPY = 534;              // 裁剪一个新视频出来
    public static final int MSG_CROP_VIDEO_MUSIC = 535;             // 裁剪一个新视频的音乐

    public static final int MSG_CROP_VIDEO_EXCHANGE = 536;          // 裁剪视频交换

    public static final int MSG_ADD_PROGRESS_BAR = 537;             // 视觉进度条添加

    public static final int MSG_RESET_STORY_DRAFT = 533;            // 重置草稿
    public static final int MSG_CROP_GREEN_VIDEO = 552;             // 抠图
    public static final int MSG_CROP_VIDEO_TRACK = 550;             // 剪切音轨


    public static final int MSG_SHOW_COUNTDOWN = 545;                       // 显示倒计时

    public static final int MSG_SEL_FONT_STYLE = 547;               // 字体风格修改
    public static final int MSG_CHANGE_VIDEO_STORY_BG = 548;                // 修改视频故事背景
    public static final int MSG_SHOW_COUNT = 544;           // 显示数量
    public static final int MSG_CHANGE_VIDEO_SCRIBE_ANI = 569;             // 板书scribe动画
    /**
     * 400, 401 and 403 to 408 are interleaved with the 540s ids around them, while 402
     * (MSG_WORD_KADIAN) is declared further up.
     */
    public static final int MSG_SOUND_COMPLEX_SUCESS = 400;             // 混音成功
    public static final int MSG_LINE_KADIAN = 401;             // 分片卡点
    public static final int MSG_CUT_VIDEO_EDIT_FINISH = 549;                // 截取视频剪辑结束
    public static final int MSG_SCRIBE_PIC = 403;                           // 板书图片切换
    public static final int MSG_SCRIBE_HAND = 404;                          // 板书手动模式切换
    public static final int MSG_SCRIBE_BG = 405;                            // 板书背景切换
    public static final int MSG_SET_TAG_TEXT_STYLE = 406;         // 设置标签文字样式
    public static final int MSG_CHANGE_VIDEO_KEY_WORD = 407;         // 修改板书关键字
    public static final int MSG_CHANGE_VIDEO_KEY_WORD_IS_ONLY_KEY = 408;    // 修改是否只显示关键字

    public static final int MSG_SCRIBE_VIDEO_GUIDE = 546;    // 板书视频引导
    public static final int MSG_USE_WEB_SHORT_MUSIC = 519;     // 使用网络短音乐

    public static final int MSG_USE_VIDEO_MUSIC = 520;     // 使用视频中的配乐
    public static final int MSG_USE_LOACL_MUSIC = 521;              // 使用本地音乐

    /**
     * The handwriting and scribe ids 578 to 583 are declared out of order, with 580 before 578.
     */
    public static final int MSG_HAND_WRITE_CHANGE_PARTICLE = 580;       // 手写笔迹变更
    public static final int MSG_HAND_WRITE_CHANGE_TIME = 578;            // 单笔迹时间变更
    public static final int MSG_SCRIBE_PIC_CHANGE = 582;                    // 图片切换
    public static final int MSG_SCRIBE_SWITCH_SUBSECTION = 583;         // 板书多图切换分段

    public static final int MSG_SWAP_EMOJI_ITEM = 577;                   // emoji 替换
    public static final int MSG_SHOW_CONTROLLER = 576;                   // 显示控制器


    /**
     * The content cropping ids 593, 595 and 596 sit here, while 584 and 598 are declared further
     * up.
     */
    public static final int MSG_MUSIC_PAGING_VIDEO_CONTENT_CROPPING = 596;              // 分页配音内视频内容截取
    public static final int MSG_AI_QUEUE_VIDEO_CONTENT_CROPPING = 595;              //AI队列视频内容截取
    public static final int MSG_WECHAT_MOMENTS_VIDEO_CONTENT_CROPPING = 593;              //微信朋友圈文案截取
    public static final int MSG_MUSIC_EFFECT_FAVORITE_CHANGED = 585;     //音乐效果收藏更新
    public static final int MSG_ANIM_VIDEO_VIDEO_TRANSLATE_TEXT = 597;              //动画视频翻译文字
    public static final int MSG_MUSIC_EFFECT_PARTICLE_SELECTED = 594;              //选择了粒子效果模板

    public static final int MSG_CROP_EVERYTHING_PREV_FINISH = 579;                  //预览结束

    /**
     * 567 is the last id declared but not the largest; the largest shown is 598.
     */
    public static final int UPLOAD_SERVICES_SUCCESS = 567;                  //上传服务成功

    /**
     * The id is passed straight to BaseEvent, and any int is accepted, including ones not declared
     * here.
     */
    public NotifyEvent(int msgId) {
        super(msgId);
    }
}
