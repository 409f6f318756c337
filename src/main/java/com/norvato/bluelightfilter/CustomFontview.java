/*
 * A TextView that, after its attribute-inflating constructor runs, replaces the typeface with the
 * app's poppinslight font resource, overriding any typeface set from XML.
 */
package com.norvato.bluelightfilter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

@SuppressLint({"AppCompatCustomView"})
public class CustomFontview extends TextView {
    public CustomFontview(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.poppinslight));
    }
}
