package com.privotra.newsroom.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel holding an inflated layout, shown inside a view group next to a rect (below it, kept
 * within the group) at the size it is given.
 */
public class PopoverView extends FrameLayout {

    public interface PopoverViewDelegate {
        void popoverViewWillShow(PopoverView view);

        void popoverViewDidShow(PopoverView view);

        void popoverViewWillDismiss(PopoverView view);

        void popoverViewDidDismiss(PopoverView view);
    }

    private PopoverViewDelegate delegate;
    private Point contentSize = new Point(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public PopoverView(Context context, int layoutId) {
        super(context);
        inflate(context, layoutId, this);
        // Touches on the panel stay in it.
        setClickable(true);
    }

    public void setDelegate(PopoverViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setContentSizeForViewInPopover(Point size) {
        contentSize = size;
    }

    /**
     * The rect is in window coordinates, as getFrameForView gives it. The arrow direction and the
     * animation are not drawn.
     */
    public void showPopoverFromRectInViewGroup(ViewGroup group, Rect rect, int arrowDirection, boolean animated) {
        if (delegate != null)
            delegate.popoverViewWillShow(this);
        Rect groupFrame = getFrameForView(group);
        int x = rect.centerX() - groupFrame.left - contentSize.x / 2;
        setX(Math.max(0, Math.min(x, groupFrame.width() - contentSize.x)));
        setY(rect.bottom - groupFrame.top);
        group.addView(this, new ViewGroup.LayoutParams(contentSize.x, contentSize.y));
        if (delegate != null)
            delegate.popoverViewDidShow(this);
    }

    public void dissmissPopover(boolean animated) {
        if (delegate != null)
            delegate.popoverViewWillDismiss(this);
        ((ViewGroup) getParent()).removeView(this);
        if (delegate != null)
            delegate.popoverViewDidDismiss(this);
    }

    public static Rect getFrameForView(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
