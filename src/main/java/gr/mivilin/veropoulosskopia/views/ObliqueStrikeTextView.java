/*
 * Draws one diagonal strike from the top-left corner to the bottom-right corner of the view, each
 * end inset by the strike offset. The base class draws the text first and calls drawStrikePaint
 * only while the strike is enabled.
 */
package gr.mivilin.veropoulosskopia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import gr.mivilin.veropoulosskopia.R;

public class ObliqueStrikeTextView extends StrikeTextView {
    private static final int STROKE_WIDTH_DP = 2;

    private static final int OFFSET_DP = 12;
    private static final int STRIKE_COLOR = R.color.RedColor;

    public ObliqueStrikeTextView(Context context) {
        super(context);
    }

    public ObliqueStrikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObliqueStrikeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void setDefaultValues() {
        setStrikeColor(STRIKE_COLOR);
        setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                getResources().getDisplayMetrics()));
        setStrikeOffset(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OFFSET_DP,
                getResources().getDisplayMetrics()));
        setStrikeEnabled(true);
    }

    protected void drawStrikePaint(Canvas canvas) {
        // The same offset insets both axes, so a 200×100 px view with a 36 px offset gets a line
        // from (36,36) to (164,64).
        canvas.drawLine(getStrikeOffset(), getStrikeOffset(),
                getWidth() - getStrikeOffset(), getHeight() - getStrikeOffset(),
                getStrokePaint());
    }

    protected int getDefaultOffset() { return OFFSET_DP; };
    protected int getDefaultStrokeWidth() { return STROKE_WIDTH_DP; };
    protected int getDefaultStrokeColor() { return STRIKE_COLOR; };
}
