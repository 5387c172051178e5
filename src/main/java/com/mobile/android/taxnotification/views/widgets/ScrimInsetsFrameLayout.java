/*
 * FrameLayout that paints a scrim drawable over the system-window inset areas around its content,
 * such as behind a translucent status bar. initAttributes reads the drawable from the
 * insetForeground attribute and turns drawing off. fitSystemWindows stores each new inset
 * rectangle, turns drawing on when there is a scrim, asks for a redraw and tells an optional
 * OnInsetsCallback. draw then paints four strips, top, bottom, left and right, over the children.
 */
package com.mobile.android.taxnotification.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mobile.android.taxnotification.R;

public class ScrimInsetsFrameLayout extends FrameLayout {

    private OnInsetsCallback insetsCallback;

    private Drawable insetScrim;

    private Rect scrimBounds = new Rect();

    /**
     * Copy of the last insets from fitSystemWindows; null until the first call, and draw paints no
     * scrim until then.
     */
    private Rect insets;

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,  defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {

        // ScrimInsetsView_insetForeground is taken as the scrim drawable. It can be null when the
        // attribute is not set.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsView, defStyle, 0);
        if (styledAttributes == null) {
            return;
        }

        insetScrim = styledAttributes.getDrawable(R.styleable.ScrimInsetsView_insetForeground);
        styledAttributes.recycle();

        // No drawing until insets arrive; fitSystemWindows turns it on only when a scrim exists.
        setWillNotDraw(true);

    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (insets != null && insetScrim != null) {
            // Saved so restoreToCount undoes the translation below.
            int state = canvas.save();
            // Offsets the scroll so the strips stay at the view's visible edges while the content
            // scrolls.
            canvas.translate(getScrollX(), getScrollY());
            //top
            scrimBounds.set(0, 0, width, insets.top);
            insetScrim.setBounds(scrimBounds);
            insetScrim.draw(canvas);
            //bottom
            scrimBounds.set(0, height - insets.bottom, width, height);
            insetScrim.setBounds(scrimBounds);
            insetScrim.draw(canvas);
            //left
            scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
            insetScrim.setBounds(scrimBounds);
            insetScrim.draw(canvas);
            //right
            scrimBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
            insetScrim.setBounds(scrimBounds);
            insetScrim.draw(canvas);
            canvas.restoreToCount(state);
        }

    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {

        // Copied, so later changes to the caller's Rect do not move the scrim.
        this.insets = new Rect(insets);
        setWillNotDraw(insetScrim == null);
        ViewCompat.postInvalidateOnAnimation(this);
        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(insets);
        }
        // Returning true marks the insets as consumed by this view.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetScrim != null) {
            // Lets the drawable ask this view to redraw when its state changes; cleared on detach
            // so the drawable no longer refers to the view.
            insetScrim.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetScrim != null) {
            insetScrim.setCallback(null);
        }
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        this.insetsCallback = onInsetsCallback;
    }

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }
}
