/*
 * Draws a circular progress ring with centred text. A full grey track is drawn first, then,
 * starting at 12 o'clock, an arc and a filled segment covering the percentage. updatePercentage
 * chooses the colours and the label: exactly 100 gives an orange fill with white text, any other
 * value a white fill with orange text. The fluent setters only change paints or fields and return
 * this for chaining; they do not redraw, so callers follow them with refresh.
 */
package com.dranevex.savingplus.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.NavigationHelper;

public class RimTextView extends View {

	/**
	 * Taken from the measure specs in onMeasure and used to find the drawing centre.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * Public palette; the track and progress defaults below alias two of these.
	 */
	public final static int COLOR_GRAY_LIGHT = Color.rgb(205, 205, 205);
	public final static int COLOR_GRAY_MID = Color.rgb(181, 181, 181);
	public final static int COLOR_GRAY_PALE = Color.rgb(220, 220, 220);
	public final static int COLOR_ORANGE = Color.rgb(253, 156, 30);
	public final static int COLOR_WHITE = Color.rgb(255, 255, 255);

	public final static int COLOR_TRACK_DEFAULT = COLOR_GRAY_LIGHT;
	public final static int COLOR_PROGRESS_DEFAULT = COLOR_ORANGE;

	private Paint trackPaint;
	private Paint progressPaint;
	private Paint fillPaint;
	private Paint textPaint;

	private int percentage;
	private String text = "";

	public RimTextView(Context context) {
		super(context);
		initPaints(context);
	}

	public RimTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public RimTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RimTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initPaints(context);
	}

	private void initPaints(Context context) {
		trackPaint = new Paint();
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeCap(Paint.Cap.ROUND);
		trackPaint.setAntiAlias(true);
		// This 10 px width matches the 10 px inset and 20 px shrink of the arc box in onDraw.
		trackPaint.setStrokeWidth(10);
		trackPaint.setColor(COLOR_TRACK_DEFAULT);

		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(10);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setAntiAlias(true);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setLinearText(true);
		textPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Text size is the font_20 dimension resource in whole pixels; setTextSizeRes can replace
		// it later.
		textPaint.setTextSize(context.getResources().getDimensionPixelOffset(
				R.dimen.font_20));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The centre comes from the full view size, while the diameter comes from the padded
		// space, the smaller of the two sides.
		float centerX = viewWidth / 2.0f;
		float centerY = viewHeight / 2.0f;
		int viewDiameter = Math.min((viewWidth - getPaddingLeft() - getPaddingRight()),
				(viewHeight - getPaddingTop() - getPaddingBottom()));
		// The box is shrunk by 10 px on each side; for a 200x200 view without padding it spans
		// 10..190.
		float left = centerX - viewDiameter / 2.0f + 10;
		float top = centerY - viewDiameter / 2.0f + 10;
		float right = left + viewDiameter - 20;
		float bottom = top + viewDiameter - 20;
		// The float-coordinate drawArc overload exists only from API 21, so older devices wrap the
		// same box in a RectF.
		if (NavigationHelper.isSdkAtLeast(21)) {
			// trackPaint
			canvas.drawArc(left, top, right, bottom, -90, 360, false, trackPaint);
			// progressPaint
			canvas.drawArc(left, top, right, bottom, -90, (percentage * 360) / 100, false, progressPaint);
			// fillPaint
			canvas.drawArc(left, top, right, bottom, -90, (percentage * 360) / 100, false, fillPaint);
		} else {
			// trackPaint
			canvas.drawArc(new RectF(left, top, right, bottom), -90, 360, false, this.trackPaint);
			// fillPaint
			canvas.drawArc(new RectF(left, top, right, bottom), -90, (percentage * 360) / 100, false, this.fillPaint);
			// progressPaint
			canvas.drawArc(new RectF(left, top, right, bottom), -90, (percentage * 360) / 100, false,
					this.progressPaint);
		}

		// ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline so that the glyphs sit centred on the canvas's middle.
		float baseY = (float) (canvas.getHeight() / 2) - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, canvas.getWidth() / 2, baseY, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The raw spec sizes are used whatever the mode, so under wrap_content the view takes all
		// the space it is offered.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public void setPercentage(int percentage) {
		updatePercentage(percentage, true);
	}

	/**
	 * Passing false keeps the current colours and text and changes only the arc length.
	 */
	public void updatePercentage(int percentage, boolean updateBackgroundColor) {
		if (updateBackgroundColor) {
			// Only exactly 100 switches to the completed style; values above 100 keep the other
			// style and sweep past a full circle.
			if (percentage == 100) {
				progressPaint.setColor(COLOR_PROGRESS_DEFAULT);
				fillPaint.setColor(COLOR_PROGRESS_DEFAULT);
				textPaint.setColor(COLOR_WHITE);
				text = "完成";
			} else {
				progressPaint.setColor(COLOR_PROGRESS_DEFAULT);
				fillPaint.setColor(Color.WHITE);
				textPaint.setColor(COLOR_PROGRESS_DEFAULT);
				text = "存";
			}
		}
		this.percentage = percentage;
		refresh();
	}

	public RimTextView setText(CharSequence text) {
		// The text is trimmed; the new label appears on the next redraw.
		this.text = text.toString().trim();
		return this;
	}

	public RimTextView setTextColor(int color) {
		textPaint.setColor(color);
		return this;
	}

	public RimTextView setProgressColor(int color) {
		progressPaint.setColor(color);
		return this;
	}

	public RimTextView setFillColor(int color) {
		fillPaint.setColor(color);
		return this;
	}

	public RimTextView setTextSizeRes(int res) {
		textPaint.setTextSize(getContext().getResources().getDimensionPixelOffset(res));
		return this;
	}

	/**
	 * Stores the value without invalidating, for callers that will call refresh themselves.
	 */
	public RimTextView setPercentageQuiet(int percentage) {
		this.percentage = percentage;
		return this;
	}

	public int getPercentage() {
		return this.percentage;
	}

	public void refresh() {
		invalidate();
	}
}
