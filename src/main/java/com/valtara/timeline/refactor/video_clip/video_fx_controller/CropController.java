/*
 * Crops and positions a clip through a transform effect. A pixel rectangle becomes an eight-float
 * region in coordinates from -1 to 1 with y pointing up, and Trans X and Trans Y move the picture.
 * The region is kept both in the field and on the effect, and it is copied with the crop info and
 * translation to and from a CropFxDraft. commit notifies the CommitSupport only when save reports
 * a change.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

import android.graphics.Rect;

import com.valtara.timeline.refactor.bean.draft.CropFxDraft;
import com.valtara.timeline.refactor.dialog.CommitSupport;
import com.valtara.timeline.refactor.dialog.crop_video.CropInfo;
import com.valtara.timeline.refactor.dialog.crop_video.CropSupport;
import com.valtara.timeline.refactor.video_clip.VideoClip;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFx;

import java.util.Arrays;

public class CropController extends FxController<CropFxDraft> implements CropSupport
{


	public static final String FX_TRANSFORM_2D = "Transform 2D";

	public static final String FX_TRANSFORM_2D_TRANSITION_X = "Trans X";

	public static final String FX_TRANSFORM_2D_TRANSITION_Y = "Trans Y";

	private VideoClip<?> clip;

	private boolean isVideoType;

	private String filePath;

	private float[] region;

	private CropInfo cropInfo;

	private CommitSupport commitSupport;

	public CropController(VideoClip<?> clip, CommitSupport commitSupport,
			int index, VideoFx<?> videoFx, boolean isVideoType, String filePath, CropFxDraft draft)
	{
		// The sync methods run inside this super call, before clip, filePath and commitSupport are
		// assigned, so they must not use those fields.
		super(index, videoFx, draft == null ? new CropFxDraft() : draft);
		this.clip = clip;
		this.isVideoType = isVideoType;
		this.filePath = filePath;
		this.commitSupport = commitSupport;
	}

	private void calculateRegion(int fatherWidth, int fatherHeight, Rect rect2)
	{
		Rect rect = new Rect(rect2);
		// Pixels are mapped to the range -1 to 1 with y flipped; for example, with width 1000 a
		// left edge of 0 gives -1 and a right edge of 500 gives 0.
		float left = rect.left * 2.0F / fatherWidth - 1.0F;
		float top = 1.0F - rect.top * 2.0F / fatherHeight;
		float right = rect.right * 2.0F / fatherWidth - 1.0F;
		float bottom = 1.0F - rect.bottom * 2.0F / fatherHeight;
		// A value within 0.003 of a border is stored as exactly that border.
		if (left <= -0.997D)
		{
			left = -1.0F;
		}
		if (top >= 0.997D)
		{
			top = 1.0F;
		}
		if (right >= 0.997D)
		{
			right = 1.0F;
		}
		if (bottom <= -0.997D)
		{
			bottom = -1.0F;
		}
		if (this.region == null)
		{
			this.region = new float[8];
		}
		// The four corners are stored in the order left-top, left-bottom, right-bottom, right-top.
		this.region[0] = left;
		this.region[1] = top;
		this.region[2] = left;
		this.region[3] = bottom;
		this.region[4] = right;
		this.region[5] = bottom;
		this.region[6] = right;
		this.region[7] = top;
	}

	private void reCalculateRegion(int fatherWidth, int fatherHeight, Rect rect2, float deltY,
			float detX)
	{
		Rect rect = new Rect(rect2);
		// The offset is truncated to whole pixels before the shift; note that the y offset is the
		// fourth parameter and x is the fifth.
		int x = (int) detX;
		int y = (int) deltY;
		rect.offset(x, y);
		float left = rect.left * 2.0F / fatherWidth - 1.0F;
		float top = 1.0F - rect.top * 2.0F / fatherHeight;
		float right = rect.right * 2.0F / fatherWidth - 1.0F;
		float bottom = 1.0F - rect.bottom * 2.0F / fatherHeight;
		if (left <= -0.997D)
		{
			left = -1.0F;
		}
		if (top >= 0.997D)
		{
			top = 1.0F;
		}
		if (right >= 0.997D)
		{
			right = 1.0F;
		}
		if (bottom <= -0.997D)
		{
			bottom = -1.0F;
		}
		if (this.region == null)
		{
			this.region = new float[8];
		}
		this.region[0] = left;
		this.region[1] = top;
		this.region[2] = left;
		this.region[3] = bottom;
		this.region[4] = right;
		this.region[5] = bottom;
		this.region[6] = right;
		this.region[7] = top;
	}

	public void changeByRatio(float ratio)
	{
		// Scales the current translation; for example, a Trans X of 120 with ratio 0.5 becomes 60.
		transitionX((float) (getTransitionX() * ratio));
		transitionY((float) (getTransitionY() * ratio));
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

	public void crop(float[] region)
	{
		// An equal region does nothing; otherwise the caller's array itself is kept, so later
		// changes to it show through getRegion.
		if (Arrays.equals(this.region, region))
		{
			return;
		}
		this.region = region;
		this.videoFx.setRegion(region);
		this.videoFx.setRegionalFeatherWidth(0);
		this.videoFx.setRegional(true);
		this.videoFx.setIgnoreBackground(true);
	}

	public CropInfo getCropInfo()
	{
		if (this.cropInfo == null)
		{
			this.cropInfo = new CropInfo();
		}
		return this.cropInfo;
	}

	public String getFilePath()
	{
		return this.filePath;
	}

	public float[] getRegion()
	{
		return this.region;
	}

	public double getTransitionX()
	{
		return this.videoFx.getFloatVal("Trans X");
	}

	public double getTransitionY()
	{
		return this.videoFx.getFloatVal("Trans Y");
	}

	protected String getId()
	{
		return "Transform 2D";
	}

	public VideoClip<?> getVideoClip()
	{
		return this.clip;
	}

	public void reduceVideo(int fatherWd, int fatherH, int padWd, int padH, Rect rect2)
	{

		Rect rect = new Rect(rect2);
		int x = (int) ((fatherWd - padWd) / 2.0F);
		int y = (int) ((fatherH - padH) / 2.0F);
		rect.offset(x, y);
		calculateRegion(fatherWd, fatherH, rect);
		float centerY = -(fatherH / 2.0F * ((this.region[1] + this.region[3]) / 2.0F));
		// Worked example: width 1000 with a rectangle from 600 to 800 gives region x from 0.2 to
		// 0.6 with centre 0.4, so centerX = -(500 * 0.4) = -200; shifting by -200 gives 400 to
		// 600, a region from -0.2 to 0.2.
		float centerX = -(fatherWd / 2.0F * ((this.region[0] + this.region[4]) / 2.0F));
		transitionY(centerY);
		transitionX(centerX);
		// The region is rebuilt around the middle of the frame, while the negated centre goes to
		// Trans X and Trans Y.
		reCalculateRegion(fatherWd, fatherH, rect, -centerY, centerX);
		this.videoFx.setRegion(this.region);
		this.videoFx.setRegionalFeatherWidth(0);
		this.videoFx.setRegional(true);
		this.videoFx.setIgnoreBackground(true);
	}

	public void reset()
	{
		// This full-frame region is the same default that syncFromDraft uses for a draft without a
		// region.
		float[] region = {-1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F};
		crop(region);
		transitionX(0.0F);
		transitionY(0.0F);
		setCropInfo(null);
	}

	public void setCropInfo(CropInfo cropInfo)
	{
		this.cropInfo = cropInfo;
	}

	public void transitionX(float transitionX)
	{
		this.videoFx.setFloatVal("Trans X", transitionX);
	}

	public void transitionY(float transitionY)
	{
		this.videoFx.setFloatVal("Trans Y", transitionY);
	}

	public boolean videoType()
	{
		return this.isVideoType;
	}

	protected void syncFromDraft(CropFxDraft draft)
	{
		if (draft.region == null)
		{
			draft.region =
					new float[]{-1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F};

		}
		transitionX((float) draft.transitionX);
		transitionY((float) draft.transitionY);
		this.cropInfo = draft.cropInfo;
		crop(draft.region);
	}

	protected void syncToDraft(CropFxDraft draft)
	{
		draft.cropInfo = this.cropInfo;
		// The draft receives this array itself, not a copy.
		draft.region = this.region;
		draft.transitionX = getTransitionX();
		draft.transitionY = getTransitionY();
	}
}
