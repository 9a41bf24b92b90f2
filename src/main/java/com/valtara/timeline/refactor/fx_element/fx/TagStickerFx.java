/*
 * Tag sticker whose text lives in a TextSetParams2 object held next to the sticker and copied to
 * and from its draft. The three tag text styles supply the lines that action 301 passes to
 * ParseSoundDialog. Action 300 opens the tag text editor activity and 302 removes the element and
 * saves history. Key frame offsets are scaled by the timeline's height-to-width ratio, capped at
 * 1.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.utils.util.StringUtils2;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;
import com.valtara.timeline.R;
import com.valtara.timeline.activity.EditTextForTagActivity2;
import com.valtara.timeline.common.TextSetParams2;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.FxEditorFlagStyle;
import com.valtara.timeline.refactor.bean.draft.TagStickerFxDraft;
import com.valtara.timeline.refactor.dialog.parse_sound.ParseSoundDialog;
import com.valtara.timeline.refactor.function_page.FunctionType;

import java.util.ArrayList;

public class TagStickerFx extends BaseStickerFx<TagStickerFxDraft> {

    /**
     * syncToDraft stores this same reference in the draft, and syncFromDraft replaces it with the
     * draft's object.
     */
    private TextSetParams2 textParam;

    public TagStickerFx(NvsTimelineAnimatedSticker stickerFx, TextSetParams2 textParam, boolean multiRow, boolean single, boolean needRemoveOnWantEdit) {
        super(stickerFx, multiRow, single, needRemoveOnWantEdit, new TagStickerFxDraft());
        this.textParam = textParam;
        // The draft is seeded only after textParam is assigned, so its text and file path are
        // filled in from the start.
        syncToDraft(getDraft());
    }

    /**
     * Styles 1 to 3 are read in order, and each adds its description with line breaks removed. A
     * null style or an empty description is skipped, so the list holds 0 to 3 entries.
     */
    private ArrayList<String> getTxtList() {
        ArrayList<String> txtList = new ArrayList<>();
        TextSetParams2 textSetParams2 = getTextParam();
        if (textSetParams2.getTagTextStyle1() != null && !StringUtils2.isEmpty(textSetParams2.getTagTextStyle1().getPhotoDesc())) {
            txtList.add(textSetParams2.getTagTextStyle1().getPhotoDesc().replace("\n", ""));
        }
        if (textSetParams2.getTagTextStyle2() != null && !StringUtils2.isEmpty(textSetParams2.getTagTextStyle2().getPhotoDesc())) {
            txtList.add(textSetParams2.getTagTextStyle2().getPhotoDesc().replace("\n", ""));
        }
        if (textSetParams2.getTagTextStyle3() != null && !StringUtils2.isEmpty(textSetParams2.getTagTextStyle3().getPhotoDesc())) {
            txtList.add(textSetParams2.getTagTextStyle3().getPhotoDesc().replace("\n", ""));
        }
        return txtList;
    }

    @Override
    public void edit(Activity activity) {
        final TextSetParams2 tagParams =  getTextParam();
        // tagParams is the same object as textParam, so the request code also stays set on this
        // element.
        tagParams.setRequestCode(1);
        EditTextForTagActivity2.start(activity, tagParams, true);
    }

    @Override
    public FxEditorFlagStyle getFlagStyle() {
        return new FxEditorFlagStyle(3, Color.parseColor("#1ED2D4"), R.drawable.label_pos_icon, "标签");
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.TYPE_TAG;
    }

    @Override
    protected Point getKeyFrameControlId() {
        return new Point(303, 304);
    }

    @Override
    protected float getKeyFrameOffsetRatio() {
        NvsVideoResolution videoRes = TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes();
        // For example, 1080 wide by 1920 high gives 1.78, capped to 1, while 1920 by 1080 gives
        // 0.5625.
        return Math.min(1.f, videoRes.imageHeight * 1.f / videoRes.imageWidth);
    }

    public TextSetParams2 getTextParam() {
        return textParam;
    }

    @Override
    public void handle(AppCompatActivity act, int action) {
        super.handle(act, action);
        switch (action) {
            case 300:
                edit(act);
                break;
            case 301:
                ParseSoundDialog.getInstance(act.findViewById(R.id.bottomLayout).getHeight(), getTxtList()).show(act.getSupportFragmentManager());
                break;
            case 302:
                TimelineContext.getInstance().getFxManager().removeFxElement(this);
                TimelineContext.getInstance().saveHistory();
                break;
        }
    }

    @Override
    protected void syncFromDraft(TagStickerFxDraft draft) {
        super.syncFromDraft(draft);
        this.textParam = draft.textParam;
    }


    @Override
    protected void syncToDraft(TagStickerFxDraft draft) {
        super.syncToDraft(draft);
        draft.textParam = textParam;
        // The file path comes from the base sticker class, not from textParam.
        draft.filePath = getFilePath();
    }
}
