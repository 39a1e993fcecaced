/*
 * Draws a horizontal strike line through every rendered line of the text, on top of the normal
 * text drawing done by StrikeTextView. setDefaultValues supplies the width, offset and color, and
 * drawStrikePaint runs from the base onDraw while the strike is enabled. For each line it measures
 * the text on that line and draws a line slightly longer than that text, centred on the line.
 */
package gr.mivilin.veropoulosskopia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.utils.StringUtils;

public class ColoredStrikeThroughTextView extends StrikeTextView {
    /**
     * Sizes are in dp and are turned into pixels with the display density, so 4 dp becomes 12 px
     * at density 3.
     */
    private static final int STROKE_WIDTH_DP = 4;

    private static final int OFFSET_DP = 10;
    /**
     * This is a color resource id, not an ARGB value; StrikeTextView.initPaint resolves it through
     * the resources.
     */
    private static final int STRIKE_COLOR = R.color.RedColor;

    public ColoredStrikeThroughTextView(Context context) {
        super(context);
    }

    public ColoredStrikeThroughTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredStrikeThroughTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The base constructors call this before reading XML attributes, so in the two-argument
     * constructor attribute values then replace the offset, width and enabled flag set here.
     */
    protected void setDefaultValues() {
        setStrikeColor(STRIKE_COLOR);
        setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                getResources().getDisplayMetrics()));
        setStrikeOffset(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OFFSET_DP,
                getResources().getDisplayMetrics()));
        setStrikeEnabled(true);
    }

    protected void drawStrikePaint(Canvas canvas) {
        // Blank text draws no strike at all.
        if(!StringUtils.isBlank(getText().toString())) {
            Rect lineBounds = new Rect();
            getLineBounds(0, lineBounds);
            float spacingMultiplier = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                    getLineSpacingMultiplier() : 1;
            float spacingExtra = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                    getLineSpacingExtra() : 0;

            // This layout uses the first line's width only to find where each line starts and
            // ends, so each line's text can be measured on its own.
            StaticLayout layout = new StaticLayout(getText(), getPaint(), lineBounds.width(),
                    Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingExtra, false);

            boolean isMultiline = getLineCount() > 1;

            // The line extends past the text by the strike offset, capped at the padding on that
            // side; an offset of 30 px with 12 px of padding gives 12.
            float rightBoundsOffset =
                    getPaddingRight() >= getStrikeOffset() ? getStrikeOffset() : getPaddingRight();
            float leftBoundsOffset =
                    getPaddingLeft() >= getStrikeOffset() ? getStrikeOffset() : getPaddingLeft();

            int size = getLineCount();

            for(int i = 0; i < size; i++) {
                String fittedText;

                if(isMultiline) {
                    fittedText = getText().toString()
                          .substring(layout.getLineStart(i), layout.getLineEnd(i));
                    if(i > 0) {
                        getLineBounds(i, lineBounds);
                    }
                } else {
                    fittedText = getText().toString();
                }

                int txtWidth = getTextWidth(fittedText, getPaint());

                // The y is the line centre moved down by half the stroke width, and x runs from
                // the text's left minus the left extension to its measured width plus the right
                // extension.
                canvas.drawLine(lineBounds.left - leftBoundsOffset,
                        lineBounds.centerY() + getStrokeWidth() / 2,
                        lineBounds.left + txtWidth + rightBoundsOffset,
                        lineBounds.centerY() + getStrokeWidth() / 2, getStrokePaint());
            }
        }
    }

    private int getTextWidth(String text, Paint paint) {

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Adding the left bearing to the width gives the right edge of the glyphs measured from
        // the drawing origin.
        int width = bounds.left + bounds.width();
        return width;
    }

    protected int getDefaultOffset() { return OFFSET_DP; };
    protected int getDefaultStrokeWidth() { return STROKE_WIDTH_DP; };
    protected int getDefaultStrokeColor() { return STRIKE_COLOR; };
}
