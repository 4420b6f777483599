/*
 * Lets a list row react to a tap only if the finger lifts over the same row it went down on.
 * ACTION_DOWN records that row, move events are consumed without reaching the list, and an UP or
 * CANCEL over a different row is replaced by a cancel.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PressCancelListView extends ListView {
    public PressCancelListView(Context context) {
        super(context);
    }

    public PressCancelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressCancelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Row under the finger at the last ACTION_DOWN; compared against the row under the finger on
     * UP or CANCEL.
     */
    private int pressedPosition;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()&(MotionEvent.ACTION_MASK))
        {
            case MotionEvent.ACTION_DOWN:
            {
                pressedPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE:
            {
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                int position = pointToPosition((int)ev.getX(), (int)ev.getY());
                // Example: down on row 3, up on row 5 dispatches a copied event marked
                // ACTION_CANCEL instead of the UP, so no click fires; the copy is recycled after
                // use.
                if (position != pressedPosition) {
                    setPressed(false);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    invalidate();
                    return true;
                }
                return super.dispatchTouchEvent(ev);//send up event
                // returns the result of the default dispatch
            }
            default:
                return super.dispatchTouchEvent(ev);

        }
    }
}
