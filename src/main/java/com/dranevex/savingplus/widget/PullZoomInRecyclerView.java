/*
 * Stretches a header image when the list is dragged downward while its first item is fully
 * visible, and springs it back on release. setZoomView records the image's natural height after
 * layout, and until then touches pass straight to the list. onTouchEvent takes downward moves and
 * hands them to applyPull, which sets the image height to the natural height plus half the drag.
 * On up or cancel, animateBack shrinks it over 200 ms and notifies the listener. The down position
 * is kept in a field shared by onInterceptTouchEvent and onTouchEvent.
 */
package com.dranevex.savingplus.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class PullZoomInRecyclerView extends RecyclerView {

	private ImageView zoomView;
	/**
	 * initialHeight is the image's natural height, read once; pulledHeight is its stretched height
	 * at release and the start point of the spring-back.
	 */
	private int initialHeight, pulledHeight;
	//图片移动相对手指的偏移量
	private final float dampingFactor = 0.5f;
	private float touchDownY;

	private OnPullListener pullListener;

	public interface OnPullListener {
		void onPull();
	}

	public PullZoomInRecyclerView(Context context) {
		super(context);
	}

	public PullZoomInRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullZoomInRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setZoomView(ImageView zoomView) {
		this.zoomView = zoomView;
		// The read is posted so that it runs after layout; until then initialHeight stays 0 and
		// onTouchEvent lets the list handle everything.
		this.zoomView.post(new Runnable() {
			@Override
			public void run() {
				initialHeight = PullZoomInRecyclerView.this.zoomView.getMeasuredHeight();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;

		if (null == zoomView || initialHeight <= 0) {
			result = super.onTouchEvent(event);
		} else if (!(getLayoutManager() instanceof LinearLayoutManager)) {
			//只支持LinearLayoutManager滑动效果
			result = super.onTouchEvent(event);
		} else if (((LinearLayoutManager)getLayoutManager()).findFirstCompletelyVisibleItemPosition() != 0) {
			//只在第一个元素可见时才执行图片放大效果
			result = super.onTouchEvent(event);
		} else {
			// Returning true keeps the rest of the gesture coming here even when the list itself
			// did not handle the event.
			result = true;
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// 记住点击初始位置
					touchDownY = event.getY();
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					//手势结束后图片回弹到原位
					// A release that neither went below the down point nor stretched the image is a tap, not a pull.
					if (event.getY() > touchDownY || initialHeight < zoomView.getLayoutParams().height) {
						animateBack();
					}
					// 继续给调用者发送消息
					super.onTouchEvent(event);
					break;

				case MotionEvent.ACTION_MOVE:
					float deltaY = event.getY() - touchDownY;
					// A negative delta means the finger is above where it went down, so the list
					// scrolls normally.
					if (deltaY < 0) {
						//手指向屏幕顶端滑动则认为是看列表
						result = super.onTouchEvent(event);
					} else {
						//否则认为是拉动图片
						applyPull(event.getY() - touchDownY);
					}
					break;

				default:
					break;
			}
		}

		return result;
	}

	private void animateBack() {
		// Only runs if the image is at least its natural height; when it does, the listener fires
		// once per release, before the animation starts.
		if (initialHeight <= zoomView.getHeight()) {
			if (null != pullListener) {
				pullListener.onPull();
			}
			pulledHeight = zoomView.getLayoutParams().height;
			//回弹进度从100%到0%
			ValueAnimator animator = ObjectAnimator.ofInt(100, 0);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int pullDistance = (Integer)animation.getAnimatedValue();
					ViewGroup.LayoutParams params = zoomView.getLayoutParams();
					params.height =
							(int)(initialHeight + pullDistance * (pulledHeight - initialHeight) * 0.01);
					zoomView.setLayoutParams(params);
				}
			});
			animator.start();
		}
	}

	private void applyPull(float deltaY) {
		// With damping 0.5, a 120 px drag makes the image 60 px taller.
		float drag = dampingFactor * deltaY;
		int yDelta = (int)drag;
		ViewGroup.LayoutParams params = zoomView.getLayoutParams();
		params.height = initialHeight + yDelta;
		zoomView.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When a child consumes the down event, onTouchEvent never sees it, so the start Y is also
		// recorded here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 记住点击初始位置
			touchDownY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnPullListener(OnPullListener pullListener) {
		this.pullListener = pullListener;
	}
}
