/*
 * Keys out a color with a keyer effect. keying re-adds the effect and sets spill removal, its
 * intensities and the key color, while clearKeying detaches the effect. The draft stores only the
 * key color, with null meaning no keying, so syncFromDraft either keys with that color or
 * detaches. commit notifies the CommitSupport only when save reports a change.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

import com.meicam.sdk.NvsColor;
import com.valtara.timeline.refactor.bean.ColorBean;
import com.valtara.timeline.refactor.bean.draft.KeyingFxDraft;
import com.valtara.timeline.refactor.dialog.CommitSupport;
import com.valtara.timeline.refactor.dialog.KeyingSupport;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFx;

public class KeyingController extends FxController<KeyingFxDraft> implements KeyingSupport
{

	public static final String FX_ID = "Master Keyer";

	public static final String KEY_COLOR = "Key Color";

	private CommitSupport commitSupport;

	public KeyingController(CommitSupport commitSupport, int index, VideoFx<?> videoFx,
			KeyingFxDraft draft)
	{
		super(index, videoFx, draft == null ? new KeyingFxDraft() : draft);
		this.commitSupport = commitSupport;
	}

	public void clearKeying()
	{
		detach();
	}

	public boolean commit()
	{
		boolean changed = save();
		if (changed)
		{
			this.commitSupport.commit();
		}
		return changed;
	}

	private ColorBean getColor()
	{
		// Null comes back when no effect is present, spill removal is off or no key color is set;
		// keying always turns spill removal on, so a keyed clip reads its color back.
		if (this.videoFx.getFx() == null)
		{
			return null;
		}
		if (!this.videoFx.getBooleanVal("Spill Removal"))
		{
			return null;
		}
		NvsColor nvsColor = this.videoFx.getColorVal("Key Color");
		if (nvsColor == null)
		{
			return null;
		}
		return new ColorBean(nvsColor);
	}

	public ColorBean getKeyingColor()
	{
		return getColor();
	}

	protected String getId()
	{
		return "Master Keyer";
	}

	public void keying(ColorBean colorBean)
	{
		// colorBean must not be null, because its color is read without a check.
		reAttach();
		this.videoFx.setBooleanVal("Spill Removal", true);
		this.videoFx.setFloatVal("Spill Removal Intensity", 0.0D);
		this.videoFx.setFloatVal("Shrink Intensity", 0.5D);
		this.videoFx.setColorVal("Key Color", colorBean.getNvsColor());
	}

	protected void syncFromDraft(KeyingFxDraft draft)
	{
		if (draft.color == null)
		{
			clearKeying();
			return;
		}
		ColorBean color = draft.color;
		keying(color);
	}

	protected void syncToDraft(KeyingFxDraft draft)
	{
		draft.color = getKeyingColor();
	}
}
