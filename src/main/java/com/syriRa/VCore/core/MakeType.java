/*
 * Maps the category codes carried by an entry point to one of these constants, and writes a
 * constant back out as the string "v1|d1&v2|d2&v3|d3", where each pair is a value and its
 * description. parseEnterParams splits that string on "&" and then on "|", and matches the first
 * two values against the constants in declaration order. getEnterParams builds the string, so its
 * output parses back to the same constant. The six public fields are mutable and shared by every
 * caller, and parsing an AI entry rewrites the second pair of AI_COMMON in place.
 */
package com.syriRa.VCore.core;

import android.text.TextUtils;

/**
 * 创作类型 ，规范化，类似进入特定模块的参数传递
 */
public enum MakeType {

    /**
     * Returned by the lookups when nothing matches. Its second value is "0", and as the first
     * declared constant it is what getMakeTypeByType("0") returns.
     */
    ERROR("-1","1","0","1","0","1"),
    /*=============== 视频 =================*/
    VIDEO_TXT_VIDEO  ("0","短视频区","0","文字视频","0","empty"),                 // 文字视频
    VIDEO_STORY("0","短视频区","1","故事视频","0","empty"),                       // 故事视频
    VIDEO_JOIN("0","短视频区","2","拼接视频","0","empty"),                        // 拼接视频
    VIDEO_ADD_SUBTITLE("0","短视频区","3","视频加字幕","0","empty"),              // 视频加字幕
    VIDEO_3D("0","短视频区","4","3D环绕音效","0","empty"),  // 3D环绕音效
    VIDEO_EMOIJ("0","短视频区","5","表情视频","0","empty"),    // 表情视频
    VIDEO_VERTICAL_TXT("0","短视频区","6","竖字视频","0","empty"),
    VIDEO_3D_PK("0","短视频区","7","溶图PK","0","empty"),
    VIDEO_PARTICULAR("0","短视频区","8","粒子视频","0","empty"),
    VIDEO_BOOK("0","短视频区","9","百变书单","0","empty"),
    VIDEO_SCRIBE("0","短视频区","10","手绘视频","0","empty"),
    VIDEO_PAGING("0","短视频区","11","图文分页","0","empty"),
    VIDEO_CUT_PIC("0","短视频区","12","抠图抠像","0","empty"),
    VIDEO_CUT_VIDEO("0","短视频区","13","抠视频","0","empty"),
    VIDEO_CAMERA_GREEN("0","短视频区","14","绿幕拍摄","0","empty"),
    VIDEO_DANCE_LIFE("0","短视频区","16","舞动人生","0","empty"),
    VIDEO_PHANTOM_3D("0","短视频区","17","全景3D","0","empty"),
    VIDEO_VISUAL_AUDIO("0","短视频区","18","可视化音乐","0","empty"),
    VIDEO_HAND_WRITE("0","短视频区","19","写字视频","0","empty"),
    VIDEO_3D_MAGIC_SHOW("0","短视频区","20","3D魔秀","0","empty"),
    VIDEO_WE_CHAT_MESSAGE("0","短视频区","21","聊天视频","0","empty"),
    VIDEO_VISUAL_DATA("0","短视频区","22","数据可视化","0","empty"),
    VIDEO_PIC_FLOW("0","短视频区","23","图片流动","0","empty"),
    VIDEO_VIRTUAL_STUDIO("0","短视频区","24","虚拟直播间","0","empty"),
    VIDEO_SKY_CHANGE("0","短视频区","25","图像换天空","0","empty"),
    VIDEO_CONVERT_COMIC("0","短视频区","26","视频转漫画","0","empty"),
    VIDEO_AR_MUSIC("0","短视频区","27","AR音符","0","empty"),
    VIDEO_FLOW_PIC("0","短视频区","28","图片流动","0","empty"),
    VIDEO_WECHAT_MOMENTS("0","短视频区","29","微信朋友圈","0","empty"),
    VIDEO_DYNAMIC_PIC("0","短视频区","30","人像说唱","0","empty"),
    VIDEO_ANIM_VIDEO("0","短视频区","31","动画视频","0","empty"),
    VIDEO_AI_FACE("0","短视频区","32","人像渐变","0","empty"),  // 人像渐变

