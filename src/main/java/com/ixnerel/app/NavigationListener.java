package com.ixnerel.app;

import com.google.android.material.navigation.NavigationView;

/**
 * Keeps the MainActivity it was built with. MainActivity.onCreate makes a new instance on every
 * run.
 */
public class NavigationListener implements NavigationView.a {

    public final MainActivity activity;

    public NavigationListener(MainActivity activity) {

        this.activity = activity;
    }


}
