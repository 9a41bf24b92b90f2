/*
 * Converts the editor's current subtitle style into a portable set of animation settings, and back
 * again. The constructor reads the ShotTxtAppStyle held by AVFileEditor and maps its raw animation
 * ids to the numbered ANIM_WORD, ANIM_TRANSITION and LOOP_ANIM values through the convert tables.
 * It also rescales note, indicator and line-spacing values and copies an optional KtvThemeItem
 * into a KtvTemplate. inflaterAnimation runs the inverse: it fetches the style again and writes
 * the settings back with the opposite tables and formulas. KTV and line-mode flags override
 * earlier choices, and a multi-frame zip may be unpacked for fly or movement effects before the
 * style is stored through setSubtitleStyle.
 */
package com.syriRa.VCore.entity.draft.music_template;

import android.text.TextUtils;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.SubtitlesStyleInfo;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动画等参数
 */
public class SubtitleAnimation implements Serializable {
    /**
     * Uniform word-animation ids. Each value equals its suffix and is what
     * convertWordAnimToUniform returns and convertUniformToWordAnim accepts. Ids 8, 9, 11 to 14,
     * 31 and 32 have no raw id in either table, so they convert to 0.
     */
    public static final int ANIM_WORD_1 = 1;
    public static final int ANIM_WORD_2 = 2;
    public static final int ANIM_WORD_3 = 3;
    public static final int ANIM_WORD_4 = 4;
    public static final int ANIM_WORD_5 = 5;
    public static final int ANIM_WORD_6 = 6;
    public static final int ANIM_WORD_7 = 7;
    public static final int ANIM_WORD_8 = 8;
    public static final int ANIM_WORD_9 = 9;
    public static final int ANIM_WORD_10 = 10;
    public static final int ANIM_WORD_11 = 11;
    public static final int ANIM_WORD_12 = 12;
    public static final int ANIM_WORD_13 = 13;
    public static final int ANIM_WORD_14 = 14;
    public static final int ANIM_WORD_15 = 15;
    public static final int ANIM_WORD_16 = 16;
    public static final int ANIM_WORD_17 = 17;
    public static final int ANIM_WORD_18 = 18;
    public static final int ANIM_WORD_19 = 19;
    public static final int ANIM_WORD_20 = 20;
    public static final int ANIM_WORD_21 = 21;
    public static final int ANIM_WORD_22 = 22;
    public static final int ANIM_WORD_23 = 23;
    public static final int ANIM_WORD_24 = 24;
    public static final int ANIM_WORD_25 = 25;
    public static final int ANIM_WORD_26 = 26;
    public static final int ANIM_WORD_27 = 27;
    public static final int ANIM_WORD_28 = 28;
    public static final int ANIM_WORD_29 = 29;
    public static final int ANIM_WORD_30 = 30;
    public static final int ANIM_WORD_31 = 31;
    public static final int ANIM_WORD_32 = 32;
    public static final int ANIM_WORD_33 = 33;
    public static final int ANIM_WORD_34 = 34;
    public static final int ANIM_WORD_35 = 35;
    public static final int ANIM_WORD_36 = 36;
    public static final int ANIM_WORD_37 = 37;
    public static final int ANIM_WORD_38 = 38;
    public static final int ANIM_WORD_39 = 39;
    public static final int ANIM_WORD_40 = 40;
    public static final int ANIM_WORD_41 = 41;
    public static final int ANIM_WORD_42 = 42;
    public static final int ANIM_WORD_43 = 43;
    public static final int ANIM_WORD_44 = 44;
    public static final int ANIM_WORD_45 = 45;
    public static final int ANIM_WORD_46 = 46;
    public static final int ANIM_WORD_47 = 47;
    public static final int ANIM_WORD_48 = 48;
    public static final int ANIM_WORD_49 = 49;


    /**
     * Uniform loop-animation ids 1 to 6, paired with raw ids 201 to 206 by the two loop tables.
     * They share integer values with the word and transition ids, so only the field holding a
     * value tells which group it belongs to.
     */
    public static final int LOOP_ANIM_1 = 1;
    public static final int LOOP_ANIM_2 = 2;
    public static final int LOOP_ANIM_3 = 3;
    public static final int LOOP_ANIM_4 = 4;
    public static final int LOOP_ANIM_5 = 5;
    public static final int LOOP_ANIM_6 = 6;

	/**
	 * Uniform transition ids 1 to 16, each mapped one to one to a raw transition id between 4 and
	 * 19 by the two transition tables.
	 */
	public static final int ANIM_TRANSITION_1=1;
	public static final int ANIM_TRANSITION_2=2;
	public static final int ANIM_TRANSITION_3=3;
	public static final int ANIM_TRANSITION_4=4;
	public static final int ANIM_TRANSITION_5=5;
	public static final int ANIM_TRANSITION_6=6;
	public static final int ANIM_TRANSITION_7=7;
	public static final int ANIM_TRANSITION_8=8;
	public static final int ANIM_TRANSITION_9=9;
	public static final int ANIM_TRANSITION_10=10;
	public static final int ANIM_TRANSITION_11=11;
	public static final int ANIM_TRANSITION_12=12;
	public static final int ANIM_TRANSITION_13=13;
	public static final int ANIM_TRANSITION_14=14;
	public static final int ANIM_TRANSITION_15=15;
	public static final int ANIM_TRANSITION_16=16;

