/*
 * A Button that shows a pressed color while touched and an up color (transparent by default)
 * otherwise, and locks itself briefly after each click. The touch listener swaps between downColor
 * and upColor. The wrapped click listener disables the button, runs the caller's listener, then
 * posts actionUpTask, which restores upColor and re-enables the button after CLICK_DELAY ms. While
 * roundCorner is true, every background color change is ignored.
 */
package com.privotra.newsroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.privotra.newsroom.R;

public class CusButton extends Button {
    private int upColor, downColor, borderColor;
    private boolean roundCorner;

    private Runnable actionUpTask;
    private Rect textBound;
    public static final int CLICK_DELAY = 500;
    private Paint paint;
    public boolean useCustomDraw;

    public CusButton(Context context) {
        super(context);
        init();
    }

    public CusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        downColor = getContext().getResources().getColor(R.color.newsroom_image_button_clicked);
        upColor = Color.TRANSPARENT;
        // setText also creates this Rect lazily and can run before init, so an existing one is
        // kept.
        if (textBound == null) {
            textBound = new Rect();
        }
        setBackgroundColor(upColor);

        // Runnable which run after click action to set original color
        actionUpTask = () -> {
            setBackgroundColor(upColor);
            setEnabled(true);
        };

        // Shows the pressed color while the button is touched
        setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setBackgroundColor(downColor);

            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                setBackgroundColor(upColor);
            }

            // Returning false lets the event continue to the normal click handling, so click
            // listeners still fire.
            return false;
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!useCustomDraw){
            super.onDraw(canvas);
        }else{
            // Centers the text using bounds measured in setText, with integer division: a 200x100
            // view and 80x20 text give x=60 and baseline y=60.
            canvas.drawText(getText().toString(),
                    (getWidth() - textBound.width()) / 2,
                    (getHeight() + textBound.height()) / 2,
                    getPaint());
        }

        // The paint exists only after setBorderColor, and the border is drawn after the text, on
        // top of it.
        if(paint != null){
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    public void setEnabled(boolean enabled, int textColor){
        setEnabled(enabled);
        setTextColor(textColor);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l == null) {
            super.setOnClickListener(null);
            return;
        }
        // While disabled, further taps are not delivered; actionUpTask re-enables the button after
        // 500 ms.
        super.setOnClickListener(view -> {
            // Disable to prevent repeated clicks
            setEnabled(false);

            // Use listener argument as normal
            l.onClick(view);

            // Delay undo above procedure
            postDelayed(actionUpTask, CLICK_DELAY);
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The requested buffer type is dropped. The bounds use the current paint, so a later text
        // size change is not reflected until setText runs again.
        super.setText(text, BufferType.NORMAL);
        if (textBound == null) {
            textBound = new Rect();
        }
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBound);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Custom drawing passes getPaint() to drawText, so the color must be set on that paint for
        // the new color to show.
        if (useCustomDraw) {
            getPaint().setColor(color);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // With roundCorner set, both the pressed and up colors are suppressed and the existing
        // background stays.
        if (!roundCorner) {
            super.setBackgroundColor(color);
        }
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        if(paint == null){
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
        }
        paint.setColor(borderColor);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setDownColor(int downColor) {
        // Takes effect at the next ACTION_DOWN, whereas setUpColor applies immediately.
        this.downColor = downColor;
    }

    public void setDownColorId(int downColorId) {
        this.downColor = getContext().getResources().getColor(downColorId);
    }

    public void setUpColor(int upColor) {
        this.upColor = upColor;
        setBackgroundColor(upColor);
    }

    public void setUpColorId(int upColorId) {
        setUpColor(getContext().getResources().getColor(upColorId));
    }

    public boolean isRoundCorner() {
        return roundCorner;
    }

    public void setRoundCorner(boolean roundCorner) {
        // Only triggers a redraw; the background already set is kept until the next color change.
        this.roundCorner = roundCorner;
        invalidate();
    }
}
