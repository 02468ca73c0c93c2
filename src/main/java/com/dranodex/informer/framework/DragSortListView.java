/*
 * Keeps the drag state in fields shared by startDrag, dragFloatView and stopDrag, with
 * dragPosition -1 meaning no drag. dispatchDraw paints the floating bitmap after the rows, so it
 * lies on top of them.
 */
package com.dranodex.informer.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place. A DragSortController starts, moves and
 * ends the drag; while a row is dragged it is hidden and a floating copy follows the finger.
 * A drop over a row hands the old and the new position to the DropListener.
 */
public class DragSortListView extends ListView {

	/**
	 * Makes the floating copy of the dragged row
	 */
	public interface FloatViewManager {
		Bitmap onCreateFloatView(View row);
	}

	private DropListener dropListener;
	private FloatViewManager floatViewManager;
	/**
	 * False until setDragEnabled(true), so every startDrag is refused by default.
	 */
	private boolean dragEnabled;
	/**
	 * Adapter position of the dragged row, -1 when nothing is dragged
	 */
	private int dragPosition = -1;
	/**
	 * The dragged row, hidden while its copy floats
	 */
	private View dragRow;
	private Bitmap floatView;
	private int floatLeft;
	private int floatTop;
	/**
	 * Distance from the top of the dragged row to the finger
	 */
	private int touchOffset;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		this.dropListener = listener;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		this.floatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
	}

	boolean isDragging() {
		return dragPosition != -1;
	}

	/**
	 * Starts dragging the row at position; y is the finger in list coordinates.
	 * Returns false when dragging is disabled.
	 */
	boolean startDrag(int position, int y) {
		// A second start during a drag is refused so the first row's state is not overwritten.
		if (!dragEnabled || isDragging()) {
			return false;
		}
		dragRow = getChildAt(position - getFirstVisiblePosition());
		// The FloatViewManager must be set before the first drag.
		floatView = floatViewManager.onCreateFloatView(dragRow);
		floatLeft = dragRow.getLeft();
		floatTop = dragRow.getTop();
		// For example, a row top of 200 and a finger at 230 give an offset of 30; when the finger
		// reaches 400, dragFloatView sets floatTop to 370, keeping the finger 30 px into the copy.
		touchOffset = y - floatTop;
		dragRow.setVisibility(View.INVISIBLE);
		dragPosition = position;
		// Redraws so dispatchDraw paints the copy over the now hidden row.
		invalidate();
		return true;
	}

	/**
	 * Moves the floating row with the finger
	 */
	void dragFloatView(int y) {
		// Only the vertical position follows the finger; floatLeft stays where the row was.
		floatTop = y - touchOffset;
		invalidate();
	}

	/**
	 * Ends the drag. On a drop over a row the DropListener gets the old and the new position.
	 */
	void stopDrag(int x, int y, boolean drop) {
		// Saved before dragPosition is reset, because the callback below needs the old position.
		int fromPosition = dragPosition;
		// Show the row again first: pointToPosition skips hidden rows
		dragRow.setVisibility(View.VISIBLE);
		dragRow = null;
		floatView = null;
		dragPosition = -1;
		invalidate();
		// A cancelled drag, or a drop outside any row, ends with no callback.
		if (drop) {
			int toPosition = pointToPosition(x, y);
			if (toPosition != INVALID_POSITION) {
				dropListener.moveReplyPhrase(fromPosition, toPosition);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are drawn first, so the bitmap lands above them.
		super.dispatchDraw(canvas);
		if (floatView != null) {
			canvas.drawBitmap(floatView, floatLeft, floatTop, null);
		}
	}
}
