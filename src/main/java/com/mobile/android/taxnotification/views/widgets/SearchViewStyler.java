/*
 * Restyles the child views of a support-library SearchView, found by their resource ids. Settings
 * are collected on the styler, three of them through chainable setters, and apply copies each one
 * that differs from its default onto the given view. Colour and icon fields hold resource ids, and
 * 0 means leave as is; inputType uses Integer.MIN_VALUE for the same purpose, since 0 is a real
 * input type. apply can be called on several SearchViews because resources is refreshed from each
 * one.
 */
package com.mobile.android.taxnotification.views.widgets;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;

public class SearchViewStyler {

    protected TextView.OnEditorActionListener editorActionListener;
    protected boolean useStyledHint = false;
    protected Resources resources;
    protected boolean showSearchButtonIcon = false;
    protected int plateBackground = 0;
    protected int submitButtonEnabled = 0;
    protected int magIconResId = 0;
    protected int voiceIconResId = 0;
    protected int textColor = 0;
    protected int hintColor = 0;
    protected String hintText = "";
    protected int hintResId = 0;
    protected int inputType = Integer.MIN_VALUE;
    protected int closeIconResId = 0;

    /**
     * Takes a drawable resource id, applied as the background of the search_plate view.
     */
    public SearchViewStyler setPlateBackground(int plateBackground) {
        this.plateBackground = plateBackground;
        return this;
    }

    public SearchViewStyler setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    /**
     * Takes a colour resource id, not a colour value; apply resolves it with Resources.getColor.
     */
    public SearchViewStyler setHintColor(int color) {
        this.hintColor = color;
        return this;
    }

    @SuppressLint("NewApi")
    public void apply(SearchView searchView) {

        // A null view is ignored without error.
        if (searchView == null) return;

        resources = searchView.getContext().getResources();

        if (plateBackground != 0) {
            View v = searchView.findViewById(R.id.search_plate);
            v.setBackgroundResource(plateBackground);
        }

        if (voiceIconResId != 0) {
            ImageView voiceBtn = (ImageView) searchView.findViewById(R.id.search_voice_btn);
            voiceBtn.setImageResource(voiceIconResId);
        }

        if (closeIconResId != 0) {
            ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
            closeBtn.setImageResource(closeIconResId);
        }

        TextView searchTextView = (TextView) searchView.findViewById(R.id.search_src_text);

        if (submitButtonEnabled != 0) {
            searchView.setSubmitButtonEnabled(true);
            searchView.findViewById(R.id.submit_area);
        }

        if (textColor != 0) {
            searchTextView.setTextColor(resources.getColor(textColor));
        }

        if (hintColor != 0) {
            searchTextView.setHintTextColor(resources.getColor(hintColor));
        }

        // Any value above the MIN_VALUE sentinel is applied, including 0.
        if (inputType > Integer.MIN_VALUE) {
            searchTextView.setInputType(inputType);
        }

        if (magIconResId != 0) {
            ImageView magIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);

            // Only in this mode is the hint rebuilt; hintResId, when set, overrides hintText.
            if (useStyledHint) {
                Drawable icon = ContextCompat.getDrawable(searchView.getContext(), magIconResId);

                // Icon size follows the text: a text size of 40px gives a 50px square.
                int px = (int) (searchTextView.getTextSize() * 1.25f);
                icon.setBounds(0, 0, px, px);
                if (hintResId != 0) {
                    hintText = resources.getString(hintResId);
                }

                StyleSpan bold = new StyleSpan(Typeface.BOLD);
                SpannableStringBuilder boldHint = new SpannableStringBuilder(hintText);
                // The bold span covers the whole hint; an empty hint gets a zero-length span.
                boldHint.setSpan(bold, 0, hintText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                searchTextView.setHint(boldHint);

                // Collapses the magnifier view to zero by zero so it takes no room in its
                // LinearLayout parent.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
                magIcon.setLayoutParams(lp);
                magIcon.setImageDrawable(icon);
            }

            // Reuses the magnifier resource for the search button, so this takes effect only when
            // magIconResId is also set.
            if (showSearchButtonIcon) {
                ImageView submitBtn = (ImageView) searchView.findViewById(R.id.search_button);
                submitBtn.setImageResource(magIconResId);
            }
        }

        if (editorActionListener != null) {
            searchTextView.setOnEditorActionListener(editorActionListener);
        }
    }
}
