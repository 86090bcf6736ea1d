/*
 * Lets a grid item be dragged: the item is drawn into a bitmap, and that bitmap is moved with the
 * finger in a separate floating window. dispatchTouchEvent records every raw touch position, and
 * startDrag reads it to find where the finger sits inside the item, so startDrag belongs inside a
 * gesture that is under way. While dragView is non-null, moves never reach the grid's own
 * handling. On up or cancel the window is removed, and on up the listener gets the item position,
 * the copy's final screen rectangle and the list given to setDataList.
 */
package com.bravavik.quiclick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * 可拖拽的GridView。startDrag 之后被拖的项目的一个悬浮副本跟随手指移动，
 * 松手时把项目位置和副本在屏幕上的区域报告给 DragDropListener。
 */
public class DragGridView extends GridView {

	public interface DragDropListener {
		void onDrop(int position, Rect screenRect, List<?> items);
	}

	private List<?> items;
	private DragDropListener dragDropListener;
	private final WindowManager windowManager;
	/** 悬浮副本, 不拖拽时为 null */
	private ImageView dragView;
	private WindowManager.LayoutParams dragParams;
	private int dragPosition;
	/** 手指在被拖视图里的偏移 */
	private int offsetX, offsetY;
	private int lastRawX, lastRawY;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void setDataList(List<?> list) {
		items = list;
	}

	public List<?> getItems() {
		return items;
	}

	public void setOnDragDropListener(DragDropListener listener) {
		dragDropListener = listener;
	}

	/**
	 * 开始拖拽 view (本表格的一个子视图): 它的图像放进一个悬浮窗口, 放在它现在的屏幕位置上。
	 */
	public void startDrag(View view) {
		if (dragView != null) {
			return;
		}
		dragPosition = getPositionForView(view);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The finger's offset inside the item keeps the copy from jumping: a finger at (300, 500)
		// over an item at (260, 440) gives (40, 60).
		offsetX = lastRawX - location[0];
		offsetY = lastRawY - location[1];
		// At least 1x1, since createBitmap rejects a zero width or height, as with an item not yet
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
				Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		dragView = new ImageView(getContext());
		dragView.setImageBitmap(bitmap);
		dragParams = new WindowManager.LayoutParams();
		dragParams.gravity = Gravity.LEFT | Gravity.TOP;
		dragParams.x = location[0];
		dragParams.y = location[1];
		dragParams.width = bitmap.getWidth();
		dragParams.height = bitmap.getHeight();
		// NOT_TOUCHABLE lets touches pass through the floating copy, so they keep reaching this
		// grid.
		dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		dragParams.format = PixelFormat.TRANSLUCENT;
		dragParams.alpha = 0.8f;
		dragParams.token = getWindowToken();
		windowManager.addView(dragView, dragParams);
		// 拖拽期间父视图(如翻页)不能拦截触摸
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		lastRawX = (int) ev.getRawX();
		lastRawY = (int) ev.getRawY();
		if (dragView == null) {
			return super.dispatchTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			// Continuing the example, a finger at (350, 520) puts the copy's top-left at (310,
			// 460).
			dragParams.x = lastRawX - offsetX;
			dragParams.y = lastRawY - offsetY;
			windowManager.updateViewLayout(dragView, dragParams);
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The rectangle is taken before removeView, from the last position the copy was moved
			// to.
			Rect rect = new Rect(dragParams.x, dragParams.y,
					dragParams.x + dragParams.width, dragParams.y + dragParams.height);
			windowManager.removeView(dragView);
			dragView = null;
			if (action == MotionEvent.ACTION_UP && dragDropListener != null
					&& dragPosition != INVALID_POSITION) {
				dragDropListener.onDrop(dragPosition, rect, items);
			}
			// The up or cancel is still passed on, so the grid can end its own gesture state.
			return super.dispatchTouchEvent(ev);
		}
		// Other actions, such as a second finger, are swallowed while dragging.
		return true;
	}
}
