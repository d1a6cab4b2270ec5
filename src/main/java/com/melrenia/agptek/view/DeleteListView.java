/*
 * Routes each touch gesture to the SlideView row under the finger. The chosen row and the sliding
 * flag are reset on every ACTION_DOWN. A touch outside the items, or on a row that is not a
 * SlideView, leaves touchedRow null, and the list then behaves as a plain ListView for the whole
 * gesture.
 */
package com.melrenia.agptek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list of SlideView rows: the touches of a gesture go to the row it began on, and once that row
 * is sliding the list itself stops handling them (no scroll, no item click).
 */
public class DeleteListView extends ListView {

    private SlideView touchedRow;
    private boolean rowSliding;

    public DeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchedRow = null;
            rowSliding = false;
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION) {
                // pointToPosition returns an adapter position, but getChildAt takes an index among
                // the visible children. Position 12 with first visible position 10 is therefore
                // child 2.
                View child = getChildAt(position - getFirstVisiblePosition());
                if (child instanceof SlideView) touchedRow = (SlideView) child;
            }
        }
        if (touchedRow != null) {
            // Passed in the list's coordinates: the row uses only how far the finger moved.
            boolean sliding = touchedRow.onRequireTouchEvent(event);
            // The cancel is sent only once, on the first event the row reports as sliding.
            if (sliding && !rowSliding) {
                rowSliding = true;
                // Drops the press the list started, so the swipe is not taken as a click.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            // From then on every remaining event of the gesture, including the up, is consumed
            // here.
            if (rowSliding) return true;
        }
        return super.onTouchEvent(event);
    }
}
