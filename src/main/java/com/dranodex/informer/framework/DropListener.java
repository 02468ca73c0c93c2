package com.dranodex.informer.framework;

/**
 * Told by DragSortListView when a dragged row is dropped.
 */
public interface DropListener {

	/**
	 * The row at fromPosition was dropped over the row at toPosition (both adapter positions,
	 * they may be equal).
	 */
	void moveReplyPhrase(int fromPosition, int toPosition);
}
