/*
 * Adds a toolbar, inflated from layout_toolbar_settings with its title in the icons colour, to an
 * activity whose screen shows a list. The context must be an Activity, since both paths look views
 * up through it. On Ice Cream Sandwich and later the toolbar is inserted first in the LinearLayout
 * that holds the android.R.id.list view; on older versions the content frame is rebuilt with the
 * list padded below the toolbar.
 */
package com.mobile.android.taxnotification.views.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.android.taxnotification.R;

public class ToolbarHelper {

    public static Toolbar inflateToolbar(final Context context) {

        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        Toolbar toolbar;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LinearLayout root = (LinearLayout) activity.findViewById(android.R.id.list).getParent();
            // Inflated against root for its layout params but not attached, so addView can place
            // it at index 0 above the list.
            toolbar = (Toolbar) LayoutInflater.from(context).inflate(R.layout.layout_toolbar_settings,
                    root, false);
            toolbar.setTitleTextColor(context.getResources().getColor(R.color.icons));
            root.addView(toolbar, 0);
        } else {
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            // Takes the first child of the content frame to be the ListView.
            ListView content = (ListView) root.getChildAt(0);

            // Children are removed so the list and toolbar can be added back in a set order.
            root.removeAllViews();

            toolbar = (Toolbar) LayoutInflater.from(context).inflate(R.layout.layout_toolbar_settings,
                    root, false);

            toolbar.setTitleTextColor(context.getResources().getColor(R.color.icons));

            int height;
            TypedValue tv = new TypedValue();
            // Pads by the theme's action bar size, or by the large toolbar height dimension when
            // the theme does not define it.
            if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                height = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            } else {
                height = (int) context.getResources().getDimension(R.dimen.action_toolbar_height_large);
            }

            content.setPadding(0, height, 0, 0);

            root.addView(content);
            // Added after the list so the frame draws it on top of the list's padded area.
            root.addView(toolbar);
        }
        return toolbar;
    }
}
