/*
 * Builds the about screen from the aboutus string array. Entry 0 fills the description, entries 1
 * and 2 frame a contact block that adds two fixed lines, and entry 3 fills the second contact
 * view.
 */
package com.mobile.android.taxnotification.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;

public class AboutFragment extends Fragment {
    public static Fragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_about, viewGroup, false);
        // The array needs at least four entries; a shorter one throws
        // ArrayIndexOutOfBoundsException below.
        String[] about = getResources().getStringArray(R.array.aboutus);
        // The block reads about[1], a line with the fixed name, a blank line, the alliance line,
        // two blank lines, then about[2].
        SpannableString contactText = new SpannableString(String.format("%s \n %s\n\n %s\n\n\n%s", about[1], "CA. Alex Sample & Team", "Ledgerly is a member of Acme Finance Alliance", about[2]));
        // Bolds exactly the characters of about[1], the block's first line.
        contactText.setSpan(new StyleSpan(Typeface.BOLD), 0, about[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offset 50 is absolute: with the 22 characters of about[1] it is where the alliance line
        // starts, which is bold to the end; the fixed parts add 76 characters, so the range fits.
        contactText.setSpan(new StyleSpan(Typeface.BOLD), 50, contactText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textViewDetails = (TextView) view.findViewById(R.id.description);
        TextView textViewContact1 = (TextView) view.findViewById(R.id.contact_primary);
        TextView textViewContact2 = (TextView) view.findViewById(R.id.contact_secondary);
        // The trailing newline leaves a blank line under the description.
        textViewDetails.setText(String.format("%s\n", about[0]));
        textViewContact1.setText(contactText);
        textViewContact2.setText(about[3]);
        return view;
    }
}
