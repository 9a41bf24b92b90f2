/*
 * Maps slider positions from 0 to 100 onto three effect controllers (color, vignette, sharpen)
 * that share one ColorFxDraft, and maps controller values back to slider positions. The int
 * setters convert a position and post a preview refresh event, while the double setters write raw
 * values and post nothing. Undo, redo and save go to all three controllers in the same order, so
 * one call on this helper moves the whole adjustment state together.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

import com.valtara.timeline.refactor.bean.draft.ColorFxDraft;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFx;

import org.greenrobot.eventbus.EventBus;

/**
 * 颜色调整 帮助类
 */
public class AdjustColorHelper
{

	private static final float floatZero = 9.9999997E-007F;

	private final ColorFxController colorFx;

	private final VignetteFxController vignetteFx;

	private final SharpenFxController sharpenFx;

	public AdjustColorHelper(VideoFx<?> colorVideoFx, VideoFx<?> vignetteVideoFx,
			VideoFx<?> sharpenVideoFx, ColorFxDraft colorDraft)
	{
		// A missing draft is replaced by a new one, and that same instance goes to all three
		// controllers, so each controller reads and writes only its own fields of it.
		if (colorDraft == null)
		{
			colorDraft = new ColorFxDraft();
		}

		this.colorFx = new ColorFxController(2, colorVideoFx,
				colorDraft);
		this.vignetteFx = new VignetteFxController(3, vignetteVideoFx,
				colorDraft);
		this.sharpenFx = new SharpenFxController(4, sharpenVideoFx,
				colorDraft);

	}

	public void backwardStep()
	{
		this.colorFx.backwardStep();
		this.vignetteFx.backwardStep();
		this.sharpenFx.backwardStep();
	}

	public void forwardStep()
	{
		this.colorFx.forwardStep();
		this.vignetteFx.forwardStep();
		this.sharpenFx.forwardStep();
	}

	public int getBrightnessProgress()
	{
		return getCurProgress(this.colorFx.getBrightness());
	}

	public double getBrightnessValue()
	{
		return this.colorFx.getBrightness();
	}

	public ColorFxDraft getColorDraft()
	{
		return this.colorFx.getDraft();
	}

	public int getContrastProgress()
	{
		return getCurProgress(this.colorFx.getContrast());
	}

	public double getContrastValue()
	{
		return this.colorFx.getContrast();
	}

	public int getSaturationProgress()
	{
		return getCurProgress(this.colorFx.getSaturation());
	}

	public double getSaturationValue()
	{
		return this.colorFx.getSaturation();
	}

	/**
	 * Sharpen and vignette are stored from 0 to 1, and scaling by 100 gives the slider scale back;
	 * for example, a stored 0.35F reads as about 35.
	 */
	public double getSharpen()
	{
		return this.sharpenFx.getSharpen() * 100.0D;
	}

	public double getVignetteDegree()
	{
		return this.vignetteFx.getVignette() * 100.0D;
	}

	public boolean save()
	{
		// Each save is stored in a local first, so all three controllers save; a short-circuiting
		// || on the calls themselves would skip the later ones once one had reported a change.
		boolean color = this.colorFx.save();
		boolean vignette = this.vignetteFx.save();
		boolean sharpen = this.sharpenFx.save();
		return (color) || (vignette) || (sharpen);
	}

	public void setBrightness(int brightness)
	{
		this.colorFx.setBrightness(formatProgress(brightness));
		// Only the int setters, which take slider positions, post the refresh; the double
		// overloads below post nothing.
		EventBus.getDefault().post(new EventTimelinePreviewRefresh());
	}

	public void setContrast(int contrast)
	{
		this.colorFx.setContrast(formatProgress(contrast));
		EventBus.getDefault().post(new EventTimelinePreviewRefresh());
	}

	public void setDraft(ColorFxDraft draft)
	{
		// The same draft goes to all three controllers, as in the constructor, and each controller
		// ignores a null draft.
		this.colorFx.setDraft(draft);
		this.vignetteFx.setDraft(draft);
		this.sharpenFx.setDraft(draft);
	}

	public void setSaturation(int saturation)
	{
		this.colorFx.setSaturation(formatProgress(saturation));
		EventBus.getDefault().post(new EventTimelinePreviewRefresh());
	}

	public void setSharpen(int sharpen)
	{
		this.sharpenFx.setSharpen(formatProgress2(sharpen));
		EventBus.getDefault().post(new EventTimelinePreviewRefresh());
	}

	public void setVignetteDegree(int degree)
	{
		this.vignetteFx.setVignette(formatProgress2(degree));
		EventBus.getDefault().post(new EventTimelinePreviewRefresh());
	}

	public void setBrightness(double brightness)
	{
		this.colorFx.setBrightness(brightness);
	}

	public void setContrast(double contrast)
	{
		this.colorFx.setContrast(contrast);
	}

	public void setSaturation(double saturation)
	{
		this.colorFx.setSaturation(saturation);
	}

	public void setSharpen(double sharpen)
	{
		this.sharpenFx.setSharpen(sharpen);
	}

	public void setVignetteDegree(double degree)
	{
		this.vignetteFx.setVignette(degree);
	}

	private float formatProgress(int progress)
	{
		// Piecewise map with 50 as the neutral point: 0 gives 0, 25 gives 0.5, 50 gives -8 +
		// 450/50 = 1, and 100 gives -8 + 900/50 = 10.
		return progress < 50 ? progress / 50.0F : -8.0F + progress * 9 / 50.0F;
	}

	private float formatProgress2(int progress)
	{
		return progress / 100.0F;
	}

	/**
	 * Inverts formatProgress by searching. It returns the first index 0..100 whose mapped value is
	 * within about 1e-6 of value. Negative values, and values no index in that range maps to (such
	 * as 0.33), give 50.
	 */
	private int getCurProgress(double value)
	{
		if (value < 0.0D)
		{
			return 50;
		}
		// For example, a brightness of 1.0 first matches at index 50, and 10.0 first matches at
		// index 100.
		for (int index = 0; index <= 100; )
		{
			float cur = formatProgress(index);
			float curFloat = (float) (cur - value);
			if ((curFloat < -floatZero) || (curFloat > floatZero))
			{
				index++;
				continue;
			}

			return index;
		}
		return 50;
	}
}
