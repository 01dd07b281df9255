/*
 * Ring chart of ChartEntry slices, each sized by its value fraction. setData lays the slices out
 * as a start angle (posX) and sweep (posY) around 360 degrees. onMeasure sizes the ring, leaving
 * room for a selected slice to move outward. onDraw draws each slice through ArcPathUtils, at a
 * radius chosen by updateOffset from the selected and previous keys. A tap that stays on the ring
 * and within touch slop selects the slice under the finger, notifies the listener, and rotates the
 * chart so that slice's middle sits at 90 degrees. The rotation and the highlight are applied at
 * the end of a 40 ms animator.
 */
package com.dranevex.savingplus.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.defaults.ArcPathUtils;
import com.dranevex.savingplus.model.ChartEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 圆环图表。
 */
public class RingChartView extends View {
	// 各扇形间隔，即高亮扇形的放大大小
	private static int gap;

	// 圆环宽度
	private int strokeWidth;

	// 各扇形颜色画笔
	private Paint slicePaint;
	// 圆环背景画笔
	private Paint trackPaint;

	/**
	 * setData puts the caller's own ChartEntry objects in here and writes posX, posY and sometimes
	 * color into them.
	 */
	private List<ChartEntry> slices = new ArrayList<>();

	// 圆环外切正方形
	private RectF bounds;
	// 表盘中心
	private PointF center;

	/** 高亮偏移量：高亮为gap，非高亮为0。 */
	private int highlightOffset;
	// 圆环半径
	private int radius;
	// 区分手势是点击还是滑动的移动阈值
	private int touchSlop;
	// 内圆半径
	private int innerRadius;

	// 上一个选中的扇形
	private String previousKey = "";
	// 当前选中的扇形
	private String selectedKey = "";
	// 各标的旋转角度
	private float rotation;
	// 是否为有效点击
	private boolean pressed = false;

	// 按下第一次的纵坐标
	private float touchY;
	// 按下第一次的横坐标
	private float touchX;

	// 动画起始角度
	private float animFrom;
	// 动画目标角度
	private float animTo;

	// 当前扇形的绘制半径
	private float startOffset;

	/**
	 * 构造函数。
	 */
	public RingChartView(Context context) {
		this(context, null);
	}