	/**
	 * 居中对齐
	 */
	public static final int VERTICAL_CENTER = 0;

	/**
	 * 顶部对齐
	 */
	public static final int VERTICAL_TOP = 1;

	/**
	 * 底部对齐
	 */
	public static final int VERTICAL_BOTTOM = 2;

	/**
	 * 基础样式类
	 */
	public SubtitlesStyleInfo styleInfo;

	/*
	 * 自定义参数
	 */
	/**文字动画*/
	public int animationType;
	/**转场动画*/
	public int transitionType;
	/**循环动画*/
	public int loopAniType;
	/**手写动画*/
	public HandAnimation hand;
	/**飞行动画*/
	public FlyAnimation fly;
	/**律动动画*/
	public MovementAnimation movement;
	/**是否开启脉冲*/
	public boolean isEnablePulse;
	/**脉冲缩放值*/
	public float pulseIconWid;
	/**是否开启拖尾效果*/
	public boolean isEnableSmear;
	/**拖尾图片地址*/
	public String pushdownImagePath;
	/**填色的颜色*/
	public String pushdownColor;
	/**拖尾样式id*/
	public String noteSelectedId;
	/**填色的字体大小*/
	public float textDownValue;
	/**音符弹开高度值*/
	public float noteJumpValue;
	/**音符数量值*/
	public float noteNumValue;
	/**音符间隔值*/
	public float noteRangeValue;
	/**音符旋转速度*/
	public int noteSpeetType;
	/**音符旋转*/
	public boolean noteCanRotate;

	/**是否开启指示灯*/
	public boolean isEnableLight;
	/**指示灯数量*/
	public int lightCount;
	/**指示灯宽度值*/
	public double lightWidth;
	/**指示灯间距值*/
	public double lightSpace;
	/**指示灯id*/
	public String lightId;
	/**指示灯图片*/
	public String lightImage, lightLocalImage;

	/**是否开启KTV动画*/
	public boolean isEnableKTV;
	/**ktv持续放大*/
	public boolean isKTVZoom;
	/**过度色*/
	public String transitonColor;
	/**过度描边色*/
	public String transitonStrokeColor;
	/**字色*/
	public String fontColor;
	/**描边色*/
	public String strokeColor;
	/**ktv单行*/
	public boolean isSingleLine;
	/**ktv模板*/
	public KtvTemplate ktvTemplate;

	/**ktv双行*/
	public boolean isDoubleLine;
	/**ktv双行垂直间距*/
	public double topValue;
	/**ktv双行左右间距*/
	public double leftValue;

	/**ktv滚动歌词*/
	public boolean isScrollLine;
	/**是否滚动播放*/
	public boolean isScrollContinuous;
	/**滚动行数*/
	public int scrollLineNum;
	/**滚动歌词行间距*/
	public double scrollLineSpace;
	/**滚动歌词行滚动速度*/
	public double continuousDuration;

	/**ktv竖排歌词*/
	public boolean isVerticalLine;
	/**竖排歌词列数*/
	public int verticalLineNum;
	/**竖排歌词列间距*/
	public double verticalLineSpace;
	/**竖排歌词行对齐*/
	public int verticalAlignment;

	/**闪彩动画*/
	public boolean isDazzleColorAnimation;
	/**闪彩动画*/
	public DazzleColorAnimation dazzleColorAnimation;

	/**打字机单独动效*/
	public TypewriterInfo typewriterInfo;

