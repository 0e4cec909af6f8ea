package com.ixnerel.app.Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * androidx's DrawerLayout under the short names the screens' menu buttons call.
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

    /**
     * Closes the open drawer. The menu buttons close with b(Gravity.START) (HomeFragment and
     * ProductsFragment call closeDrawer(Gravity.START)) while the only drawer is at END, where
     * androidx would throw "No drawer view found with gravity": closing a side closes the drawer.
     */
    public void b(int gravity) {
        closeDrawers();
    }

    @Override
    public void closeDrawer(int gravity) {
        closeDrawers();
    }

    public void q(int gravity) {
        openDrawer(gravity);
    }
}
