package com.mobile.android.taxnotification.managers.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: onCreate lets the subclass set its content view through setLayout,
 * so the views are there when the subclass's onCreate goes on after super.onCreate.
 */
public abstract class BaseAddMobActivity extends AppCompatActivity
{

    /**
     * Sets the content view of the screen.
     */
    protected abstract void setLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because AppCompatActivity must be set up before a content
        // view is set; subclasses find their views ready once super.onCreate returns.
        setLayout();
    }
}