	/**
	 * Takes a snapshot of the editor's current subtitle style. item may be null, in which case
	 * ktvTemplate stays null and getKtvItem later returns null.
	 */
	public SubtitleAnimation(KtvThemeItem item) {
		// The editor must hold a style here; a null style would throw NullPointerException at the
		// first field read.
		ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
		// Raw ids absent from the word table become 0 here, so raw 146, 147, 149 and 150 survive
		// only through the fly and movement holders below.
		animationType = convertWordAnimToUniform(style.txtAniStyle);
		transitionType = convertTransitionAnimToUniform(style.txtTransStyle);
		loopAniType = convertLoopAnimUniform(style.txtLooperStyle);

		// Hand data exists only with a non-empty effect id. The pen anchors are numeric strings
		// parsed by safeToInt with a fallback of 0, the stroke width is fixed at 1 and no color is
		// given.
		if (!TextUtils.isEmpty(style.handTxtEffectId))
			hand=new HandAnimation(safeToInt(style.handTxtPenAnchorX, 0), safeToInt(style.handTxtPenAnchorY, 0), 1, style.handTxtEffectId,
					style.handTxtPenImgUrl, style.handTxtPreImgUrl, style.handTxtPointImgUrl, null);
		// convertFlyType is non-zero only for raw 145 to 147, so fly stays null otherwise. Fly and
		// movement both take the shared wingId and wingContentImage.
		int flyType = FlyAnimation.convertFlyType(style.txtAniStyle);
		if(flyType != 0)
			fly = new FlyAnimation(flyType, style.wingId, style.wingContentImage);

		// Raw 149 to 151 give movement types 1 to 3. Raw 151 also yields ANIM_WORD_4 above, so
		// both animationType and movement are set for it.
		int movementType = MovementAnimation.convertMovementType(style.txtAniStyle);
		if (movementType != 0)
			movement = new MovementAnimation(movementType, style.wingId, style.wingContentImage);

		// Linear rescale of the note image height: 20 gives 0 and 60 gives (60 - 20) / 40 = 1.0.
		// inflaterAnimation reverses it with 20 + value * 40.
		pulseIconWid = (style.noteImgHeight - 20)/ 40f;
		// Raw word id 3 sets the pulse flag and raw 2 sets the KTV flag further down; neither id
		// is in the word table, so animationType is 0 for both.
		isEnablePulse = (style.txtAniStyle == 3);
		// Smear, note image, colors, scale, jump height and count are copied unchanged; only the
		// interval is rescaled.
		isEnableSmear = style.noteTailSwitch;
		pushdownImagePath = style.noteImgPath;
		pushdownColor = style.noteDownTxtColor;
		noteSelectedId = style.noteSelectedId;
		textDownValue = style.noteDownTxtScale;
		noteJumpValue = style.noteJumpHeight;
		noteNumValue = style.noteTailNum;
		// The interval is stored scaled by 10, so 0.3 becomes 3.0; inflaterAnimation divides by 10
		// again.
		noteRangeValue = style.noteTailInterval * 10f;
		// Maps raw rotate speeds 2, 4, 5, 8 and 10 to indices 0 to 4. Any other value leaves
		// noteSpeetType at its default 0.
		switch (style.noteRotateSpeed) {
			case 2:noteSpeetType = 0;break;
			case 4:noteSpeetType = 1;break;
			case 5:noteSpeetType = 2;break;
			case 8:noteSpeetType = 3;break;
			case 10:noteSpeetType = 4;break;
		}
		// Any positive raw speed counts as rotating, including speeds that have no case in the
		// switch above.
		noteCanRotate = (style.noteRotateSpeed > 0);

		isEnableLight = style.isZhiShiDengOpen;
		lightCount = style.zhiShiDengNum;
		// Normalises indicator width and spacing by subtracting a base and dividing by a step.
		// Width 0.075 gives (0.075 - 0.025) / 0.05 = 1.0 and spacing 0.0375 gives (0.0375 -
		// 0.0125) / 0.025 = 1.0; inflaterAnimation applies the inverse.
		lightWidth = (style.zsdIconWidth - 0.025f) / 0.050000004f;
		lightSpace = (style.zsdIntervalSpace - 0.0125f) / 0.025000002f;
		lightImage = style.lightImageUrl;

		isEnableKTV = style.txtAniStyle == 2;
		isKTVZoom = style.ktvTimeWordShot;
		transitonColor = style.ktvMaskColor;
		transitonStrokeColor = style.ktvMaskBorderColor;
		fontColor = style.ktvTxtColor;
		strokeColor = style.ktvTxtBorderColor;
		// Line mode 1 sets single line, 2 sets double and 5 sets vertical. Scrolling also needs
		// mode 1 with more than one roll line, so isSingleLine and isScrollLine can both be true.
		isSingleLine = style.showLineMode == 1;
		// KtvTemplate is an inner class created with this instance as its outer reference. Only
		// the fields assigned below are copied from the item.
		if(item != null) {
			ktvTemplate = new KtvTemplate();
			ktvTemplate.oldNum = item.order_num;
			ktvTemplate.tempId = item.id;
			ktvTemplate.name = item.name;
			ktvTemplate.preImage = item.pre_img;
			ktvTemplate.maskImage = item.mask_img;
			ktvTemplate.maskColor = item.mask_color;
			ktvTemplate.strokeColor = item.stroke_color;
			ktvTemplate.strokeWidth = item.stroke_width;
		}

		isDoubleLine = style.showLineMode == 2;
		// The double-line spacing values are copied as is and narrowed back to float on restore.
		topValue = style.twoRowLineSpace;
		leftValue = style.twoRowMarginLeftRight;

		isScrollLine = (style.showLineMode == 1 && style.rollLineNum > 1);
		isScrollContinuous = style.keepRollUp;
		scrollLineNum = style.rollLineNum;
		// Maps rollLineSpace to a spacing that starts at 0.5: 0.2 gives 0.5 + 0.2 * 2.5 = 1.0.
		// inflaterAnimation inverts it as -0.2 + 1.0 / 2.5 = 0.2.
		scrollLineSpace = 0.5 + style.rollLineSpace*2.5F;
		continuousDuration = style.rollUpSpeed;
		isVerticalLine =  (style.showLineMode == 5);
		verticalLineNum = style.getMaxVerticalLinesInScreen();
		// A line-space addition of 50 becomes 2 * 50 / 500 = 0.2; the inverse multiplies by 500 /
		// 2.
		verticalLineSpace = 2f*style.getLineSpaceAdd()/500f;
		// A switch on a String throws NullPointerException for null, so getVerticalAlign must
		// return non-null. Values other than "1" to "3" leave verticalAlignment at 0.
		switch (style.getVerticalAlign()){
			case "1":
				verticalAlignment = 0;
				break;
			case "2":
				verticalAlignment = 1;
				break;
			case "3":
				verticalAlignment = 2;
				break;
		}

		// The dazzle holder is always built, even when the flag is false. Its first argument is
		// null and its list always has three URL slots, any of which may be null.
		isDazzleColorAnimation = style.txtMaskColorsIndex > 0;
		List<String> list = new ArrayList<>();
		list.add(style.txtMaskImgUrl1);
		list.add(style.txtMaskImgUrl2);
		list.add(style.txtMaskImgUrl3);
		this.dazzleColorAnimation = new DazzleColorAnimation(null, style.txtMaskShaderMode, list);

		// Typewriter data is always created from the typing line id and its long and short image
		// URLs.
		typewriterInfo = new TypewriterInfo(style.typingLineId, style.typingLineLongUrl, style.typingLineShortUrl);
	}

