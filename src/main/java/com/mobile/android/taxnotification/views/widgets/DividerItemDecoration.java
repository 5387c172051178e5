/*
 * Draws a divider drawable between the items of a RecyclerView laid out by a LinearLayoutManager.
 * The drawable comes from the theme's listDivider attribute. getItemOffsets reserves a gap the
 * size of the drawable before every item except adapter position 0, and onDrawOver paints the
 * drawable into that same gap after the children are drawn. The axis is read from the layout
 * manager on every call, so a parent with any other layout manager throws IllegalStateException.
 * When the theme gives no drawable, both methods leave the list untouched.
 */
package com.mobile.android.taxnotification.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
/**
 * Single-attribute array for obtainStyledAttributes, so the divider is read back at index 0.
 */
private static final int[] ATTRS = new int[]{ android.R.attr.listDivider };
private Drawable divider;
private int orientation;

public DividerItemDecoration(Context context, int orientation) {
    TypedArray attributes = context.obtainStyledAttributes(ATTRS);
    this.divider = attributes.getDrawable(0);
    // A TypedArray is recycled once its values are read.
    attributes.recycle();
    setOrientation(orientation);
}

/**
 * Reads listDivider through the attribute set and the theme; this constructor does not call
 * setOrientation.
 */
public DividerItemDecoration(Context context, AttributeSet attributeSet) {
    TypedArray attributes = context.obtainStyledAttributes(attributeSet, ATTRS);
    this.divider = attributes.getDrawable(0);
    attributes.recycle();
}

private int getLayoutOrientation(RecyclerView parent) {
    if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
        throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
    }
    return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
}

public void setOrientation(int orientation) {
    // Accepts only the two LinearLayoutManager constants; any other value throws and leaves the
    // stored orientation unchanged.
    if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
        throw new IllegalArgumentException("invalid orientation");
    }
    this.orientation = orientation;
}

@Override
public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    if (divider == null) {
        return;
    }
    // Position 0 gets no gap, so dividers sit only between items and never above the first one.
    if (parent.getChildPosition(view) < 1) {
        return;
    }
    if (getLayoutOrientation(parent) == LinearLayoutManager.VERTICAL) {
        // Vertical lists push each item down by the divider height; horizontal lists push it right
        // by the divider width.
        outRect.top = divider.getIntrinsicHeight();
    } else {
        outRect.left = divider.getIntrinsicWidth();
    }
}

@Override
public void onDrawOver(Canvas c, RecyclerView parent) {
    if (divider == null) {
        super.onDrawOver(c, parent);
        return;
    }

    // Vertical dividers span the parent's width inside its left and right padding.
    if (getLayoutOrientation(parent) == LinearLayoutManager.VERTICAL) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Skips adapter position 0, matching getItemOffsets, which gives the first item no offset.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildPosition(child) < 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int dividerHeight = divider.getIntrinsicHeight();
            int top = child.getTop() - lp.topMargin;
            // Example: a child top of 120 with a topMargin of 8 and a 2px divider gives bounds
            // from y 110 to 112, the gap getItemOffsets keeps above the item.
            divider.setBounds(left, top - dividerHeight, right, top);
            divider.draw(c);
        }
    } else {
        // Horizontal dividers span the parent's height inside its top and bottom padding, each
        // drawn in the strip just left of the child's left margin.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildPosition(child) < 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int dividerWidth = divider.getIntrinsicWidth();
            int left = child.getLeft() - lp.leftMargin;
            // Example: a child left of 200 with a leftMargin of 4 and a 3px wide divider gives x
            // bounds from 193 to 196.
            divider.setBounds(left - dividerWidth, top, left, bottom);
            divider.draw(c);
        }
    }
}
}
