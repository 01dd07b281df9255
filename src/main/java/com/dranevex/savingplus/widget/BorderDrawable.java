/*
 * Draws a bordered shape over the drawable's bounds: for RIGHT or LEFT an open outline whose two
 * corners on that side are rounded, for CENTER a closed rectangle. The constructor sets up both
 * paints and the reusable rect and path. Each draw call rebuilds the path from the current bounds,
 * then fills it and strokes it.
 */
package com.dranevex.savingplus.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.ResourceUtils;

public class BorderDrawable extends Drawable {

	/**
	 * Scratch box for each corner arc; it is reset before every arcTo, so one instance serves both
	 * corners.
	 */
	private RectF rect;
	private Rect innerRect;
	private Path path;
	private Paint strokePaint;
	private Paint fillPaint;
	private Side side;
	private int cornerRadius;

	public BorderDrawable(Side side, int strokeColor, int fillColor) {
		this.side = side;

		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokePaint.setColor(strokeColor);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(ResourceUtils.getDimensionOffset(R.dimen.dimen_1));

		this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.fillPaint.setColor(fillColor);
		this.fillPaint.setStrokeWidth(ResourceUtils.getDimensionOffset(R.dimen.dimen_1));

		this.rect = new RectF();
		this.innerRect = new Rect();
		this.path = new Path();
		this.cornerRadius = ResourceUtils.getDimensionOffset(R.dimen.dimen_3);
	}

	@Override
	public void draw(Canvas canvas) {
		path.reset();
		// Half the stroke width is pulled in from the edges, so a stroke centred on the outline
		// stays inside the bounds; a 3 px stroke gives 1 after int truncation.
		int inset = (int) (strokePaint.getStrokeWidth() / 2f);
		switch (side) {
			case RIGHT:
				// No inset on the left edge, so the open side of the shape runs flush to the left
				// bound.
				innerRect.set(getBounds().left, getBounds().top + inset, getBounds().right - inset, getBounds().bottom
						- inset);
				path.moveTo(innerRect.left, innerRect.top);
				path.lineTo(innerRect.right - cornerRadius, innerRect.top);
				rect.set(
						innerRect.right - cornerRadius * 2,
						innerRect.top,
						innerRect.right,
						innerRect.top + cornerRadius * 2);
				// A quarter circle of radius cornerRadius from the top of the corner box, turning
				// clockwise down into the right edge.
				path.arcTo(rect, 270, 90, false);
				path.lineTo(innerRect.right, innerRect.bottom - cornerRadius);
				rect.set(
						innerRect.right - cornerRadius * 2,
						innerRect.bottom - cornerRadius * 2,
						innerRect.right,
						innerRect.bottom);
				path.arcTo(rect, 0, 90, false);
				// The path is left open here: the fill still covers the closed area, but the
				// stroke draws no line along the left side.
				path.lineTo(innerRect.left, innerRect.bottom);
				break;
			case LEFT:
				innerRect.set(getBounds().left + inset, getBounds().top + inset, getBounds().right, getBounds().bottom
						- inset);
				path.moveTo(innerRect.right, innerRect.top);
				path.lineTo(innerRect.left + cornerRadius, innerRect.top);
				rect.set(
						innerRect.left,
						innerRect.top,
						innerRect.left + cornerRadius * 2,
						innerRect.top + cornerRadius * 2);
				// A negative sweep turns counter-clockwise, mirroring the right-hand corners.
				path.arcTo(rect, 270, -90, false);
				path.lineTo(innerRect.left, innerRect.bottom - cornerRadius);
				rect.set(
						innerRect.left,
						innerRect.bottom - cornerRadius * 2,
						innerRect.left + cornerRadius * 2,
						innerRect.bottom);
				path.arcTo(rect, 180, -90, false);
				path.lineTo(innerRect.right, innerRect.bottom);
				break;
			case CENTER:
				innerRect.set(getBounds());
				innerRect.inset(inset, inset);
				path.moveTo(innerRect.left, innerRect.top);
				path.lineTo(innerRect.right, innerRect.top);
				path.lineTo(innerRect.right, innerRect.bottom);
				path.lineTo(innerRect.left, innerRect.bottom);
				path.close();
				break;
			default:
				break;
		}

		// Fill goes first so the stroke outline is painted on top of it.
		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, strokePaint);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	/**
	 * Chooses which side gets the rounded corners; CENTER gives a plain rectangle.
	 */
	public enum Side {
		LEFT,// 0
		RIGHT,// 1
		CENTER// 2
	}
}
