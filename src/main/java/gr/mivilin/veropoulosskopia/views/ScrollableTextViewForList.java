/*
 * TextView for use inside scrolling parents: once it handles a touch event, it asks its parent not
 * to intercept the rest of that gesture, so the text can scroll itself.
 */
package gr.mivilin.veropoulosskopia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ScrollableTextViewForList extends TextView {
    public ScrollableTextViewForList(Context context) {
        super(context);

    }

    public ScrollableTextViewForList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableTextViewForList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = super.dispatchTouchEvent(event);
        // The request goes up the parent chain, so a list or scroll container above does not take
        // over this gesture.
        if (ret && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return ret;
    }
}