	/**
	 * Parses str as a decimal int and returns def when str is null or is not an integer. For
	 * example "12" gives 12, while "1.5" gives def.
	 */
	private int safeToInt(String str, int def) {
		if(str != null) {
			try {
				def = Integer.parseInt(str);
			} catch (NumberFormatException ignore) {}
		}
		return def;
	}

	/**
	 * Builds the base path subtitleDir/prefix_id, unzips prefix_id.zip next to it into that
	 * folder, and collects the full paths of the extracted files in the order
	 * FileUtils2.orderByName gives.
	 */
	private void inflaterMultiFrameAnim(String id, String localImage, String prefix,	ShotTxtAppStyle style) {
		String path = DirectoryManager.getInstance().getSubtitleDir() + "/" + prefix + "_" + id;
		File folder = new File(path + ".zip");

		// unzipFile's boolean result gates every write below; on failure the style keeps whatever
		// inflaterAnimation has already set.
		if(ZipUtils.unzipFile(folder.getAbsolutePath(), path)) {
			List<String> list = new ArrayList<>();
			for (String name : FileUtils2.orderByName(path))
				list.add(path + File.separator + name);

			// The wing fields point at the extracted frames and the id. The resets that follow run
			// after inflaterAnimation's own writes, so they override the transition, loop, note
			// and KTV values chosen earlier.
			style.wingContentImage = localImage;
			style.wingId = id;
			style.wingPathList = list;

			style.txtTransStyle = 1; // 关闭转场动画
			style.txtLooperStyle = 1; // 关闭循环动画
			style.noteSelectedId = null; // 关闭跳音

			style.noteImgPath = null; // 关闭音符
			style.ktvTimeWordShot = false; // 关闭KTV持续放大
			style.ktvThemeSelectedIndex = 1; // 关闭KTV

		}
	}

	/**
	 * Rebuilds a KtvThemeItem from ktvTemplate, copying the name, preview and mask images, mask
	 * color, stroke width and id. Returns null when no template was captured.
	 */
	public KtvThemeItem getKtvItem() {
		KtvThemeItem item = null;
		if(ktvTemplate != null) {
			item = new KtvThemeItem();
			item.name = ktvTemplate.name;
			item.pre_img = ktvTemplate.preImage;
			item.mask_img = ktvTemplate.maskImage;
			item.mask_color = ktvTemplate.maskColor;
			item.stroke_width = ktvTemplate.strokeWidth;
			item.id = ktvTemplate.tempId;
		}

		return item;
	}

