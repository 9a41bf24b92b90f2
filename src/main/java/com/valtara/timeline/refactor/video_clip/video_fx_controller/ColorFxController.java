/*
 * Drives a color effect's brightness, contrast and saturation by reading and writing float
 * parameters on its VideoFx under the three key constants. It copies those three values between
 * the effect and a ColorFxDraft for the undo and save logic it inherits from FxController.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

import com.valtara.timeline.refactor.bean.draft.ColorFxDraft;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFx;

public class ColorFxController extends FxController<ColorFxDraft>
{

	public static final String FX_ID = "Color Property";

	public static final String FX_COLOR_PROPERTY_BRIGHTNESS = "Brightness";

	public static final String FX_COLOR_PROPERTY_CONTRAST = "Contrast";

	public static final String FX_COLOR_PROPERTY_SATURATION = "Saturation";

	public ColorFxController(int index, VideoFx<?> videoFx, ColorFxDraft draft)
	{
		super(index, videoFx, draft);
	}

	protected String getId()
	{
		// This is the same string as FX_ID, and FxController uses it when it adds the effect to
		// its host.
		return "Color Property";
	}

	public double getBrightness()
	{
		return this.videoFx.getFloatVal("Brightness");
	}

	public double getContrast()
	{
		return this.videoFx.getFloatVal("Contrast");
	}

	public double getSaturation()
	{
		return this.videoFx.getFloatVal("Saturation");
	}

	public void setBrightness(double brightness)
	{
		this.videoFx.setFloatVal("Brightness", brightness);
	}

	public void setContrast(double contrast)
	{
		this.videoFx.setFloatVal("Contrast", contrast);
	}

	public void setSaturation(double saturation)
	{
		this.videoFx.setFloatVal("Saturation", saturation);
	}

	protected void syncFromDraft(ColorFxDraft draft)
	{
		// Draft values go straight to the effect, with no range check here.
		setBrightness(draft.brightness);
		setContrast(draft.contrast);
		setSaturation(draft.saturation);
	}

	protected void syncToDraft(ColorFxDraft draft)
	{
		draft.brightness = getBrightness();
		draft.contrast = getContrast();
		draft.saturation = getSaturation();
	}


}
