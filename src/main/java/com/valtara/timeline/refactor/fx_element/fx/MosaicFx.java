/*
 * Wraps a regional mosaic video effect so it can be moved, rotated and scaled on screen. The four
 * corner points, in view coordinates, live in location. Each standard transform edits those points
 * in place, then syncRegion maps them back to normalized coordinates and pushes the region array
 * to the effect. Running rotation, scale and translation totals are kept for the
 * getStandardRotate, getStandardScale and getStandardTranslate overrides. The constructor and
 * setPosition(null) both seed a centered square spanning -0.5 to 0.5 in normalized space.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.appcompat.app.AppCompatActivity;

import com.meicam.sdk.NvsTimelineVideoFx;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.FxEditorFlagStyle;
import com.valtara.timeline.refactor.bean.draft.MosaicDraft;
import com.valtara.timeline.refactor.dialog.MosaicLevelDialog;
import com.valtara.timeline.refactor.dialog.MosaicSupport;
import com.valtara.timeline.refactor.function_page.FunctionType;
import com.valtara.timeline.refactor.utils.AreaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MosaicFx extends TransformableFxElement<NvsTimelineVideoFx, MosaicDraft> implements MosaicSupport
{
	private static final String LEVEL = "Unit Size";
	public static final String FX_NAME = "Mosaic";


	private final PointF standardTranslate = new PointF();
	private final RectF boundingRect = new RectF();
	private final List<PointF> location = new ArrayList<>();

	private final FxEditorFlagStyle editorFlagStyle;

	private float rotate;
	private float scale = 1F;


	/**
	 * Eight floats hold four corners in order. Indices 0 and 2 are diagonal opposites, which the
	 * bounding rect and the center computations rely on.
	 */
	private final float[] region = new float[]{
			-0.5F, 0.5F,
			-0.5F, -0.5F,
			0.5F, -0.5F,
			0.5F, 0.5F,
	};

	public MosaicFx(NvsTimelineVideoFx fx, MosaicDraft d)
	{
		super(fx, d);

		this.fx.setRegional(true);
		this.fx.setRegion(region);
		this.fx.setZValue(2F);
		editorFlagStyle = new FxEditorFlagStyle(2, Color.parseColor("#F90D57"), R.drawable.timeline_special_effect, "马赛克");

		// region.length / 2 gives four corners, each mapped from normalized to view coordinates.
		for (int i = 0; i < region.length / 2; i++)
		{
			PointF linear = new PointF(region[i * 2], region[i * 2 + 1]);
			PointF point = TimelineContext.getInstance().getLocationTranslator().mapNormalizedToView(linear);
			location.add(point);
		}
	}


	/**
	 * Must run after any change to location. It writes two floats per point into the eight-slot
	 * region, so location is expected to hold four points.
	 */
	private void syncRegion()
	{
		for (int i = 0; i < location.size(); i++)
		{
			PointF view = location.get(i);
			PointF linear = TimelineContext.getInstance().getLocationTranslator().mapViewToNormalized(view);
			region[i * 2] = linear.x;
			region[i * 2 + 1] = linear.y;
			fx.setRegion(region);
		}
	}

	@Override
	public void delete()
	{
		TimelineContext.getInstance().getFxManager().removeFxElement(this, true);
	}


	@Override
	public FxEditorFlagStyle getFlagStyle()
	{
		return editorFlagStyle;
	}

	@Override
	public FunctionType getFunctionType()
	{
		return FunctionType.TYPE_MOSAIC;
	}

	@Override
	public long getInPoint()
	{
		return fx.getInPoint();
	}

	@Override
	public Map<String, String> getKeyFrameName()
	{
		return null;
	}

	@Override
	protected Point getKeyFrameControlId()
	{
		return null;
	}

	@Override
	public int getLevel()
	{
		// The stored float is scaled by 1000 and truncated, and setLevel divides by 1000F; for
		// example, setLevel(50) stores 0.05.
		return (int) (fx.getFloatVal(LEVEL) * 1000.0);
	}

	@Override
	protected RectF getOriginalBoundingRect()
	{
		// Spans corners 0 and 2 only, so after a rotation this is the rectangle between those two
		// points, not a box around all four.
		boundingRect.set(location.get(0).x, location.get(0).y, location.get(2).x, location.get(2).y);
		return boundingRect;
	}

	@Override
	public long getOutPoint()
	{
		return fx.getOutPoint();
	}

	public List<PointF> getPosition()
	{
		return location;
	}

	@Override
	protected List<PointF> getStandardLocation()
	{
		List<PointF> outputLocation = new ArrayList<>();
		for (PointF p : location)
		{
			// Returns new points in canonical coordinates and leaves location unchanged.
			outputLocation.add(TimelineContext.getInstance().getLocationTranslator().mapViewToCanonical(p));
		}

		return outputLocation;
	}

	@Override
	protected float getStandardRotate()
	{
		return rotate;
	}

	@Override
	protected float getStandardScale()
	{
		return scale;
	}

	@Override
	protected PointF getStandardTranslate()
	{
		return standardTranslate;
	}

	/**
	 * Fixed at 2, matching the constructor's setZValue(2F); setZ ignores requested changes.
	 */
	@Override
	public float getZ()
	{
		return 2;
	}

	@Override
	public void handle(AppCompatActivity activity, int menuResourceId)
	{

		// Menu id 900 opens the level dialog sized by bottomLayout's height, and 901 removes this
		// element; other ids are ignored.
		switch (menuResourceId)
		{
			case 900:
				int height = activity.findViewById(R.id.bottomLayout).getHeight();
				MosaicLevelDialog.getDialog(height, this).show(activity.getSupportFragmentManager());
				break;
			case 901:
				TimelineContext.getInstance().getFxManager().removeFxElement(this, true);
				break;
		}
	}

	@Override
	public void moveInOutPoint(long move, long out, boolean vipRequired)
	{
		// If the new in point lies past the current out point, the out point moves first, so the
		// in point is never set beyond the out point mid-update.
		if (move > fx.getOutPoint())
		{
			fx.changeOutPoint(out);
			fx.changeInPoint(move);
		} else
		{
			fx.changeInPoint(move);
			fx.changeOutPoint(out);
		}
	}

	public void refresh()
	{
		syncRegion();
	}

	@Override
	public void setInPoint(long in, boolean vipRequired)
	{
		fx.changeInPoint(in);
	}

	@Override
	public void setLevel(int value)
	{
		fx.setFloatVal(LEVEL, value / 1000F);
	}

	@Override
	public void setOutPoint(long out, boolean vipRequired)
	{
		fx.changeOutPoint(out);
	}

	@Override
	public void setZ(float z)
	{

	}

	public void setPosition(List<PointF> pointFS)
	{
		location.clear();
		// A null list restores the default square. Otherwise the given PointF objects are adopted
		// as-is, so later transforms mutate the caller's points.
		if (pointFS == null)
		{
			float[] region = new float[]{
					-0.5F, 0.5F,
					-0.5F, -0.5F,
					0.5F, -0.5F,
					0.5F, 0.5F,
			};
			for (int i = 0; i < 4; i++)
			{
				PointF linear = new PointF(region[2 * i], region[2 * i + 1]);
				PointF point = TimelineContext.getInstance().getLocationTranslator().mapNormalizedToView(linear);
				location.add(point);
			}
		} else
		{
			location.addAll(pointFS);
		}

		syncRegion();
	}

	@Override
	protected void standardRotate(float degree)
	{
		rotate += degree;

		// The center is the midpoint of corners 0 and 2; for example, (100,200) and (300,400) give
		// (200,300).
		float boundingCenterX = location.get(0).x + (location.get(2).x - location.get(0).x) / 2F;
		float boundingCenterY = location.get(0).y + (location.get(2).y - location.get(0).y) / 2F;

		for (PointF p : location)
		{
			PointF pointF = AreaUtils.getRotatePoint(boundingCenterX, boundingCenterY, p.x, p.y, degree);
			p.x = pointF.x;
			p.y = pointF.y;
		}

		syncRegion();
	}

	@Override
	protected void standardScale(float scale)
	{
		//对标注框的中心点做缩放
		this.scale *= scale;

		float centerX = location.get(0).x + (location.get(2).x - location.get(0).x) / 2.F;
		// Y is negated to work in a y-up frame, and each offset goes through polar form with its
		// radius multiplied. For example, scale 2, center (200,300) and corner (100,200) give
		// (0,100).
		float centerY = -(location.get(0).y + (location.get(2).y - location.get(0).y) / 2.F);

		for (PointF p : location)
		{
			float vectorX = p.x - centerX;
			float vectorY = -p.y - centerY;
			double radius = Math.hypot(vectorX, vectorY);
			double alpha = Math.atan2(vectorY, vectorX);
			double scaledRadius = radius * scale;
			p.x = centerX + (float) (scaledRadius * Math.cos(alpha));
			p.y = -centerY + (float) (-1F * scaledRadius * Math.sin(alpha));
		}
		syncRegion();

	}

	@Override
	protected void standardTranslate(PointF location)
	{
		// The y delta is subtracted, both in the running total and on each point, so incoming y
		// runs opposite to view y.
		standardTranslate.x += location.x;
		standardTranslate.y -= location.y;
		for (PointF p : this.location)
		{
			p.x = p.x + location.x;
			p.y = p.y - location.y;
		}

		syncRegion();
	}
}
