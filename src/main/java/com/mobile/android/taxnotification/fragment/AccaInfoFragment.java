/*
 * Shows the fragment_acca_info layout as it is, with no data, state or listeners.
 */
package com.mobile.android.taxnotification.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.android.taxnotification.R;

public class AccaInfoFragment extends Fragment {
    public static Fragment newInstance() {
        return new AccaInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return layoutInflater.inflate(R.layout.fragment_acca_info, viewGroup, false);
    }
}
