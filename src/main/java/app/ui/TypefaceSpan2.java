/*
 * Renders spanned text in a fixed Typeface by setting it on the paint both when text is measured
 * and when it is drawn, so widths match what is painted.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan2 extends MetricAffectingSpan {

    public final Typeface typeface;

    /**
     * Applies the given {@link Typeface} to the spanned text.
     */
    public TypefaceSpan2(final Typeface typeface) {
        if (typeface == null) {
            throw new IllegalArgumentException("typeface is null");
        }

        this.typeface = typeface;
    }

    public final void applyTypeface(final Paint p) {
        final Typeface oldTypeface = p.getTypeface();
        final int oldStyle = (oldTypeface != null) ? oldTypeface.getStyle() : 0;
        // These are the style bits the previous paint had that the new typeface lacks. Old
        // BOLD_ITALIC (3) with a bold typeface (1) gives 3 & ~1 = 2, so only italic is faked.
        final int newStyle = oldStyle & ~typeface.getStyle();

        if ((newStyle & Typeface.BOLD) != 0) {
            p.setFakeBoldText(true);
        }

        if ((newStyle & Typeface.ITALIC) != 0) {
            p.setTextSkewX(-0.25f);
        }

        p.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        applyTypeface(ds);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyTypeface(paint);
    }
}
