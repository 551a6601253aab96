/*
 * Button that shows a pressed colour on touch, blocks repeat clicks for half a second, and can
 * draw its own centred text and a stroked border. Touch events switch the background between
 * downColor and upColor. The wrapped click listener disables the button, runs the caller's
 * listener, then posts actionUpTask to restore the up colour and re-enable it. With roundCorner
 * set, setBackgroundColor does nothing, so the background no longer changes.
 */
package com.callavia.cricfit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.callavia.cricfit.R;

public class CusButton extends Button {
    /**
     * Milliseconds the button stays disabled after a click.
     */
    public static final int CLICK_DELAY = 500;

    /**
     * When true, onDraw draws only the text, centred using textBound, instead of the standard
     * button drawing.
     */
    public boolean useCustomDraw;
    private Paint paint;
    private Rect textBound;

    private int downColor;
    private int upColor;
    private boolean roundCorner;
    private Runnable actionUpTask;

    private int borderColor;

    public CusButton (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public CusButton (Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CusButton (Context context) {
        super(context);

        init();
    }

    private void init() {
        downColor = this.getContext().getResources().getColor(R.color.image_button_clicked);
        upColor = Color.TRANSPARENT;

        // setText can run from the superclass constructor before this method, so the bounds may
        // already exist.
        if (textBound == null)
            textBound = new Rect();

        setBackgroundColor(upColor);

        actionUpTask = () -> {
            setBackgroundColor(upColor);
            setEnabled(true);
        };

        // Returning false lets normal click handling still see the event; down paints downColor,
        // while up, cancel or hover-exit restore upColor.
        setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                setBackgroundColor(downColor);
            else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL ||
                    event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
                setBackgroundColor(upColor);
            return false;
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!useCustomDraw)
            super.onDraw(canvas);
        else
            canvas.drawText(getText().toString(), (getWidth() - textBound.width())/2,
                    (getHeight()  + textBound.height()) / 2, getPaint());

        // The border paint exists only after setBorderColor has been called.
        if (paint != null)
            canvas.drawRect(0,0,getWidth(),getHeight(),paint);
    }

    public void setEnabled(boolean enabled, int textColor) {
        setEnabled(enabled);
        setTextColor(textColor);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // Disabling before calling l stops a second tap from firing until CLICK_DELAY has passed;
        // l must not be null.
        super.setOnClickListener(v -> {
            setEnabled(false);

            l.onClick(v);

            postDelayed(actionUpTask, CLICK_DELAY);
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The buffer type passed in is ignored; text is always stored as NORMAL.
        super.setText(text, BufferType.NORMAL);

        if (textBound == null)   // setText method will call before init()
            textBound = new Rect();

        // Bounds are measured again on every text change so custom drawing stays centred.
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBound);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);

        // The text paint colour is also set, because custom drawing paints with getPaint directly.
        if (useCustomDraw)
            getPaint().setColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (!roundCorner) {
            super.setBackgroundColor(color);
        }
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;

        // The paint is created on first use as a 5-pixel stroke outline; later calls only change
        // its colour.
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
        }

        paint.setColor(borderColor);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setDownColor(int downColor) {
        this.downColor = downColor;
    }

    public void setDownColorId (int colorId) {
        downColor = this.getContext().getResources().getColor(colorId);
    }

    public void setUpColor(int upColor) {
        this.upColor = upColor;
        setBackgroundColor(upColor);
    }

    public void setUpColorId (int colorId) {
        this.setUpColor(this.getContext().getResources().getColor(colorId));
    }

    public boolean isRoundCorner() {
        return roundCorner;
    }

    /**
     * Once set, setBackgroundColor calls, including touch feedback and setUpColor, leave the
     * background unchanged.
     */
    public void setRoundCorner(boolean roundCorner) {
        this.roundCorner = roundCorner;
        invalidate();
    }
}