    /*=============== 工具 =================*/
    TOOLS_AREA("1","热门工具","00","empty","0","empty"),                        // 工具区
    TOOLS_ADD_COVER ("1","热门工具","0","视频加封面","0","empty"),             // 视频加封面
    TOOLS_ACC_DEC("1","热门工具","1","视频加减速","0","empty"),                // 视频加减速
    TOOLS_MIRROR("1","热门工具","2","视频镜像","0","empty"),                   // 视频镜像
    TOOLS_MD5_CODE("1","热门工具","3","视频MD5转码","0","empty"),              // 视频MD5转码
    TOOLS_DEL_MARK("1","热门工具","4","擦水印","0","empty"),                   // 擦水印
    TOOLS_CUT_SCREEN("1","热门工具","5","截屏视频","0","empty"),               // 截屏视频
    TOOLS_SPEECH_COMPOSE ("1","热门工具","8","文字转语音","0","empty"),        // 文字转语音
    TOOLS_CHANGE_OF_VOICE ("1","热门工具","9","视频变声","0","empty"),         // 视频变声
    TOOLS_CROP_EVERYTHING ("1","热门工具","10","万物抠图","0","empty"),        // 万物抠图
    TOOLS_3D_TOOLS("1","热门工具","11","3D道具GIF","0","empty"),               // 3D道具GIF
    TOOLS_MATERIAL_SQUARE ("1","热门工具","12","素材广场","0","empty"),        // 素材广场
    TOOLS_SUPER_VIDEO ("1","热门工具","13","视频增强","0","empty"),            // 视频增强
    TOOLS_RECORD_SCREEN("1","热门工具","14","录屏","0","empty"),               // 录屏
    TOOLS_PUSH_LIVING("1","热门工具","15","推流直播","0","empty"),             // 推流直播
    TOOLS_PIC_BEAUTIFY("1","热门工具","16","图像美化","0","empty"),          // 图像美化
    TOOLS_INTERPOLATE_VIDEO_FRAME("1","热门工具","17","视频插帧","0","empty"), // 视频插帧
    TOOLS_SUDOKU("1","热门工具","18","宫格封面","0","empty"),   // 宫格封面
    TOOLS_VIDEO_EXTRACT_TEXT("1","热门工具","19","视频提取","0","empty"),  // 视频提取
    TOOLS_LIBRETTO("1","热门工具","20","提词器","0","empty"),          //提词器
    TOOLS_WIPE_SUBTITLE("1","热门工具","21","AI去字幕","0","empty"),     //AI去字幕

    /*=============== 特效 =================*/
    AE_VIDEO("2","特效视频","0","empty","0","empty"),                   // AE视频

    /*=============== 时间线 =================*/
    TIME_LINE("3","时间线","0","empty","0","empty"),                     // 时间线

    /*=============== 相册制作 =================*/
    PHOTO_MOVIE("4","音乐相册","0","音乐相册","0","empty"),                  //相册电影

    /*=============== Web =================*/
    WEB("5","网页","0","链接","0","empty"),                            //网页

    //============= AI 模板 调用 ==============
    AI_COMMON("6","AI","0","empty","0","empty");


    /**
     * 分类id
     */
    public String parma1_value = "";

    /**
     * 分类描述
     */
    public String parma1_desc = "";

    /**
     * 分类id
     */
    public String parma2_value = "";

    /**
     * 分类描述
     */
    public String parma2_desc = "";

    /**
     * 分类id
     */
    public String parma3_value = "";

    /**
     * 分类描述
     */
    public String parma3_desc = "";

    /**
     * Values are stored as given, so the "" field initialisers are overwritten for every constant.
     */
    MakeType(String param1_value, String param1_desc, String param2_value, String param2_desc, String param3_value, String param3_desc) {
        this.parma1_value = param1_value;
        this.parma1_desc = param1_desc;
        this.parma2_value = param2_value;
        this.parma2_desc = param2_desc;
        this.parma3_value = param3_value;
        this.parma3_desc = param3_desc;
    }


    /**
     * 根据主类型，获取创作类型
     * @param type 主类型
     * @return 创建类型
     */
    public static MakeType getMakeTypeByType(String type) {
        // Only the second value is compared, so the first constant in declaration order wins: "1"
        // yields VIDEO_STORY, not TOOLS_ACC_DEC. When nothing matches, ERROR is kept.
        MakeType retType = ERROR;
        for (MakeType makeType : MakeType.values()) {
            // TextUtils.equals compares with null handling, so a null type does not throw.
            if(TextUtils.equals(makeType.parma2_value,type)) {
                retType = makeType;
                break;
            }
        }
        return retType;
    }