	/**
	 * 应用动画效果
	 */
	public void inflaterAnimation() {
		// Starts from the editor's current style, so any style field this method does not write
		// keeps its present value.
		ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();

		// Uniform ids outside each table convert to 0, and the fly, movement and pulse fallbacks
		// below test for that 0.
		style.txtAniStyle = convertUniformToWordAnim(animationType);
		style.txtTransStyle = convertUniformToTransitionAnim(transitionType);
		style.txtLooperStyle = convertUniformToLoopAnim(loopAniType);
		// Raw 146, 147, 149 and 150 have no word table entry, so fly and movement restore their
		// raw ids (144 + fly type, 148 + movement type) when the word animation gave none.
		if(fly != null) {
			// Example: raw 146 gave animationType 0 and fly type 2, so this restores 144 + 2 =
			// 146. Raw 145 already came back as 145 through ANIM_WORD_7 and is kept.
			if(style.txtAniStyle == 0)
				style.txtAniStyle = 144 + fly.movementType;
			// The wing fields are copied whenever fly exists, whichever animation id won.
			style.wingId = fly.sourceId;
			style.wingContentImage = fly.contentImage;
		}
		if(movement != null && style.txtAniStyle == 0)
			style.txtAniStyle = 148 + movement.movementType;

		if(hand != null) {
			style.handTxtPenAnchorX = Integer.toString(hand.penX);
			style.handTxtPenAnchorY = Integer.toString(hand.penY);
			style.handTxtEffectId = hand.id;
			style.handTxtPenImgUrl = hand.penImage;
			style.handTxtPreImgUrl = hand.preImage;
			style.handTxtPointImgUrl = hand.pointImage;
		}

		style.noteSelectedId = noteSelectedId;
		// Inverse of the pulse rescale, truncated to int: 1.0 gives 60, and 0.51 gives 20 + 20.4 =
		// 40.4, stored as 40.
		style.noteImgHeight = (int)(20 + pulseIconWid * 40f);
		// Pulse is restored only when animationType, fly and movement had no raw id, so they take
		// precedence over the pulse flag.
		if(style.txtAniStyle == 0 && isEnablePulse)
			style.txtAniStyle = 3;
		style.noteTailSwitch = isEnableSmear;
		style.noteImgPath = pushdownImagePath;
		style.noteDownTxtColor = pushdownColor;
		style.noteDownTxtScale = textDownValue;
		style.noteJumpHeight = noteJumpValue;
		// The float count is truncated, so 3.9 becomes 3.
		style.noteTailNum = (int)noteNumValue;
		style.noteTailInterval = noteRangeValue / 10f;
		// Indices 0 to 4 restore raw speeds 2, 4, 5, 8 and 10; any other index leaves
		// noteRotateSpeed as it was.
		switch (noteSpeetType) {
			case 0:style.noteRotateSpeed = 2;break;
			case 1:style.noteRotateSpeed = 4;break;
			case 2:style.noteRotateSpeed = 5;break;
			case 3:style.noteRotateSpeed = 8;break;
			case 4:style.noteRotateSpeed = 10;break;
		}

		style.isZhiShiDengOpen = isEnableLight;
		style.zhiShiDengNum = lightCount;
		// Inverse of the indicator scaling: width 1.0 gives 0.075 and spacing 1.0 gives 0.0375,
		// both narrowed to float.
		style.zsdIconWidth = (float) (0.025f + lightWidth * 0.050000004f);
		style.zsdIntervalSpace = (float) (0.0125f + lightSpace * 0.025000002f);
		// The indicator path is taken from lightLocalImage, so a caller must fill that field for a
		// path to be written.
		style.zhiShiDengPath = lightLocalImage;

		// KTV replaces any word, fly, movement or pulse id chosen above with raw 2. It also
		// switches transition and loop to raw 1 unless the style allows mixing them with KTV.
		if(isEnableKTV){
			style.txtAniStyle = 2;
			if (!style.isTxtAniTransMixed)
				style.txtTransStyle = 1;
			if (!style.isTxtLooperKTVMixed)
				style.txtLooperStyle = 1;
			style.ktvTimeWordShot = isKTVZoom;
			style.ktvMaskColor = transitonColor;
			style.ktvMaskBorderColor = transitonStrokeColor;
			style.ktvTxtColor = fontColor;
			style.ktvTxtBorderColor = strokeColor;

			style.ktvTxtColor = fontColor;
			style.ktvTxtBorderColor = strokeColor;
		}

		// Single line wins over double, and double wins over vertical. When none of the three is
		// set, showLineMode is left unchanged.
		if (isSingleLine)
			style.showLineMode = 1;
		else if (isDoubleLine)
			style.showLineMode = 2;
		else if (isVerticalLine)
			style.showLineMode = 5;
		style.twoRowLineSpace = (float)topValue;
		style.twoRowMarginLeftRight = (float)leftValue;

		// Scrolling forces single-line mode again and restores the roll count, spacing and speed.
		// When isScrollLine is false, the roll fields keep their current values.
		if(isScrollLine){
			style.showLineMode = 1;
			style.rollLineNum = isScrollLine ? scrollLineNum : 0;
			style.keepRollUp = isScrollContinuous;
			style.rollLineSpace = -0.2F + (float) scrollLineSpace/2.5F;
			style.rollUpSpeed = (float)continuousDuration;
		}
		// The vertical column count and spacing are written regardless of line mode. Alignment 0
		// to 2 restores "1" to "3", and any other value leaves the alignment as it is.
		style.setMaxVerticalLinesInScreen(verticalLineNum);
		style.setLineSpaceAdd((float) (verticalLineSpace*500/2));
		switch (verticalAlignment){
			case 0:
				style.setVerticalAlign("1");
				break;
			case 1:
				style.setVerticalAlign("2");
				break;
			case 2:
				style.setVerticalAlign("3");
				break;
		}

		// Runs only when the holder has a local image list. An empty list, or a missing second or
		// third entry, passes null, and the shader mode is reset to 0 before setMaskTxtParams.
		if(dazzleColorAnimation != null && dazzleColorAnimation.localContentImgArray != null){
			List<String> stringList = dazzleColorAnimation.localContentImgArray;
			style.txtMaskShaderMode = 0;
			style.setMaskTxtParams(dazzleColorAnimation.type,
					stringList.isEmpty() ? null : stringList.get(0),
					stringList.size() > 1 ? stringList.get(1) : null,
					stringList.size() > 2 ? stringList.get(2) : null);
		}

		// Multi-frame archives are unpacked last so their resets win. When both movement and fly
		// qualify, fly runs second, so its wing id, image and frame list are the ones kept.
		if(movement != null && !TextUtils.isEmpty(movement.sourceId) &&
				!TextUtils.isEmpty(movement.contentImage))
			inflaterMultiFrameAnim(movement.sourceId, movement.contentImage, "car", style);

		if(fly != null && !TextUtils.isEmpty(fly.sourceId) &&
				!TextUtils.isEmpty(fly.contentImage))
			inflaterMultiFrameAnim(fly.sourceId, fly.contentImage, "wing", style);

		// Hands the modified style back to the editor singleton.
		AVFileEditor.getInstance().setSubtitleStyle(style);
	}

