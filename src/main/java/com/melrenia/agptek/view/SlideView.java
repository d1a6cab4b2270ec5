/*
 * A horizontal LinearLayout whose scroll X is the slide offset: 0 is closed and the holder's width
 * is fully open. While the finger drags, each move event sets that offset directly. On release a
 * Scroller animates it to one end, and scrollStep applies the scroller's position on each
 * animation frame. The listener hears START_SCROLL once when a slide begins, then OFF or ON at
 * release.
 */
package com.melrenia.agptek.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melrenia.agptek.R;

/**
 * A list row that slides left to uncover its delete area (id holder) on its right. The row's own
 * view goes in with setContentView. DeleteListView passes it the touches of a swipe through
 * onRequireTouchEvent.
 */
public class SlideView extends LinearLayout {

    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    /**
     * Duration in milliseconds of the settle animation after release.
     */
    private static final int SCROLL_DURATION = 250;

    /** Told when a slide starts and whether the row ended open or closed. */
    public interface OnSlideListener {
        void onSlideChanged(View view, int status);
    }

    private final ViewGroup contentLayout;
    private final View holder;
    private final Scroller scroller;
    private final int touchSlop;
    private OnSlideListener onSlideListener;

    /**
     * downX and downY hold where the gesture began and feed the slop test. lastX holds the
     * previous event's x, so each move scrolls by the finger's last step.
     */
    private int downX, downY, lastX;
    /**
     * Once sliding or vertical is set, the direction is fixed for the rest of the gesture.
     */
    private boolean sliding;
    private boolean vertical;

    /** Moves the row one animation frame along the scroller's path until it has arrived. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                // The runnable reposts itself until computeScrollOffset reports the animation
                // finished.
                postOnAnimation(this);
            }
        }
    };

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The inflated layout must contain view_content and holder; the two lookups below depend
        // on it.
        View.inflate(context, R.layout.slide_view_merge, this);
        contentLayout = (ViewGroup) findViewById(R.id.view_content);
        holder = findViewById(R.id.holder);
    }

    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        onSlideListener = listener;
    }

    /** Closes the row at once. */
    public void reset() {
        // Aborting first stops a running settle, so scrollStep cannot move the row again after the
        // reset.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    /**
     * Handles one touch event of a gesture that began on this row. A mostly horizontal move past
     * the touch slop starts a slide, which follows the finger between closed and fully open; on
     * release the row settles open if more than half the delete area shows, otherwise closed.
     * Returns true while the gesture is a slide, so the list does not treat it as a tap or scroll.
     */
    public boolean onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on a settling row stops it where it is, and the drag continues from that
                // offset.
                if (!scroller.isFinished()) scroller.abortAnimation();
                downX = x;
                downY = y;
                sliding = false;
                vertical = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!sliding && !vertical) {
                    int dx = Math.abs(x - downX);
                    int dy = Math.abs(y - downY);
                    // With touchSlop 16, dx 20 and dy 5 start a slide. dx 10 and dy 20 mark the
                    // gesture vertical, and the row ignores the rest of it.
                    if (dx > touchSlop && dx > dy) {
                        sliding = true;
                        notifyStatus(SLIDE_STATUS_START_SCROLL);
                    } else if (dy > touchSlop) {
                        vertical = true;
                    }
                }
                if (sliding) {
                    // A finger moving left makes x smaller, which raises scrollX and uncovers the
                    // holder on the right.
                    int scrollX = getScrollX() - (x - lastX);
                    // The offset is clamped to the holder: with a 200 px holder, -30 becomes 0 and
                    // 250 becomes 200.
                    scrollTo(Math.max(0, Math.min(scrollX, holder.getWidth())), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    // With a 200 px holder, an offset of 101 settles open at 200, while 100
                    // settles closed at 0.
                    int target = getScrollX() > holder.getWidth() / 2 ? holder.getWidth() : 0;
                    smoothScrollTo(target);
                    // The final status is reported at once, before the animation has moved the
                    // row.
                    notifyStatus(target == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
                }
                break;
        }
        // lastX is updated on every event, including the down, so the first move measures from the
        // down point.
        lastX = x;
        return sliding;
    }

    private void notifyStatus(int status) {
        if (onSlideListener != null) onSlideListener.onSlideChanged(this, status);
    }

    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
        postOnAnimation(scrollStep);
    }
}
