package com.ixnerel.app.Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * androidx's DrawerLayout with the short names that the screens' menu buttons call for isDrawerOpen
 * and openDrawer.
 */
public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean m(int gravity) {
        return isDrawerOpen(gravity);
    }

    public void q(int gravity) {
        openDrawer(gravity);
    }
}
