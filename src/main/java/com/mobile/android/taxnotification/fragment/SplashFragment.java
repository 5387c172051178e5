/*
 * Shows the splash layout and nothing else; it holds no state and handles no input.
 */
package com.mobile.android.taxnotification.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.android.taxnotification.R;

public class SplashFragment extends Fragment {


    /**
     * Factory used in place of the constructor; it passes no arguments.
     */
    public static Fragment newInstance(){
        return new SplashFragment();
    }

    public SplashFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }


}