	/**
	 * 构造函数。
	 */
	public RingChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 构造函数。
	 */
	public RingChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
		// Sample data appears only in the layout editor preview.
		if (isInEditMode()) {

			// 预览的示例数据
			ChartEntry slice1 = new ChartEntry("1", 0.6f, Color.parseColor("#4bcff2"));
			ChartEntry slice2 = new ChartEntry("2", 0.18f, Color.parseColor("#abea3d"));
			ChartEntry slice3 = new ChartEntry("3", 0.22f, Color.parseColor("#ff3564"));
			slices.add(slice1);
			slices.add(slice2);
			slices.add(slice3);

			// 按占比降序排序
			Collections.sort(slices, new ValueComparator());
			// 设置Pieces
			setData(new ArrayList<>(slices));
		}
	}

	private void initPaints() {
		// gap is static, so every instance overwrites the value shared by all of them.
		gap = getResources().getDimensionPixelOffset(R.dimen.dimen_8);
		strokeWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_38);
		slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		slicePaint.setStyle(Paint.Style.STROKE);
		slicePaint.setStrokeWidth(strokeWidth);
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);

		bounds = new RectF();
		center = new PointF();

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		// 初始化旋转角度
		rotation = 0.0f;
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 根据控件大小计算圆环尺寸
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// radius is the centre line of the stroke; size 400, gap 16, stroke 76 gives 200-16-38 =
		// 146, an inner edge at 108 and an outer edge at 184, with 16 left for the highlight.
		int size = width > height ? height : width;
		// 计算圆环半径
		radius = size / 2 - gap - strokeWidth / 2;
		// 计算内圆半径
		innerRadius = radius - strokeWidth / 2;
		// 定义外切正方形
		bounds.set(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
		// 圆心
		center.set(bounds.centerX(), bounds.centerY());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// No slices means nothing is drawn.
		if (slices == null
				|| slices.size() == 0) {
			return;
		}
		for (int i = 0; i < slices.size(); i++) {
			ChartEntry slice = slices.get(i);
			// set color
			slicePaint.setColor(slice.color);
			// Sets startOffset, the radius this slice is drawn at.
			updateOffset(slice.label);
			// draw slice
			if (slice.label.equals(selectedKey) && slice.posY > 10f
					&& slices.size() > 1) {
				ArcPathUtils.drawArc(canvas, center, startOffset,
						slice.posX + rotation + 1f, slice.posY - 2f,
						slicePaint, 4, false);
			} else {
				ArcPathUtils.drawArc(canvas, center, startOffset, slice.posX
						+ rotation, slice.posY, slicePaint, 4, false);
			}
		}
	}

	/**
	 * 更新高亮扇形偏移量
	 *
	 * @param key key
	 */
	private void updateOffset(String key) {
		// The previous key is checked first, so it wins if it is also selected. While
		// highlightOffset is 0 the previous slice stays out at radius+gap and the new one sits at
		// radius; once it becomes gap they swap.
		if (key.equals(previousKey)) {
			startOffset = radius + (gap - highlightOffset);
		} else if (key.equals(selectedKey)) {
			startOffset = radius + highlightOffset;
		} else {
			startOffset = radius;
		}
	}

	/**
	 * 重载onTouchEvent。
	 * @param event 事件
	 * @return boolean
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// 判定是否可点击
				pressed = true;
				// 记录坐标
				touchX = event.getX();
				touchY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				// 是否点击了圆环
				if (isInRing(event.getX(), event.getY()) && pressed) {
					// 获得被点击的扇形
					selectSliceAt(event.getX(), event.getY());
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// 有手势移动
				if (Math.abs(event.getX() - touchX) > touchSlop
						|| Math.abs(event.getY() - touchY) > touchSlop) {
					pressed = false;
				}
				break;

			default:
				break;
		}

		// 移出圆环则取消点击
		if (!isInRing(event.getX(), event.getY())) {
			pressed = false;
		}
		// Always consumed, so the move and up events keep arriving.
		return true;
	}

	/**
	 * 选中扇形
	 * @param x x
	 * @param y y
	 */
	private synchronized void selectSliceAt(float x, float y) {
		// 计算用户点击位置与圆心位置的X偏移
		float dX = x - getMeasuredWidth() / 2;
		// 计算用户点击位置与圆心位置的Y偏移
		float dY = y - getMeasuredHeight() / 2;
		// atan
		double tan = Math.atan(dY / dX);
		// 按象限换算为0~360度
		float radians =
				(float)(dY >= 0 && dX >= 0 ? tan / Math.PI * 180 :
						dY >= 0 && dX <= 0 ? tan / Math.PI * 180 + 180.0f :
								dY <= 0 && dX <= 0 ? tan / Math.PI * 180 + 180.0f : tan / Math.PI * 180 + 360.0f);
		// 减去旋转角度
		radians -= rotation;
		// radius holds degrees clockwise from 3 o'clock measured from the view's centre; dX=-10,
		// dY=10 gives atan -45 + 180 = 135. Subtracting rotation maps it back to unrotated slice
		// angles, then it is wrapped into 0..360.
		if (radians < 0) {
			radians += 360;
		}
		if (radians > 360) {
			radians -= 360;
		}

		// 遍历触摸是否在某项上
		for (int i = slices.size() - 1; i >= 0; i--) {
			// Slices are scanned from the last one back, and since posX rises along the list, the
			// first start below the angle is the slice that contains it. With starts 0, 216 and
			// 295.2, angle 250 picks the middle one. An angle of 0 matches nothing.
			ChartEntry entry = slices.get(i);
			if (entry.posX < radians) {
				// Tapping the slice that is already selected does nothing.
				if (!entry.label.equals(selectedKey)) {
					if (listener != null) {
						listener.onRingClick(entry.label);
					}
					previousKey = selectedKey;
					// The target puts the slice's middle at 90 degrees: posX 216 and sweep 79.2
					// give a middle of 255.6 and rotateTo -165.6.
					selectedKey = entry.label;
					// 点击到的扇形中心旋转到90度位置
					animateRotation(90.0f - (entry.posX + entry.posY / 2));
				}
				break;
			}
		}
	}

	private synchronized void animateRotation(float rotateTo) {
		// A target equal to the current rotation starts no animation, so the highlight does not
		// change.
		if (Math.abs(rotateTo - rotation) < 0.0001) {
			return;
		}
		// Both angles are moved into 0..360, then shifted so the gap is at most 180 degrees. From
		// 0 to -165.6: animTo becomes 194.4, which is over 180, so it goes back to -165.6.
		animFrom = rotation >= 0 ? rotation : rotation + 360;
		animTo = rotateTo >= 0 ? rotateTo : rotateTo + 360;
		if (animTo - animFrom > 180) {
			animTo -= 360;
		} else if (animTo - animFrom < -180) {
			animFrom -= 360;
		}

		ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0, 1);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float)animation.getAnimatedValue();
				// Only the final frame has any effect: it jumps rotation to the target, turns the
				// highlight on and redraws. Earlier frames draw nothing.
				if (value == 1.0f) {
					rotation = animTo;
					highlightOffset = gap;
					invalidate();
				}
			}
		});
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.setDuration(40);
		valueAnimator.addListener(new Animator.AnimatorListener() {
			// highlightOffset is cleared at start but not redrawn until the end frame.
			@Override
			public void onAnimationStart(Animator animation) {
				// 动画开始时取消高亮偏移
				highlightOffset = 0;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		valueAnimator.start();
	}

	/**
	 * 设置圆环数据并重新计算各扇形角度
	 *
	 * @param pieces the pieces.
	 */
	public void setData(List<ChartEntry> pieces) {
		// null is ignored, while an empty list clears the chart.
		if (pieces != null) {
			slices.clear();
			slices.addAll(pieces);

			float sum = 0;
			for (int i = 0; i < slices.size(); i++) {
				ChartEntry slice = slices.get(i);
				// The last slice takes whatever remains of 360. For values 0.6, 0.22 and 0.18 that
				// gives starts 0, 216 and 295.2 with sweeps 216, 79.2 and 64.8. If the earlier
				// fractions add up to more than 1, this sweep is negative.
				if (i == slices.size() - 1) {
					//最后一个
					slice.posX = sum;
					slice.posY = 360f - sum;
					// The last slice meets the first one around the ring, so it is compared with
					// the first.
					if (slices.size() > 1 && slice.color == slices.get(0).color) {
						slice.color = adjustBrightness(slice.color);
					}
				} else {
					slice.posX = sum;
					slice.posY = 360f * slice.value;
					sum += slice.posY;
					// 相邻扇形颜色相同时调整亮度以便区分
					if (slices.size() > 1 && slice.color == slices.get(i + 1).color) {
						slice.color = adjustBrightness(slice.color);
					}
				}
			}
			// New data clears the selection and undoes any rotation.
			selectedKey = "";
			previousKey = "";
			rotation = 0;

			invalidate();
		}
	}

	/**
	 * 调整颜色亮度。
	 *
	 * @param color color
	 * @return 颜色
	 */
	private int adjustBrightness(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Brightness V above 0.5 is scaled by 0.8, otherwise by 1.2 and capped at 1: 0.9 becomes
		// 0.72 and 0.4 becomes 0.48.
		hsv[2] *= hsv[2] > 0.5 ? 0.8 : 1.2;
		hsv[2] = (float) Math.min(hsv[2], 1);
		return Color.HSVToColor(hsv);
	}

	// 比较函数
	public static class ValueComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			return compareByValue((ChartEntry) obj1, (ChartEntry) obj2);
		}

		public int compareByValue(ChartEntry p1, ChartEntry p2) {
			return p1.value < p2.value ? 1 : p1.value > p2.value ? -1 : 0;
		}
	}

	/**
	 * Compares the squared distance from the view's centre with the inner and outer stroke edges;
	 * points exactly on an edge count as outside.
	 */
	private boolean isInRing(float x, float y) {
		// 到圆心距离平方
		double isInnerRing =
				Math.pow(x - getMeasuredWidth() / 2, 2) + Math.pow(y - getMeasuredHeight() / 2, 2);
		// 内圆半径
		return isInnerRing > Math.pow(innerRadius, 2)
				// 外圆半径
				&& isInnerRing < Math.pow(radius
				+ strokeWidth / 2, 2);
	}

	/**
	 * 圆环点击事件监听。
	 */
	public interface OnRingClickListener {
		void onRingClick(String key);
	}

	public void setOnRingClickListener(
			OnRingClickListener onRingClickListener) {
		this.listener = onRingClickListener;
	}

	/**
	 * May be null; selectSliceAt checks for that before calling it.
	 */
	private OnRingClickListener listener;
}
