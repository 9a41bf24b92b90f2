/*
 * Applies a filter chosen by id, and that id is also the effect id, so changing it detaches and
 * re-adds the effect. The filter name and intensity are copied to and from a FilterFxDraft.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

import com.valtara.timeline.refactor.bean.draft.FilterFxDraft;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFx;

public class FilterFxController extends FxController<FilterFxDraft>
{

	private String filterId;

	public FilterFxController(int index, VideoFx<?> videoFx, FilterFxDraft draft)
	{
		super(index, videoFx.setFxType(1), draft == null ? new FilterFxDraft() : draft);
	}

	protected String getId()
	{
		return this.filterId;
	}

	public String getFilter()
	{
		return this.filterId;
	}

	public float getFilterIntensity()
	{
		return getVideoFx().getFilterIntensity();
	}

	public void setFilter(String filterId)
	{
		this.filterId = filterId;
		reAttach();
	}

	public void setFilterIntensity(float intensity)
	{
		getVideoFx().setFilterIntensity(intensity);
	}

	protected void syncFromDraft(FilterFxDraft draft)
	{
		setFilter(draft.name);
		// Intensity is set after setFilter so that it goes to the effect that reAttach has just
		// added.
		setFilterIntensity(draft.intensity);
	}

	protected void syncToDraft(FilterFxDraft draft)
	{
		draft.name = this.filterId;
		draft.intensity = getFilterIntensity();
	}
}