    /**
     * Returns the description of the middle pair of an entry string that has exactly three
     * segments, and "" in every other case.
     */
    public static String getParam2_Desc(String enterParams) {

        if (!TextUtils.isEmpty(enterParams)) {
            // String.split drops trailing empty pieces, so "a|b&c|d&" counts as two segments and
            // yields "".
            String[] all = enterParams.trim().split("\\&");
            if (all.length == 3) {

                // A segment with an empty description, such as "2|", splits into one piece and
                // fails the length check. By contrast, "0|短视频区&2|拼接视频&0|empty" returns "拼接视频".
                String[] paramsAll = all[1].split("\\|");

                if (paramsAll != null && paramsAll.length == 2) {
                    String param2_desc = paramsAll[1];
                    return param2_desc;
                }
            }
        }

        return "";
    }
    /**
     * Follows the same rules as getParam2_Desc, but reads the value of the third segment; the
     * example string above gives "0".
     */
    public static String getParam3_Value(String enterParams) {

        if (!TextUtils.isEmpty(enterParams)) {
            String[] all = enterParams.trim().split("\\&");
            if (all.length == 3) {

                String[] paramsAll = all[2].split("\\|");

                if (paramsAll != null && paramsAll.length == 2) {
                    String param3_value = paramsAll[0];
                    return param3_value;
                }
            }
        }

        return "";
    }
    /**
     * 解析格式化的字符串 0|xxx&0|xxx&0|xxx
     * 若入口直接映射了枚举类型，则根据指定的枚举类型初始化
     * @param str 入口携带的参数字符串
     * @return 将参数解析成枚举MakeType
     */
    public static MakeType parseEnterParams(String str) {

        // ERROR is the result for empty input, a segment count other than two or three, a segment
        // without exactly one "|", or a value pair that no constant holds.
        MakeType retType = ERROR;
        if (!TextUtils.isEmpty(str)) {
            String[] all = str.trim().split("\\&");
            if (all.length == 3) {

                // With three segments, only the values of the first two are compared, and the
                // third segment and all descriptions are ignored. For example,
                // "0|短视频区&2|拼接视频&0|empty" yields VIDEO_JOIN.
                String[] paramsAll = all[0].split("\\|");
                String[] paramsAll2 = all[1].split("\\|");

                if (paramsAll != null && paramsAll2 != null && paramsAll.length == 2 && paramsAll2.length == 2) {
                    String param1_value = paramsAll[0];
                    String param2_value = paramsAll2[0];
                    for (MakeType makeType : MakeType.values()) {//参数1和参数2都相等
                        if (makeType.parma1_value.equals(param1_value) && makeType.parma2_value.equals(param2_value)) {
                            retType = makeType;
                            break;
                        }
                    }
                }
            }  else if (all.length == 2) {


                // Two segments is the form used by AI entries. Any other type given in this form
                // is matched by its two values, as with three segments.
                String[] paramsAll = all[0].split("\\|");
                String[] paramsAll2 = all[1].split("\\|");

                if (paramsAll != null && paramsAll2 != null && paramsAll.length == 2 && paramsAll2.length == 2) {
                    String param1_value  = paramsAll[0];
                    String param1_desc   = paramsAll[1];
                    String param2_value  = paramsAll2[0];
                    String param2_desc   = paramsAll2[1];

                    // AI 模板：参数2 由入口动态指定
                    if ("6".equals(param1_value) && "AI".equals(param1_desc)) {
                        // "6|AI&x|y" returns AI_COMMON after setting its second pair to x and y.
                        // Because an enum constant is a single shared instance, these values stay
                        // for all later callers and lookups until the next AI parse. The check is
                        // case sensitive, so "6|ai" falls to the loop instead and matches only the
                        // second value AI_COMMON currently holds.
                        retType = AI_COMMON;
                        retType.parma2_value = param2_value;
                        retType.parma2_desc = param2_desc;
                    } else {
                        for (MakeType makeType : MakeType.values()) {//参数1和参数2都相等
                            if (makeType.parma1_value.equals(param1_value) && makeType.parma2_value.equals(param2_value)) {
                                retType = makeType;
                                break;
                            }
                        }
                    }

                }
            }
        }
        return retType;
    }

    /**
     * 获取生成模版时候所需的参数
     * @return 格式为 0|xxx&0|xxx&0|xxx 的字符串
     */
    public String getEnterParams() {

        // Fields are written unescaped, so a value or description containing "|" or "&" yields a
        // string that parseEnterParams cannot split back into its pairs.
        StringBuffer sb = new StringBuffer();
        sb.append(parma1_value)
                ;
        sb.append("|");

        sb.append(parma1_desc)

                ;
        sb.append("&");

        sb.append(parma2_value)
                ;
        sb.append("|");

        sb.append(parma2_desc)

                ;

        // For AI_COMMON after an AI parse, this gives "6|AI&x|y&0|empty". That three-segment
        // string parses back to AI_COMMON by value match, and only while its second value is still
        // x.
        sb.append("&");

        sb.append(parma3_value)
                ;
        sb.append("|");

        sb.append(parma3_desc)

        ;

        return sb.toString()
                ;
    }

    /**
     * 获取生成模版时候所需的参数,参数3 由调用方指定，描述为空时使用默认描述
     * @return 格式为 0|xxx&0|xxx&0|xxx 的字符串
     */
    public String getEnterParams(String param3_value, String param3_desc) {

        // Builds the same first two pairs as getEnterParams(), so the result parses to this
        // constant regardless of the third pair passed in.
        StringBuffer sb = new StringBuffer();
        sb.append(parma1_value)
        ;
        sb.append("|");

        sb.append(parma1_desc)

        ;
        sb.append("&");

        sb.append(parma2_value)
        ;
        sb.append("|");

        sb.append(parma2_desc)

        ;

        sb.append("&");

        // Appended as passed, and StringBuffer writes a null as "null".
        sb.append(param3_value)
        ;
        sb.append("|");

        // TextUtils.isEmpty is true for null or "", so VIDEO_JOIN.getEnterParams("5", null) gives
        // "0|短视频区&2|拼接视频&5|empty".
        if (TextUtils.isEmpty(param3_desc)) {
            sb.append(parma3_desc);
        } else {
            sb.append(param3_desc);
        }

        return sb.toString()
        ;
    }

}
