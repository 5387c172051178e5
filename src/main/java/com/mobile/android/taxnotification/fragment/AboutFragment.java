package com.mobile.android.taxnotification.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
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

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_about, viewGroup, false);
        // Needs at least four entries; indices 0–3 are read below.
        String[] about = getResources().getStringArray(R.array.aboutus);
        SpannableString ss2 = new SpannableString(String.format("%s \n %s\n\n %s\n\n\n%s", about[1], "CA. Alex Sample & Team", "Ledgerly is a member of Acme Finance Alliance", about[2]));
        // StyleSpan(1) is Typeface.BOLD and 33 is SPAN_EXCLUSIVE_EXCLUSIVE; this bolds about[1].
        ss2.setSpan(new StyleSpan(1), 0, about[1].length(), 33);
        // Offset 50 is absolute: with the 22 characters of about[1] it is where the alliance line
        // starts, which is bold to the end; the fixed parts add 76 characters, so the range fits.
        ss2.setSpan(new StyleSpan(1), 50, ss2.length(), 33);
        TextView textViewDetails = (TextView) inflate.findViewById(R.id.description);
        TextView textViewContact1 = (TextView) inflate.findViewById(R.id.contact_primary);
        TextView textViewContact2 = (TextView) inflate.findViewById(R.id.contact_secondary);
        textViewDetails.setText(String.format("%s\n", about[0]));
        textViewContact1.setText(ss2);
        textViewContact2.setText(about[3]);
        return inflate;
    }
}