	/**
	 * Maps a raw word id to a uniform id. The cases are not in numeric order: 137 gives
	 * ANIM_WORD_15 and 119 gives ANIM_WORD_43. Unlisted ids, including 2, 3, 146, 147, 149 and
	 * 150, give 0.
	 */
	public int convertWordAnimToUniform(int type){
		switch (type) {
			case 154:return SubtitleAnimation.ANIM_WORD_1;
			case 153:return SubtitleAnimation.ANIM_WORD_2;
			case 152:return SubtitleAnimation.ANIM_WORD_3;
			case 151:return SubtitleAnimation.ANIM_WORD_4;
			case 141:return SubtitleAnimation.ANIM_WORD_5;
			case 148:return SubtitleAnimation.ANIM_WORD_6;
			case 145:return SubtitleAnimation.ANIM_WORD_7;
			case 140:return SubtitleAnimation.ANIM_WORD_10;
			case 137:return SubtitleAnimation.ANIM_WORD_15;
			case 138:return SubtitleAnimation.ANIM_WORD_16;
			case 135:return SubtitleAnimation.ANIM_WORD_17;
			case 136:return SubtitleAnimation.ANIM_WORD_18;
			case 129:return SubtitleAnimation.ANIM_WORD_19;
			case 132:return SubtitleAnimation.ANIM_WORD_20;
			case 134:return SubtitleAnimation.ANIM_WORD_21;
			case 133:return SubtitleAnimation.ANIM_WORD_22;
			case 126:return SubtitleAnimation.ANIM_WORD_23;
			case 124:return SubtitleAnimation.ANIM_WORD_24;
			case 122:return SubtitleAnimation.ANIM_WORD_25;
			case 123:return SubtitleAnimation.ANIM_WORD_26;
			case 125:return SubtitleAnimation.ANIM_WORD_27;
			case 121:return SubtitleAnimation.ANIM_WORD_28;
			case 127:return SubtitleAnimation.ANIM_WORD_29;
			case 128:return SubtitleAnimation.ANIM_WORD_30;
			case 144:return SubtitleAnimation.ANIM_WORD_33;
			case 130:return SubtitleAnimation.ANIM_WORD_34;
			case 131:return SubtitleAnimation.ANIM_WORD_35;
			case 139:return SubtitleAnimation.ANIM_WORD_36;
			case 142:return SubtitleAnimation.ANIM_WORD_37;
			case 143:return SubtitleAnimation.ANIM_WORD_38;
			case 155:return SubtitleAnimation.ANIM_WORD_39;
			case 156:return SubtitleAnimation.ANIM_WORD_40;
			case 159:return SubtitleAnimation.ANIM_WORD_41;
			case 158:return SubtitleAnimation.ANIM_WORD_42;
			case 119:return SubtitleAnimation.ANIM_WORD_43;
			case 160:return SubtitleAnimation.ANIM_WORD_44;
			case 157:return SubtitleAnimation.ANIM_WORD_45;
			case 161:return SubtitleAnimation.ANIM_WORD_46;
			case 163:return SubtitleAnimation.ANIM_WORD_47;
			case 162:return SubtitleAnimation.ANIM_WORD_48;
			case 164:return SubtitleAnimation.ANIM_WORD_49;
			default:
				return 0;
		}
	}

