/*
 * Lays the children side by side, each as wide as this view, and shows one at a time through the
 * horizontal scroll offset. Every event first feeds a VelocityTracker in dispatchTouchEvent.
 * onInterceptTouchEvent takes the gesture from the children once it becomes a horizontal drag.
 * onTouchEvent then scrolls with the finger, and on release it picks a page by fling speed or by
 * nearest position. snapToPage animates through a Scroller stepped by the posted scrollStep
 * runnable, and currentPage is the page last snapped to.
 */
package com.bravavik.quiclick.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 分页视图: 子视图一页一个, 横向并排, 左右滑动翻页。
 */
public class PagedView extends ViewGroup {

	public interface OnPageSelectedListener {
		void onPageSelected(int position);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastX;
	private boolean dragging;
	private int currentPage;
	private OnPageSelectedListener pageSelectedListener;

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		pageSelectedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child gets exactly this view's width; its height follows the parent's spec,
			// and this view takes the tallest child's height.
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at i widths: with a width of 320, page 2 spans x from 640 to 960.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (changed && scroller.isFinished()) {
			// After a size change the scroll is moved to the current page's new offset, unless an
			// animation is still running.
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A tracker is started fresh on each down, or when an event comes before any down, so the
		// velocity covers only the current gesture.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || velocityTracker == null) {
			if (velocityTracker != null) {
				velocityTracker.recycle();
			}
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		return super.dispatchTouchEvent(ev);
	}

	/** 横向移动超过 touchSlop 时接管触摸 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				// lastX restarts here, so the first scroll step does not include the slop
				// distance.
				lastX = ev.getX();
			}
			break;
		default:
			dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				// A touch during the snap animation stops the page where it is.
				scroller.abortAnimation();
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left, so x decreases, raises scrollX and brings the next page in.
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			int width = Math.max(1, getWidth());
			// Velocity is in pixels per second; a positive value is a fling to the right and goes
			// back one page.
			if (velocity > minFlingVelocity) {
				snapToPage(currentPage - 1);
			} else if (velocity < -minFlingVelocity) {
				snapToPage(currentPage + 1);
			} else {
				// Otherwise it rounds to the nearest page: with width 320, scrollX 500 gives
				// (500+160)/320 = 2, and scrollX 470 gives 1.
				snapToPage((getScrollX() + width / 2) / width);
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToPage(currentPage);
			dragging = false;
			break;
		}
		return true;
	}

	/** 滚动到第 page 页, 页码变了就通知 OnPageSelectedListener */
	private void snapToPage(int page) {
		// Clamped to the existing pages; with no children the result is 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = page * getWidth() - getScrollX();
		// The duration is 2 ms per pixel, capped at 500: 100 px takes 200 ms, and a full 320 px
		// page takes 500 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 500));
		// Removing any pending step first keeps only one animation chain running.
		removeCallbacks(scrollStep);
		post(scrollStep);
		if (page != currentPage) {
			currentPage = page;
			if (pageSelectedListener != null) {
				pageSelectedListener.onPageSelected(page);
			}
		}
	}

	/** 滚动动画的一帧, 每 16ms 一次直到到达目标页 */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the scroll has finished, which ends the
			// chain.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postDelayed(this, 16);
			}
		}
	};
}
