/*
 * Manages a spinning loading footer and a temporary placeholder footer on a ListView. show adds
 * the loading view as a non-selectable footer and starts an endless one-second rotation on its
 * rotating_icon child; hide stops the rotation and removes the footer, and the showing flag keeps
 * either from running twice in a row. setLoadingView must be called first, otherwise show and hide
 * do nothing. The placeholder pair is meant to bracket setAdapter.
 */
package com.mobile.android.taxnotification.views.widgets;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mobile.android.taxnotification.R;

public class LoadingIndicator {

    private boolean showing;
    private View placeholderView = null;
    private View loadingView = null;

    private ListView listView = null;

    private ImageView rotatingIcon = null;
    private Animation rotateAnimation = null;

    public LoadingIndicator(ListView listView) {
        this.listView = listView;
        // Pivot at half the icon's own width and height, so it spins around its centre.
        this.rotateAnimation =  new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f
                ,Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
    }

    public void show() {
        // Repeated show calls while showing add no second footer.
        if (loadingView != null && !showing) {
            listView.addFooterView(loadingView, null, false);
            rotatingIcon = (ImageView) loadingView.findViewById(R.id.rotating_icon);
            rotatingIcon.startAnimation(rotateAnimation);
            showing = true;
        }
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void attachPlaceholder(ListAdapter adapter) {
        placeholderView = new View(listView.getContext());
        // Added with no data and not selectable, so it never acts as a clickable row.
        listView.addFooterView(placeholderView, null, false);
    }

    public void hide() {
        if (loadingView != null && showing) {
            // rotatingIcon is set only by show, and showing is true only after show, so it is
            // non-null here.
            rotatingIcon.clearAnimation();
            listView.removeFooterView(loadingView);
            showing = false;
        }
    }

    public void detachPlaceholder(ListAdapter adapter) {
        listView.removeFooterView(placeholderView);
        placeholderView = null;
    }

    public boolean isShowing() {
        return showing;
    }

    public View getLoadingView() {
        return loadingView;
    }
}
