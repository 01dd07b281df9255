/*
 * Fills the view with a sine wave that rises to a level set by setValue, clipped to the oval of
 * the view bounds while clipEnabled is true. onDraw draws the current wave path, and updateWave
 * then rebuilds it one phase step further and invalidates. The view therefore redraws
 * continuously, shifting the wave a little each frame and repeating every 100 frames.
 */
package com.dranevex.savingplus.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 球形水波视图。
 */
public class WaveView extends View {

	private Paint borderPaint;
	private Paint fillPaint;

	private Path wavePath;
	private RectF bounds;
	private Path clipPath;

	private boolean clipEnabled;
	//弧度值个数为100次
	private int phase = 0;
	/**
	 * Water level as a percentage, kept in 1..100 by setValue.
	 */
	private int level = 50;

	public WaveView(Context context) {
		super(context);
		init();
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WaveView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	private void init() {
		clipEnabled = true;

		wavePath = new Path();
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.BLACK);
		borderPaint.setStrokeWidth(10);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.RED);

		clipPath = new Path();
		bounds = new RectF();

		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (changed) {
			// The clip oval is only rebuilt when the layout changes size or position.
			bounds.set(0, 0, right - left, bottom - top);
			clipPath.reset();
			clipPath.addOval(bounds, Path.Direction.CW);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (clipEnabled) {
			canvas.clipPath(clipPath, Region.Op.INTERSECT);
		}
		// Draws the path built during the previous frame; on the first frame it is still empty.
		canvas.drawPath(wavePath, fillPaint);
		updateWave();
	}

	/**
	 * 设置水球圆弧底部是否可见,默认true可见
	 *
	 * @param clipEnabled true 可见
	 */
	public void setArcBottomVisible(boolean clipEnabled) {
		this.clipEnabled = clipEnabled;
	}

	public void setWaveColor(int color) {
		this.fillPaint.setColor(color);
	}

	/**
	 * 设置水的高度
	 *
	 * @param value value
	 */
	public void setValue(int value) {
		// The value is clamped, so 0 becomes 1 and 150 becomes 100; the continuous redraw picks up
		// the change.
		this.level = Math.max(1, value);
		this.level = Math.min(100, level);
	}

	/**
	 * 重建波浪路径并推进相位，然后请求重绘。
	 */
	private void updateWave() {
		wavePath.reset();
		float height = getMeasuredHeight();
		// Screen Y of the water surface: level 50 on a 400 px view gives 200.
		float y = (1 - level * 1.0f / 100) * height;

		int curveNum = 200;
		int waveHeight = 10;// 波浪高度
		// 200 segments across the width, which is 201 points; at one step per point they span two
		// full sine periods.
		float everyWaveWidth = getMeasuredWidth() * 1.0f / curveNum;

		for (int i = 0; i <= curveNum; i++) {
			float x = i * everyWaveWidth;
			// 每个点的弧度步长为2π/100
			double angle = i * 0.06283185307179587 + phase * 0.06283185307179587;
			float offset = waveHeight * (float) Math.sin(angle);
			wavePath.lineTo(x, y + offset);
		}
		// Drops to the bottom corners so the fill covers everything below the wave.
		wavePath.lineTo(getMeasuredWidth(), getMeasuredHeight());
		wavePath.lineTo(0, getMeasuredHeight());
		// Phase cycles through 0..99, moving the wave one point per frame.
		phase = ++phase % 100;// 一个周期是100个点
		// Invalidating from inside onDraw schedules the next frame, which keeps the animation
		// running.
		invalidate();
	}
}
