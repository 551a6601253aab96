/*
 * Builds a compound label or button out of a RelativeLayout. A TextView is always created first
 * and centred, an ImageView exists only after setImage receives an id, and a CusImageButton
 * overlay is added on demand to take clicks. XML attributes are read once in the constructor and
 * routed to the same public setters and layout methods that callers use later. The layout methods
 * replace the image's LayoutParams wholesale, so margins or sizes set before them are lost. The
 * label keeps the id R.id.title, which the image rules anchor to.
 */
package com.callavia.cricfit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavia.cricfit.R;

/**
 * RelativeLayout with a centred label, an image view created by a non-zero setImage while there
 * is none (setImage(0) drops it), and an optional full-size click overlay added last so it sits
 * on top of both.
 */
public class TextImageButton extends RelativeLayout {

    /**
     * Created in every constructor before any attribute is read, so the label methods use it
     * without a null check.
     */
    protected TextView textView;
    /**
     * Null until setImage creates it, and null again after setImage(0) removes it; the layout,
     * margin-setter and tint methods check for null and do nothing when it is absent.
     */
    protected ImageView imageView;
    /**
     * Created by the first becomeButton call and then reused. While it is null, performClick
     * returns false and setEnabledButton is ignored.
     */
    protected CusImageButton buttonLayer;

    /**
     * Mirrors the last id given to setImage; it is reset to 0 when setImage(0) removes the image.
     */
    protected int imageResId;

    protected int backgroundColor;

    /**
     * Code-created instances get only the default label; no attributes are read.
     */
    public TextImageButton(Context context) {
        super(context);
        init(context);
    }