	/**
	 * Exact inverse of convertWordAnimToUniform for the listed ids, so 137 gives 15 and 15 gives
	 * 137 again. Uniform ids without a case, and 0, give 0.
	 */
	public int convertUniformToWordAnim(int type) {
		switch (type){

			case SubtitleAnimation.ANIM_WORD_1: return 154;
			case SubtitleAnimation.ANIM_WORD_2: return 153;
			case SubtitleAnimation.ANIM_WORD_3: return 152;
			case SubtitleAnimation.ANIM_WORD_4: return 151;
			case SubtitleAnimation.ANIM_WORD_5: return 141;
			case SubtitleAnimation.ANIM_WORD_6: return 148;
			case SubtitleAnimation.ANIM_WORD_7: return 145;
			case SubtitleAnimation.ANIM_WORD_10: return 140;
			case SubtitleAnimation.ANIM_WORD_15: return 137;
			case SubtitleAnimation.ANIM_WORD_16: return 138;
			case SubtitleAnimation.ANIM_WORD_17: return 135;
			case SubtitleAnimation.ANIM_WORD_18: return 136;
			case SubtitleAnimation.ANIM_WORD_36: return 139;
			case SubtitleAnimation.ANIM_WORD_19: return 129;
			case SubtitleAnimation.ANIM_WORD_20: return 132;
			case SubtitleAnimation.ANIM_WORD_21: return 134;
			case SubtitleAnimation.ANIM_WORD_22: return 133;
			case SubtitleAnimation.ANIM_WORD_23: return 126;
			case SubtitleAnimation.ANIM_WORD_24: return 124;
			case SubtitleAnimation.ANIM_WORD_25: return 122;
			case SubtitleAnimation.ANIM_WORD_26: return 123;
			case SubtitleAnimation.ANIM_WORD_27: return 125;
			case SubtitleAnimation.ANIM_WORD_28: return 121;
			case SubtitleAnimation.ANIM_WORD_29: return 127;
			case SubtitleAnimation.ANIM_WORD_30: return 128;
			case SubtitleAnimation.ANIM_WORD_33: return 144;
			case SubtitleAnimation.ANIM_WORD_34: return 130;
			case SubtitleAnimation.ANIM_WORD_35: return 131;
			case SubtitleAnimation.ANIM_WORD_37: return 142;
			case SubtitleAnimation.ANIM_WORD_38: return 143;
			case SubtitleAnimation.ANIM_WORD_39: return 155;
			case SubtitleAnimation.ANIM_WORD_40: return 156;
			case SubtitleAnimation.ANIM_WORD_41: return 159;
			case SubtitleAnimation.ANIM_WORD_42: return 158;
			case SubtitleAnimation.ANIM_WORD_43: return 119;
			case SubtitleAnimation.ANIM_WORD_44: return 160;
			case SubtitleAnimation.ANIM_WORD_45: return 157;
			case SubtitleAnimation.ANIM_WORD_46: return 161;
			case SubtitleAnimation.ANIM_WORD_47: return 163;
			case SubtitleAnimation.ANIM_WORD_48: return 162;
			case SubtitleAnimation.ANIM_WORD_49: return 164;
		}
		return 0;
	}

	/**
	 * Maps a raw transition id from 4 to 19 to a uniform id from 1 to 16. Any other raw value,
	 * including 1, gives 0.
	 */
	public int convertTransitionAnimToUniform(int index)
	{
		switch (index)
		{
            case 19:return SubtitleAnimation.ANIM_TRANSITION_1;
            case 7:return SubtitleAnimation.ANIM_TRANSITION_2;
            case 5:return SubtitleAnimation.ANIM_TRANSITION_3;
            case 4:return SubtitleAnimation.ANIM_TRANSITION_4;
			case 8:return SubtitleAnimation.ANIM_TRANSITION_5;
			case 10:return SubtitleAnimation.ANIM_TRANSITION_6;
			case 11:return SubtitleAnimation.ANIM_TRANSITION_7;
			case 13:return SubtitleAnimation.ANIM_TRANSITION_8;
			case 16:return SubtitleAnimation.ANIM_TRANSITION_9;
            case 14:return SubtitleAnimation.ANIM_TRANSITION_10;
            case 15:return SubtitleAnimation.ANIM_TRANSITION_11;
            case 12:return SubtitleAnimation.ANIM_TRANSITION_14;
            case 9:return SubtitleAnimation.ANIM_TRANSITION_13;
            case 6:return SubtitleAnimation.ANIM_TRANSITION_12;
            case 17:return SubtitleAnimation.ANIM_TRANSITION_15;
            case 18:return SubtitleAnimation.ANIM_TRANSITION_16;
			default:
                return 0;
		}
	}

	/**
	 * Inverse of convertTransitionAnimToUniform: ANIM_TRANSITION_12 gives 6, and 6 maps back to
	 * 12. 0 and unknown ids give 0.
	 */
	public int convertUniformToTransitionAnim(int index)
	{
		switch (index)
		{
            case SubtitleAnimation.ANIM_TRANSITION_1: return 19;
            case SubtitleAnimation.ANIM_TRANSITION_2: return 7;
            case SubtitleAnimation.ANIM_TRANSITION_3: return 5;
            case SubtitleAnimation.ANIM_TRANSITION_4: return 4;
            case SubtitleAnimation.ANIM_TRANSITION_5: return 8;
            case SubtitleAnimation.ANIM_TRANSITION_6: return 10;
            case SubtitleAnimation.ANIM_TRANSITION_7: return 11;
            case SubtitleAnimation.ANIM_TRANSITION_8: return 13;
            case SubtitleAnimation.ANIM_TRANSITION_9: return 16;
            case SubtitleAnimation.ANIM_TRANSITION_10: return 14;
            case SubtitleAnimation.ANIM_TRANSITION_11: return 15;
            case SubtitleAnimation.ANIM_TRANSITION_12: return 6;
            case SubtitleAnimation.ANIM_TRANSITION_13: return 9;
            case SubtitleAnimation.ANIM_TRANSITION_14: return 12;
            case SubtitleAnimation.ANIM_TRANSITION_15: return 17;
            case SubtitleAnimation.ANIM_TRANSITION_16: return 18;

		}
		return 0;
	}

