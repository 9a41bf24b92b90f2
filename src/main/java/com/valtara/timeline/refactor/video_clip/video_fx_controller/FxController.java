/*
 * Base for effect controllers that keep one VideoFx in step with a draft and an undo history. The
 * constructor attaches the effect. It then either applies a valid draft to the effect or, when
 * initFromFx allows, fills the draft from the effect, and only after that starts the history from
 * the draft. save copies the effect into the draft and returns what the history reports.
 * backwardStep and forwardStep let the history rewrite the draft, then push the draft back into
 * the effect.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

import com.valtara.timeline.refactor.bean.draft.DumpSupport;
import com.valtara.timeline.refactor.bean.draft.FxDraft;
import com.valtara.timeline.refactor.bean.draft.HistoryPropertyList;
import com.valtara.timeline.refactor.fx_element.fx.KeyFrameSupport;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFx;

import java.util.Map;

/**
 * 变化的 特效
 */
public abstract class FxController<T extends FxDraft> implements DumpSupport, KeyFrameSupport
{

	protected VideoFx<?> videoFx;

	private int index;

	private T draft;

	private HistoryPropertyList<T> history;

	public FxController(int index, VideoFx<?> videFx, T draft)
	{

		this.index = index;
		this.videoFx = videFx;
		this.attach();


		if (draft.valid)
		{
			syncFromDraft(draft);
		}
		else if (initFromFx())
		{
			syncToDraft(draft);
		}
		this.draft = draft;
		this.history = new HistoryPropertyList<>(draft);
	}

	public void attach()
	{
		// The effect is added only when none is present, so repeated attach calls do not stack
		// effects.
		if (this.videoFx.getFx() == null)
		{
			this.videoFx.addFxToHost(this.index, getId());
		}
	}

	public void backwardStep()
	{
		this.history.backward(this.draft);
		syncFromDraft(this.draft);
	}

	public void changeInPoint(long inPoint)
	{
		this.videoFx.changeInPoint(inPoint);
	}

	public void changeOutPoint(long outPoint)
	{
		this.videoFx.changeOutPoint(outPoint);
	}

	public void detach()
	{
		this.videoFx.removeFromHost();
	}

	protected boolean draftValid()
	{
		return this.videoFx.getFx() != null;
	}

	public void forwardStep()
	{
		this.history.forward(this.draft);
		syncFromDraft(this.draft);
	}

	public T getDraft()
	{
		return this.draft;
	}

	public double getFloatValAtTime(String key, long timeStamp)
	{
		// The keyframe methods call getFx() directly, so the effect must be attached first.
		return this.videoFx.getFx().getFloatValAtTime(key, timeStamp);
	}

	public Map<String, String> getKeyFrameName()
	{
		// A subclass that does not override this reports keyframes as unsupported.
		throw new UnsupportedOperationException("不支持关键帧");
	}

	protected abstract String getId();

	public VideoFx<?> getVideoFx()
	{
		return this.videoFx;
	}

	protected boolean initFromFx()
	{
		return true;
	}

	public void reAttach()
	{
		detach();
		attach();
	}

	public void removeKeyframeAtTime(String keyName, long time)
	{
		this.videoFx.getFx().removeKeyframeAtTime(keyName, time);
	}

	public boolean save()
	{
		// valid records whether an effect exists, and the constructor uses it to choose whether
		// the draft or the effect is the source.
		this.draft.valid = draftValid();
		syncToDraft(this.draft);
		return this.history.save(this.draft);
	}

	public void setDraft(T draft)
	{
		if (draft == null)
		{
			return;
		}
		this.draft = draft;
		syncFromDraft(draft);
	}

	public void setFloatValAtTime(String key, double value, long timeStamp)
	{
		this.videoFx.getFx().setFloatValAtTime(key, value, timeStamp);
	}

	protected abstract void syncFromDraft(T paramT);

	protected abstract void syncToDraft(T paramT);
}