    public TextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context) {
        commonTextViewSetup();
    }

    protected void init(Context context, AttributeSet attrs) {
        commonTextViewSetup();
        processAttributeSet(context, attrs);
    }

    /**
     * Applies each TextImageButton attribute present on the tag. getIndexCount and getIndex visit
     * only attributes that were actually set, so an absent attribute leaves the defaults from
     * commonTextViewSetup in place.
     */
    protected void processAttributeSet(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImageButton);

        int typedArrayIndexCount = typedArray.getIndexCount();

        // Attributes arrive in index order, so the image is created before the tint, layout
        // and margin cases that follow it. Those cases only take effect when the image attribute
        // is also set.
        for (int i = 0; i < typedArrayIndexCount; i++) {
            int attr = typedArray.getIndex(i);

            switch (attr) {
                case R.styleable.TextImageButton_text:
                    textView.setText(typedArray.getString(attr));
                    break;
                case R.styleable.TextImageButton_textSize:
                    // The size is applied in raw pixels because getDimensionPixelSize has already
                    // converted sp or dp; passing it as sp would scale it a second time.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            typedArray.getDimensionPixelSize(attr, getResources().getDimensionPixelSize(R.dimen.bottom_bar_text_size)));
                    break;
                case R.styleable.TextImageButton_textColor:
                    textView.setTextColor(typedArray.getColor(attr, Color.WHITE));
                    break;
                case R.styleable.TextImageButton_textAppearance:
                    textView.setTextAppearance(context, typedArray.getInteger(attr, 0));
                    break;
                case R.styleable.TextImageButton_image:
                    // A zero id means the reference did not resolve; it is skipped so that no
                    // image view without a drawable is created.
                    int resId = typedArray.getResourceId(attr, 0);
                    if (resId != 0) {
                        setImage(resId);
                    }
                    break;
                case R.styleable.TextImageButton_imageTint:
                    // Without an earlier image attribute there is no image view, and the tint is
                    // dropped.
                    if (imageView != null) {
                        imageView.setColorFilter(typedArray.getColor(attr, Color.WHITE));
                    }
                    break;
                case R.styleable.TextImageButton_imageAboveText:
                    if (typedArray.getBoolean(attr, false)) {
                        becomeImageAboveTextLabel();
                    }
                    break;
                case R.styleable.TextImageButton_imageBelowText:
                    if (typedArray.getBoolean(attr, false)) {
                        becomeImageBelowTextLabel();
                    }
                    break;
                case R.styleable.TextImageButton_pageViewLabel:
                    if (typedArray.getBoolean(attr, false)) {
                        // Uses the image-above-text layout and also clears the background.
                        becomePageViewLabel();
                    }
                    break;

                case R.styleable.TextImageButton_alignImageRight:
                    if (typedArray.getBoolean(attr, false)) {
                        alignImageToRight();
                    }
                    break;

                case R.styleable.TextImageButton_alignImageCenter:
                    if (typedArray.getBoolean(attr, false)) {
                        alignImageToCenter();
                    }
                    break;

                case R.styleable.TextImageButton_backgroundColor:
                    setBackgroundColor(typedArray.getColor(attr, Color.TRANSPARENT));
                    break;

                case R.styleable.TextImageButton_imageMargin:
                    // One dimension is applied to all four image margins. Because margin
                    // attributes come after the alignment ones, they survive alignImage
                    // replacing the image's params.
                    int padding = typedArray.getDimensionPixelSize(attr, 0);
                    setImageMargin(padding, padding, padding, padding);
                    break;

                case R.styleable.TextImageButton_imageMarginLeft:
                    // A single-side margin overwrites only that side, so applying imageMargin and
                    // then imageMarginLeft gives equal margins with a different left one.
                    setImageMarginLeft(typedArray.getDimensionPixelSize(attr, 0));
                    break;

                case R.styleable.TextImageButton_imageMarginTop:
                    setImageMarginTop(typedArray.getDimensionPixelSize(attr, 0));
                    break;

                case R.styleable.TextImageButton_imageMarginRight:
                    setImageMarginRight(typedArray.getDimensionPixelSize(attr, 0));
                    break;

                case R.styleable.TextImageButton_imageMarginBottom:
                    setImageMarginBottom(typedArray.getDimensionPixelSize(attr, 0));
                    break;
                default:
                    break;
            }
        }

        // Recycled after the loop so the shared TypedArray can be reused; no attribute may be read
        // after this point.
        typedArray.recycle();
    }

    /**
     * Creates the label and adds it as the first child, centred and wrap-content, with the
     * bottom-bar text size and white as defaults that attributes may override.
     */
    protected void commonTextViewSetup() {
        textView = new TextView(getContext());

        RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // This id is the anchor for the ABOVE, BELOW and left- or right-of rules that the image
        // methods add.
        textView.setId(R.id.title);
        textView.setLayoutParams(textViewLp);
        // The size is set in pixels from a dimension resource, matching how the textSize attribute
        // is applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bottom_bar_text_size));
        textView.setTextColor(Color.WHITE);

        // View.setTextAlignment exists only from API 17, so older devices centre the label through
        // gravity instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

        addView(textView);
    }

    /**
     * Pins the label to the bottom and lets the image fill the space above it. The image is
     * MATCH_PARENT but held ABOVE the label, so its height is the parent's height minus the
     * label's. Both views get fresh params, which discards earlier margins, sizes and alignment.
     * Does nothing when there is no image.
     */
    public void becomeImageAboveTextLabel() {
        if (imageView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ABOVE, textView.getId());

            imageView.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            textView.setLayoutParams(params);

            requestLayout();
        }
    }

    /**
     * Mirror of the image-above-text layout: the label is pinned to the top and the image fills
     * the space below it. Both sets of params are replaced, and the method does nothing without an
     * image.
     */
    public void becomeImageBelowTextLabel() {
        if (imageView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.BELOW, textView.getId());

            imageView.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            textView.setLayoutParams(params);

            requestLayout();
        }
    }

    /**
     * Without an image only the background change takes place.
     */
    public void becomePageViewLabel() {
        becomeImageAboveTextLabel();

        setBackground(null);
    }

    /**
     * Rearranges the children for the requested content and then installs the click overlay. With
     * both flags the image-above-text layout is used. With text only, the image view is removed
     * and the label fills the parent. With image only, the label is removed and the image fills
     * the parent. With neither flag nothing moves.
     */
    public void becomeButton(boolean haveText, boolean haveImage, OnClickListener onClickListener) {
        if (haveImage && haveText) {
            becomeImageAboveTextLabel();
        } else if (haveText) {
            removeView(imageView);

            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            textView.setLayoutParams(params);
        } else if (haveImage) {
            removeView(textView);

            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            imageView.setLayoutParams(params);
        }

        // The overlay is added after any removals, so it stays the last child.
        becomeButton(onClickListener);
    }

    /**
     * Repeated calls keep one overlay and only replace its listener.
     */
    public void becomeButton(OnClickListener onClickListener) {
        if (buttonLayer == null) {
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            buttonLayer = new CusImageButton(getContext());
            buttonLayer.setLayoutParams(params);
            // Added as the last child, so it is drawn above the label and image and receives
            // touches before them.
            addView(buttonLayer);
        }

        buttonLayer.setOnClickListener(onClickListener);
    }

    @Override
    public boolean performClick() {
        // Delegating to the overlay lets a programmatic click reach the listener set by
        // becomeButton; without an overlay nothing happens and false is returned.
        return buttonLayer == null ? false : buttonLayer.performClick();
    }

    /**
     * Replaces the image's params with wrap-content width and full height, the given verb relative
     * to the label (for example RelativeLayout.LEFT_OF) and CENTER_IN_PARENT.
     */
    public void imageCloseToText(int imageToTextRuleLeftOrRight) {
        if (imageView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            params.addRule(imageToTextRuleLeftOrRight, textView.getId());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            imageView.setLayoutParams(params);

            requestLayout();
        }
    }

    /**
     * Unlike the image methods, this adds a rule to the label's existing params instead of
     * replacing them, so rules from earlier calls accumulate. The anchor is the image's id
     * R.id.image.
     */
    public void textCloseToImage(int textToImageRuleLeftOrRight) {
        if (imageView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();

            params.addRule(textToImageRuleLeftOrRight, imageView.getId());
            textView.setLayoutParams(params);

            requestLayout();
        }
    }

    public void alignImageToCenter() {
        alignImage(RelativeLayout.CENTER_IN_PARENT);
    }

    public void alignImageToLeft() {
        alignImage(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public void alignImageToRight() {
        alignImage(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * Gives the image wrap-content width, full height and the single given parent rule. Earlier
     * margins or size on the old params are dropped, so margin setters must be called afterwards.
     */
    public void alignImage(int alignment) {
        if (imageView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            params.addRule(alignment);

            imageView.setLayoutParams(params);

            requestLayout();
        }
    }

    /**
     * On first use, creates the image view left-aligned at full height with adjustViewBounds, so
     * its width follows the drawable's aspect ratio. Later calls reuse the view and only swap the
     * drawable. A zero id with an existing image removes the view and clears the field, so the
     * null-checking methods skip image work afterwards.
     */
    public void setImage(int imgResId) {
        if (imgResId == 0 && imageView != null) {
            removeView(imageView);
            imageView = null;
            imageResId = 0;
            return;
        }

        if (imageView == null) {
            imageView = new ImageView(getContext());

            RelativeLayout.LayoutParams imageViewLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            imageViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageView.setLayoutParams(imageViewLp);
            imageView.setAdjustViewBounds(true);
            imageView.setId(R.id.image);

            addView(imageView);
        }

        imageView.setImageResource(imgResId);
        imageResId = imgResId;
    }

    /**
     * Writes into the image's current params; a later alignImage or become call replaces those
     * params and resets the size.
     */
    public void setImageSize(int width, int height) {
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        requestLayout();
    }

    /**
     * Margin setters do nothing without an image and do not request layout; changes show on the
     * next layout pass.
     */
    public void setImageMargin(int left, int top, int right, int bottom) {
        if (imageView != null) {
            RelativeLayout.LayoutParams imageViewLp = (LayoutParams) imageView.getLayoutParams();
            imageViewLp.setMargins(left, top, right, bottom);
        }
    }

    public void setImageMarginLeft(int margin) {
        if (imageView != null) {
            RelativeLayout.LayoutParams imageViewLp = (LayoutParams) imageView.getLayoutParams();
            imageViewLp.leftMargin = margin;
        }
    }

    public void setImageMarginTop(int margin) {
        if (imageView != null) {
            RelativeLayout.LayoutParams imageViewLp = (LayoutParams) imageView.getLayoutParams();
            imageViewLp.topMargin = margin;
        }
    }

    public void setImageMarginRight(int margin) {
        if (imageView != null) {
            RelativeLayout.LayoutParams imageViewLp = (LayoutParams) imageView.getLayoutParams();
            imageViewLp.rightMargin = margin;
        }
    }

    public void setImageMarginBottom(int margin) {
        if (imageView != null) {
            RelativeLayout.LayoutParams imageViewLp = (LayoutParams) imageView.getLayoutParams();
            imageViewLp.bottomMargin = margin;
        }
    }

    /**
     * Reads the image's current params, so the value is whatever the last setter or attribute
     * wrote since those params were last replaced.
     */
    public int getImageMarginLeft() {
        RelativeLayout.LayoutParams imageViewLp = (LayoutParams) imageView.getLayoutParams();
        return imageViewLp.leftMargin;
    }

    public int getImageMarginTop() {
        RelativeLayout.LayoutParams imageViewLp = (LayoutParams) imageView.getLayoutParams();
        return imageViewLp.topMargin;
    }

    public int getImageMarginRight() {
        RelativeLayout.LayoutParams imageViewLp = (LayoutParams) imageView.getLayoutParams();
        return imageViewLp.rightMargin;
    }

    public int getImageMarginBottom() {
        RelativeLayout.LayoutParams imageViewLp = (LayoutParams) imageView.getLayoutParams();
        return imageViewLp.bottomMargin;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageColorFilter(int color) {
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    /**
     * Forwards the value to the label's gravity, so callers pass Gravity constants, and
     * getTextAlignment returns that gravity.
     */
    @Override
    public void setTextAlignment(int textAlignment) {
        textView.setGravity(textAlignment);
    }

    @Override
    public int getTextAlignment() {
        return textView.getGravity();
    }

    /**
     * Switches the overlay with its forceDisabled and forceEnabled methods; ignored until
     * becomeButton has been called.
     */
    public void setEnabledButton(boolean enabledButton) {
        if (buttonLayer != null) {
            if (!enabledButton) {
                buttonLayer.forceDisabled();
            } else {
                buttonLayer.forceEnabled();
            }
        }
    }

    public boolean isEnabledButton() {
        return buttonLayer.isEnabled();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public int getTextColor() {
        return textView.getCurrentTextColor();
    }

    /**
     * Takes pixels, unlike TextView.setTextSize(float), which takes sp; this matches getTextSize,
     * which also returns pixels.
     */
    public void setTextSize(float textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public float getTextSize() {
        return textView.getTextSize();
    }

    public void setTextStyle(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public Typeface getTextStyle() {
        return textView.getTypeface();
    }
}
