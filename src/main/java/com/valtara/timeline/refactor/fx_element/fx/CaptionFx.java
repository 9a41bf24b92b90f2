/*
 * Wraps an SDK timeline caption as a transformable element, exposing text, font, colour, outline,
 * shadow, background and layout settings that each read or write the caption directly. The text
 * the user typed is kept apart from the text the caption shows, so an empty entry renders a
 * placeholder while getText still returns an empty string. handle maps action codes to editing, a
 * speech dialog, duplication, deletion and keyframe work, and most of these end with a history
 * save. Colours pass through ColorBean to convert between Android int colours and SDK colour
 * objects.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCaption;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.ColorBean;
import com.valtara.timeline.refactor.bean.FxEditorFlagStyle;
import com.valtara.timeline.refactor.bean.draft.CaptionDraft;
import com.valtara.timeline.refactor.dialog.parse_sound.ParseSoundDialog;
import com.valtara.timeline.refactor.function_page.FunctionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CaptionFx extends TransformableFxElement<NvsTimelineCaption, CaptionDraft> {
    /**
     * A reused buffer for the scale centre, so standardScale allocates no new point on each call.
     */
    private final PointF centerPoint = new PointF();
    /**
     * Holds the text as entered, which may be null or empty, while the caption itself may show the
     * placeholder instead.
     */
    private String realText;

    public CaptionFx(NvsTimelineCaption fx) {
        super(fx, new CaptionDraft());
    }

    public void applyCaptionStyle(String styleId) {
        fx.applyCaptionStyle(styleId);
    }

    public void applyRichWord(String id) {
        fx.applyModularCaptionRenderer(id);
    }

    @Override
    public void delete() {
        TimelineContext.getInstance().getFxManager().removeFxElement(this);
    }

    @Override
    public void edit(Activity activity) {
        // Posts the same event as action 200 in handle, so editing from here and from an action
        // behave alike.
        EventBus.getDefault().post(new NotifyEvent(545).put("id", 3));
    }

    public float getAlpha() {
        return new ColorBean(fx.getTextColor()).a;
    }

    public int getBgColor() {
        return new ColorBean(fx.getBackgroundColor()).getIntColor();
    }

    public float getBgColorAlpha() {
        return fx.getBackgroundColor().a;
    }

    public boolean getBold() {
        return fx.getBold();
    }

    public String getCaptionStyle() {
        return fx.getCaptionStylePackageId();
    }

    public String getCurrentFontPath() {
        return fx.getFontFilePath();
    }

    public boolean getDrawOutLine() {
        return fx.getDrawOutline();
    }

    public boolean getDrawShadow() {
        return fx.getDrawShadow();
    }

    @Override
    public FxEditorFlagStyle getFlagStyle() {
        return new FxEditorFlagStyle(2, Color.parseColor("#FFA115"), R.drawable.text_pos_icon, getText());
    }

    @Override
    public double getFloatValAtTime(String name, long time) {
        return fx.getFloatValAtTime(name, time);
    }

    @Override
    public int getPreviewType() {
        return 2;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.TYPE_CAPTION;
    }

    @Override
    public long getInPoint() {
        return fx.getInPoint();
    }

    public boolean getItalic() {
        return fx.getItalic();
    }

    @Override
    protected Point getKeyFrameControlId() {
        // The two ids match the add and remove key frame codes, 204 and 205, that handle accepts.
        return new Point(204, 205);
    }

    @Override
    public Map<String, String> getKeyFrameName() {
        // Captions key X and Y scale separately, unlike the sticker map, which has one scale
        // entry.
        Map<String, String> map = new HashMap<>();
        map.put("translationX", "Caption TransX");
        map.put("translationY", "Caption TransY");
        map.put("scaleX", "Caption ScaleX");
        map.put("scaleY", "Caption ScaleY");
        map.put("rotation", "Caption RotZ");
        return map;
    }

    public float getLetterSpacing() {
        return fx.getLetterSpacing();
    }

    @Override
    protected RectF getOriginalBoundingRect() {
        return fx.getTextBoundingRect();
    }

    @Override
    public long getOutPoint() {
        return fx.getOutPoint();
    }

    public float getOutlineAlpha() {
        return fx.getOutlineColor().a;
    }

    public int getOutlineColor() {
        return new ColorBean(fx.getOutlineColor()).getIntColor();
    }

    public float getOutlineWidth() {
        return fx.getOutlineWidth();
    }

    public String getRichWordId() {
        return fx.getModularCaptionRendererPackageId();
    }

    public int getShadowColor() {
        return new ColorBean(fx.getShadowColor()).getIntColor();
    }

    public float getShadowFeather() {
        return fx.getShadowFeather();
    }

    public PointF getShadowOffset() {
        return fx.getShadowOffset();
    }

    @Override
    protected List<PointF> getStandardLocation() {
        return fx.getBoundingRectangleVertices();
    }

    @Override
    protected float getStandardRotate() {
        return fx.getRotationZ();
    }

    @Override
    protected float getStandardScale() {
        // Only the X scale is reported as the standard scale.
        return fx.getScaleX();
    }

    @Override
    protected PointF getStandardTranslate() {
        return fx.getCaptionTranslation();
    }

    public String getText() {
        // Returns the entered text rather than the caption's displayed text, and never returns
        // null.
        return realText == null ? "" : realText;
    }

    public int getTextAlignment() {
        return fx.getTextAlignment();
    }

    public int getTextColor() {
        return new ColorBean(fx.getTextColor()).getIntColor();
    }

    public boolean getVerticalLayout() {
        return fx.getVerticalLayout();
    }

    @Override
    public float getZ() {
        return fx.getZValue();
    }

    @Override
    public void handle(AppCompatActivity context, int type) {
        // With no entered text, every action is ignored, including delete.
        if (TextUtils.isEmpty(realText)) {
            return;
        }
        switch (type) {
            case 200:
                EventBus.getDefault().post(new NotifyEvent(545).put("id", 3));
                break;
            case 201: {
                // Newlines are stripped before the text is passed to the speech dialog as a
                // one-item list.
                String parseText = fx.getText().replace("\n", "");
                ParseSoundDialog dialog = ParseSoundDialog.getInstance(context.findViewById(R.id.bottomLayout).getHeight(), new ArrayList<>(Collections.singletonList(parseText)));
                dialog.show(context.getSupportFragmentManager());
            }
            break;
            case 202: {
                // Duplicates the caption: the copy is created from the displayed text, then
                // fetched as the fx manager's lock element and given this caption's draft, so its
                // styling follows the original when that element is found.
                TimelineContext.getInstance().getFxManager().createCaption(fx.getText());
                CaptionFx captionFx = (CaptionFx) TimelineContext.getInstance().getFxManager().getLockElement();
                if (captionFx != null) {
                    captionFx.setDraft(getDraft());
                    captionFx.notifyDataChange();
                }
                TimelineContext.getInstance().saveHistory();
            }
            break;
            case 203:
                TimelineContext.getInstance().getFxManager().removeFxElement(this);
                TimelineContext.getInstance().saveHistory();
                break;
            case 204:
                addOrUpdateKeyFrame();
                // After the key frame is added, each caption parameter is read at the key frame
                // time and written back, so a value is set for every parameter at that time, not
                // only for the one that changed.
                for (String key : keyFrameName.values()) {
                    double value = fx.getFloatValAtTime(key, getKeyFrameTimePoint());
                    fx.setFloatValAtTime(key, value, getKeyFrameTimePoint());
                }
                save();
                TimelineContext.getInstance().saveHistory();
                break;
            case 205:
                removeKeyFrame();
                save();
                TimelineContext.getInstance().saveHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public void moveInOutPoint(long start, long end, boolean isPreview) {
        // Same ordering rule as for stickers: the out point moves first when the new start lies
        // past the current out point.
        if (start > fx.getOutPoint()) {
            fx.changeOutPoint(end);
            fx.changeInPoint(start);
        } else {
            fx.changeInPoint(start);
            fx.changeOutPoint(end);
        }
    }

    @Override
    public void removeAllKeyFrame() {
        for (Map.Entry<String, String> entry : getKeyFrameName().entrySet()) {
            fx.removeAllKeyframe(entry.getValue());
        }
    }

    @Override
    public void removeKeyframeAtTime(String name, long time) {
        fx.removeKeyframeAtTime(name, time);
    }

    public void setAlpha(float alpha) {
        // Changes only the alpha of the current text colour and keeps its RGB; for example, opaque
        // red given 0.5 becomes half-transparent red. The outline and background alpha setters
        // work the same way.
        NvsColor nvsColor = fx.getTextColor();
        nvsColor.a = alpha;
        fx.setTextColor(nvsColor);
    }

    public void setBgColor(int color) {
        fx.setBackgroundColor(new ColorBean(color).getNvsColor());
    }

    public void setBgColorAlpha(float alpha) {
        NvsColor bgColor = fx.getBackgroundColor();
        bgColor.a = alpha;
        fx.setBackgroundColor(bgColor);
    }

    public void setBold(boolean bold) {
        fx.setBold(bold);
    }

    public void setDrawOutline(boolean on) {
        fx.setDrawOutline(on);
    }

    public void setDrawShadow(boolean on) {
        fx.setDrawShadow(on);
    }

    @Override
    public void setFloatValAtTime(String name, double v, long time) {
        fx.setFloatValAtTime(name, v, time);
    }

    public void setFontByFilePath(String path) {
        fx.setFontByFilePath(path);
    }

    public void setHasBg(boolean hasBg, float alpha) {
        // Turning the background off sets its alpha to 0 and leaves its colour in place.
        if (hasBg) {
            setBgColorAlpha(alpha);
        } else {
            setBgColorAlpha(0);
        }
    }

    @Override
    public void setInPoint(long tp, boolean isPreview) {
        // Unlike stickers, isPreview is ignored here and the in point always changes; setOutPoint
        // does the same.
        fx.changeInPoint(tp);
    }

    public void setItalic(boolean italic) {
        fx.setItalic(italic);
    }

    public void setLetterSpacing(float spacing) {
        fx.setLetterSpacing(spacing);
    }

    @Override
    public void setOutPoint(long tp, boolean isPreview) {
        fx.changeOutPoint(tp);
    }

    public void setOutlineAlpha(float alpha) {
        NvsColor outlineColor = fx.getOutlineColor();
        outlineColor.a = alpha;
        fx.setOutlineColor(outlineColor);
    }

    public void setOutlineColor(int color) {
        fx.setOutlineColor(new ColorBean(color).getNvsColor());
    }

    public void setOutlineWidth(float width) {
        fx.setOutlineWidth(width);
    }

    public void setShadowColor(NvsColor color) {
        fx.setShadowColor(color);
    }

    public void setShadowFeather(float shadowFeather) {
        fx.setShadowFeather(shadowFeather);
    }

    public void setShadowOffset(PointF shadowOffset) {
        fx.setShadowOffset(shadowOffset);
    }

    public void setShadowType(int type) {
        // Four presets: 0 turns the shadow off; 1 uses offset (6, -6) with feather 6; 2 uses
        // offset (6, -6) with no feather; 3 uses no offset with feather 6. Any other value changes
        // nothing.
        switch (type) {
            case 3:
                setShadowOffset(new PointF(0f, 0f));
                setShadowFeather(6f);
                setDrawShadow(true);
                break;
            case 2:
                setShadowOffset(new PointF(6f, -6f));
                setShadowFeather(0f);
                setDrawShadow(true);
                break;
            case 1:
                setShadowOffset(new PointF(6f, -6f));
                setShadowFeather(6f);
                setDrawShadow(true);
                break;
            case 0:
                setShadowOffset(new PointF(0f, 0f));
                setShadowFeather(0f);
                setDrawShadow(false);
                break;
            default:
                break;
        }
    }

    public void setText(String text) {
        this.realText = text;
        // An empty or null entry shows a fixed placeholder on screen while realText keeps the
        // empty value.
        fx.setText(TextUtils.isEmpty(text) ? "输入文字" : text);
        notifyDataChange();
    }

    public void setTextAlignment(int alignment) {
        fx.setTextAlignment(alignment);
    }

    public void setTextColor(int color) {
        fx.setTextColor(new ColorBean(color).getNvsColor());
    }

    public void setVerticalLayout(boolean verticalLayout) {
        fx.setVerticalLayout(verticalLayout);
    }

    @Override
    public void setZ(float z) {
        fx.setZValue(z);
    }

    @Override
    protected void standardRotate(float angle) {
        fx.rotateCaption(angle);
    }

    @Override
    protected void standardScale(float scale) {
        // Scales about the midpoint of vertices 0 and 2; for example, (10, 20) and (110, 60) give
        // a centre of (60, 40).
        List<PointF> locationList = fx.getBoundingRectangleVertices();
        centerPoint.set((locationList.get(0).x + locationList.get(2).x) / 2.0f,
                (locationList.get(0).y + locationList.get(2).y) / 2.0f);
        fx.scaleCaption(scale, centerPoint);
    }

    @Override
    protected void standardTranslate(PointF translation) {
        fx.translateCaption(translation);
    }

    public void setShadowColor(int color) {
        fx.setShadowColor(new ColorBean(color).getNvsColor());
    }
}
