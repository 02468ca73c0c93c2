/*
 * Decides which touches become drags and builds the floating copy of a row. onTouch drives the
 * DragSortListView through startDrag, then dragFloatView, then stopDrag, and uses isDragging to
 * claim every event of a running drag. onCreateFloatView is called by the list when a drag starts.
 */
package com.dranodex.informer.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Touch listener of a DragSortListView: a touch on a row's drag handle drags that row, lifting
 * the finger drops it. Touches elsewhere are left to the list, so item clicks still work.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

	/**
	 * The list this controller drives; the same list asks back for float views.
	 */
	private final DragSortListView listView;
	/**
	 * Id of the view inside a row that starts a drag
	 */
	private int dragHandleId;
	/**
	 * Background of the floating row
	 */
	private int backgroundColor;

	/**
	 * The drag handle id and the background colour are set through the setters and should be set
	 * before the first touch.
	 */
	public DragSortController(DragSortListView listView) {
		this.listView = listView;
	}

	public void setDragHandleId(int id) {
		this.dragHandleId = id;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The coordinates are relative to the touched view; onDragHandle and the list treat them
		// as list coordinates.
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				int position = listView.pointToPosition(x, y);
				// The gesture is claimed only when the point hits a row, lies on that row's handle
				// and startDrag accepts; otherwise false leaves the touch to ListView, so clicks
				// and scrolling keep working.
				return position != AdapterView.INVALID_POSITION && onDragHandle(position, x, y)
						&& listView.startDrag(position, y);
			case MotionEvent.ACTION_MOVE:
				if (listView.isDragging()) {
					listView.dragFloatView(y);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listView.isDragging()) {
					// UP ends with a drop; CANCEL ends the drag without calling the DropListener.
					listView.stopDrag(x, y, event.getActionMasked() == MotionEvent.ACTION_UP);
					return true;
				}
				return false;
			default:
				// Other actions, such as extra pointers, are swallowed while a drag runs and
				// passed on otherwise.
				return listView.isDragging();
		}
	}

	/**
	 * True when (x, y), in list coordinates, lies on the drag handle of the row at position
	 */
	private boolean onDragHandle(int position, int x, int y) {
		// getChildAt counts only visible rows, so the adapter position is shifted: position 12
		// with first visible position 10 gives child 2.
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		View handle = row.findViewById(dragHandleId);
		Rect bounds = new Rect();
		handle.getDrawingRect(bounds);
		// Converts the handle's rectangle from its own coordinates to the list's, so it can be
		// compared with the touch point.
		listView.offsetDescendantRectToMyCoords(handle, bounds);
		return bounds.contains(x, y);
	}

	/**
	 * Draws the row on the background colour into a bitmap
	 */
	@Override
	public Bitmap onCreateFloatView(View row) {
		// A bitmap the size of the row.
		Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		Drawable background = row.getBackground();
		// The background is swapped only for this draw and then restored, so the copy shows
		// backgroundColor while the real row keeps its own look.
		row.setBackground(new ColorDrawable(backgroundColor));
		row.draw(new Canvas(bitmap));
		row.setBackground(background);
		return bitmap;
	}
}
