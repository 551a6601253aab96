/*
 * Image button that gives press feedback by swapping its background between an up state and a down
 * state. Each state is either a Drawable or a colour, and the Drawable wins when both are set.
 * Releasing restores the up state and re-enables the button unless forceDisabled has locked it,
 * and a disabled button shows a fixed disabled colour. It also records the last image resource id,
 * an optional caption TextView assigned from outside, and alignment and scale values whose setters
 * request a redraw.
 */
package com.callavia.cricfit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavia.cricfit.R;

public class CusImageButton extends ImageButton {
    /**
     * Assigned directly by callers; while null, setCaptionText returns false and getCaptionText
     * returns null.
     */
    public TextView caption;
    /**
     * Holds the last id passed to setImageResource, zero before any call.
     */
    public int imageResId;

    private Drawable upDrawable;
    private Drawable downDrawable;
    private int downColor;
    private int upColor;
    private float imageAlignX;
    private float imageAlignY;
    private float imageScaleX;
    private float imageScaleY;
    /**
     * Set by forceDisabled so that a touch release does not re-enable the button; cleared by
     * forceEnabled.
     */
    private boolean forceDisabled;
    private Runnable actionUpTask;

    public CusImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public CusImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CusImageButton(Context context) {
        super(context);

        init();
    }

    private void init() {
        downColor = this.getContext().getResources().getColor(R.color.image_button_clicked);
        upColor = Color.TRANSPARENT;
        imageScaleX = 1f;
        imageScaleY = 1f;

        // Padding is cleared, and the image is centred and scaled down only if it does not fit.
        setPadding(0, 0, 0, 0);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundColor(upColor);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves click handling to the framework; a press shows the down
                // drawable if present, else the down colour.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (downDrawable != null)
                        setBackground(downDrawable);
                    else
                        setBackgroundColor(downColor);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL ||
                        event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
                    onActionUp();
                return false;
            }
        });
    }

    /**
     * Drawable takes priority over colour, the same order setEnabled uses; re-enabling is skipped
     * while forceDisabled is set.
     */
    private void onActionUp() {
        if (upDrawable != null)
            setBackground(upDrawable);
        else
            setBackgroundColor(upColor);

        if (!forceDisabled)
            setEnabled(true);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        imageResId = resId;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Enabling restores the up appearance; disabling replaces any up or down state with the
        // disabled colour resource.
        if (enabled) {
            if (upDrawable != null)
                setBackground(upDrawable);
            else
                setBackgroundColor(upColor);
        }
        else {
            setBackgroundResource(R.color.image_button_disabled);
        }
    }

    public void forceEnabled() {
        forceDisabled = false;
        setEnabled(true);
    }

    /**
     * Stays disabled through touch releases until forceEnabled is called, though a plain
     * setEnabled(true) still re-enables it.
     */
    public void forceDisabled() {
        forceDisabled = true;
        setEnabled(false);
    }

    public boolean setCaptionText(String text) {
        if (caption == null)
            return false;

        caption.setText(text);
        return true;
    }

    public String getCaptionText() {
        return (caption == null) ? null : caption.getText().toString();
    }

    /**
     * Values are divided by the current scale, so with scale 2 an align of 10 is stored as 5;
     * later scale changes do not rescale stored values.
     */
    public void setImageAlign(float x, float y) {
        imageAlignX = x / imageScaleX;
        imageAlignY = y / imageScaleY;
        invalidate();
    }

    public float getImageAlignX() {
        return imageAlignX;
    }

    public void setImageAlignX(float x) {
        imageAlignX = x / imageScaleX;
        invalidate();
    }

    public float getImageAlignY() {
        return imageAlignY;
    }

    public void setImageAlignY(float y) {
        imageAlignY = y / imageScaleY;
        invalidate();
    }

    public void setImageScale(float x, float y) {
        imageScaleX = x;
        imageScaleY = y;
        invalidate();
    }

    public float getImageScaleX() {
        return imageScaleX;
    }

    public void setImageScaleX(float sx) {
        imageScaleX = sx;
        invalidate();
    }

    public float getImageScaleY() {
        return imageScaleY;
    }

    public void setImageScaleY(float sy) {
        imageScaleY = sy;
        invalidate();
    }

    public int getDownColor() {
        return downColor;
    }

    /**
     * Clearing the drawable lets the colour apply, since the touch handler prefers the drawable;
     * the new colour shows on the next press.
     */
    public void setDownColor(int downColor) {
        this.downColor = downColor;
        this.downDrawable = null;   // to make setDownColor and setDownDrawable mutual exclusive
        invalidate();
    }

    public int getUpColor() {
        return upColor;
    }

    public void setUpColor(int upColor) {
        this.upColor = upColor;
        // The background is not reset here, so the new colour appears on the next release or
        // enable.
        this.upDrawable = null;   // to make setUpColor and setUpDrawable mutual exclusive
        invalidate();
    }

    public Drawable getDownDrawable() {
        return downDrawable;
    }

    /**
     * Used from the next press; passing null falls back to the down colour.
     */
    public void setDownDrawable(Drawable downDrawable) {
        this.downDrawable = downDrawable;
    }

    public Drawable getUpDrawable() {
        return upDrawable;
    }

    /**
     * Used from the next release or enable; passing null falls back to the up colour.
     */
    public void setUpDrawable(Drawable upDrawable) {
        this.upDrawable = upDrawable;
    }
}
