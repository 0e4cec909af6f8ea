package com.ixnerel.app.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages right to left when its layout direction is RTL: the pager is drawn
 * mirrored, so the first page sits at the right and the next one comes in from the left, and each
 * page is mirrored back so that it reads and is touched the right way round.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
        setPageTransformer(false, new MirrorBackTransformer(), View.LAYER_TYPE_NONE);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new MirrorBackTransformer(), View.LAYER_TYPE_NONE);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        setScaleX(layoutDirection == View.LAYOUT_DIRECTION_RTL ? -1f : 1f);
    }

    private class MirrorBackTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setScaleX(getScaleX());
        }
    }
}