	/**
	 * Raw loop ids 201 to 206 map to uniform 6, 5, 4, 2, 3 and 1. Anything else, including raw 1,
	 * gives 0.
	 */
	public int convertLoopAnimUniform(int index)
	{
		switch (index)
		{
			case 201:
                return 6;
			case 202:
                return 5;
			case 203:
                return 4;
			case 204:
                return 2;
			case 205:
                return 3;
			case 206:
                return 1;
			default:
                return 0;
		}
	}

	/**
	 * Inverse of convertLoopAnimUniform: LOOP_ANIM_2 gives 204, and 204 maps back to 2.
	 */
	public int convertUniformToLoopAnim(int index)
	{
		switch (index)
		{
            case SubtitleAnimation.LOOP_ANIM_6:
                return 201;
            case SubtitleAnimation.LOOP_ANIM_5:
                return 202;
            case SubtitleAnimation.LOOP_ANIM_4:
                return 203;
            case SubtitleAnimation.LOOP_ANIM_2:
                return 204;
            case SubtitleAnimation.LOOP_ANIM_3:
                return 205;
            case SubtitleAnimation.LOOP_ANIM_1:
                return 206;
			default:
                return 0;
		}
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to its SubtitleAnimation. The
	 * constructor copies its arguments unchanged and stores color as strokeColor.
	 */
	public class HandAnimation {

		public int penX;

		public int penY;

		public int strokeWidth;

		public String id;

		public String penImage;

		public String preImage;

		public String pointImage;

		public String strokeColor;

		public HandAnimation(int penX, int penY, int strokeWidth, String id,
							 String penImage, String preImage, String pointImage, String color) {
			super();
			this.penX = penX;
			this.penY = penY;
			this.strokeWidth = strokeWidth;
			this.id = id;
			this.penImage = penImage;
			this.preImage = preImage;
			this.pointImage = pointImage;
			strokeColor = color;
		}

	}

	/**
	 * 飞字动画
	 */
	public static class FlyAnimation {

		/**
		 * Raw word ids 145, 146 and 147 give fly types 1, 2 and 3, and inflaterAnimation rebuilds
		 * them as 144 plus the type. 0 means no fly.
		 */
		public static int convertFlyType(int index) {
			switch (index) {
				case 145:return 1;
				case 146:return 2;
				case 147:return 3;
				default:return 0;
			}
		}

        public int movementType;

        /**
         * Used as wingId and wingContentImage, and, when both are non-empty, to unpack the "wing"
         * frame archive.
         */
        public String sourceId;

        public String contentImage;

        public FlyAnimation(int movementType, String sourceId, String contentImage) {
            super();
            this.movementType = movementType;
            this.sourceId = sourceId;
            this.contentImage = contentImage;

        }
    }

    /**
     * 律动动画
     */
    public static class MovementAnimation {

        /**
         * Raw 149, 150 and 151 give movement types 1, 2 and 3, and inflaterAnimation rebuilds them
         * as 148 plus the type. 0 means no movement.
         */
        public static int convertMovementType(int index) {
            switch (index) {
                case 149:return 1;
                case 150:return 2;
                case 151:return 3;
                default:return 0;
            }
        }

        public int movementType;

        /**
         * Both this id and contentImage must be non-empty for the "car" frame archive to be
         * unpacked.
         */
        public String sourceId;

        public String contentImage;

        public MovementAnimation(int movementType, String sourceId, String contentImage) {
            super();
            this.movementType = movementType;
            this.sourceId = sourceId;
            this.contentImage = contentImage;
        }
    }

	/**
	 * KTV模板
	 */
	public class KtvTemplate {
		/**
		 * Filled from a KtvThemeItem in the constructor, with oldNum taking order_num; tag,
		 * notAnimation and tagName are not set here.
		 */
		public String oldNum;
		public String tempId;
		public String name;
		public String preImage;
		public String maskImage;
		public String maskColor;
		public String strokeColor;
		public String strokeWidth;
		public String tag;
		public boolean notAnimation;
		public String tagName;
	}

	public class TypewriterInfo {
		/**
		 * Built from the style's typing line id and its long and short image URLs.
		 */
		public String resourceId;
		public String content_img;
		public String content_img2;

		public TypewriterInfo(String resourceId, String content_img, String content_img2) {
			this.resourceId = resourceId;
			this.content_img = content_img;
			this.content_img2 = content_img2;
		}
	}

}
