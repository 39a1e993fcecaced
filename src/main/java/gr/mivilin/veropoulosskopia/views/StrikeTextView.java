/*
 * Base for text views that draw an extra strike over their text. It holds the stroke color, width,
 * offset and enabled flag, plus a Paint rebuilt from them. Subclasses give defaults through
 * setDefaultValues and draw the strike in drawStrikePaint, which onDraw calls after the normal
 * text drawing.
 */
package gr.mivilin.veropoulosskopia.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import gr.mivilin.veropoulosskopia.R;

public abstract class StrikeTextView extends TextView {
    private Paint mPaint;
    /**
     * Holds a color resource id; initPaint turns it into a color.
     */
    private int mStrikeColor;
    private float mStrokeWidthInPx;
    private float mOffsetInPx;
    private boolean mEnabled;

    public StrikeTextView(Context context) {
        super(context);
        // Defaults must be set before initPaint, because the paint reads the color id and stroke
        // width.
        setDefaultValues();
        initPaint(context);
    }

    public StrikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultValues();

        // XML attributes override enabled, offset and width; when one is missing, enabled falls
        // back to true and the dimensions fall back to the subclass dp defaults converted to
        // pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.strike_text_view);
        boolean enabled = a.getBoolean(R.styleable.strike_text_view_strikeEnabled, true);
        float offset = a.getDimension(R.styleable.strike_text_view_strikeOffset,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getDefaultOffset(), 
                        getResources().getDisplayMetrics()));
        float width = a.getDimension(R.styleable.strike_text_view_strikeWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getDefaultStrokeWidth(), 
                        getResources().getDisplayMetrics()));

        setStrikeEnabled(enabled);
        setStrikeOffset(offset);
        setStrokeWidth(width);

        // The typed array is recycled once all values are read.
        a.recycle();

        initPaint(context);
    }

    public StrikeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultValues();

        // TODO Read attr

        initPaint(context);
    }

    /**
     * Builds a new Paint each time, so any change to color or width replaces the old paint.
     */
    protected void initPaint(Context context) {
        Resources res = context.getResources();

        int strikeColor = res.getColor(mStrikeColor);

        mPaint = new Paint();
        mPaint.setColor(strikeColor);
        mPaint.setStrokeWidth(mStrokeWidthInPx);
        mPaint.setAntiAlias(true);
    }

    public int getStrikeColor() {
        return mStrikeColor;
    }

    /**
     * Takes a color resource id, not a raw color, since initPaint looks it up through the
     * resources.
     */
    public void setStrikeColor(int color) {
        mStrikeColor = color;
        initPaint(getContext());
        invalidate();
    }

    public float getStrokeWidth() {
        return mStrokeWidthInPx;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidthInPx = width;
        initPaint(getContext());
        invalidate();
    }

    public float getStrikeOffset() {
        return mOffsetInPx;
    }

    /**
     * The offset is used only when drawing, so no paint rebuild is needed here.
     */
    public void setStrikeOffset(float offset) {
        mOffsetInPx = offset;
        invalidate();
    }

    public boolean isStrikeEnabled() {
        return mEnabled;
    }

    public void setStrikeEnabled(boolean enabled) {
        mEnabled = enabled;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With the strike disabled, only the normal text is drawn.
        if(isStrikeEnabled()) {
            drawStrikePaint(canvas);
        }
    }

    protected Paint getStrokePaint() {
        return mPaint;
    }

    protected abstract void drawStrikePaint(Canvas canvas);

    protected abstract void setDefaultValues();
    protected abstract int getDefaultOffset();
    protected abstract int getDefaultStrokeWidth();
    protected abstract int getDefaultStrokeColor();
}
