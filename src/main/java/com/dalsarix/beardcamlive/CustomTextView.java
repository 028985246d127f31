/*
 * A text view whose constructor swaps in the typeface FontLoader.load returns for its context,
 * overriding the font from XML.
 */
package com.dalsarix.beardcamlive;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import common.FontLoader;

public class CustomTextView extends AppCompatTextView {

    private Typeface typeface;

    /**
     * Only the (context, attrs) constructor exists, so code creating this view directly has to
     * supply an AttributeSet, null allowed.
     */
    public CustomTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        typeface = FontLoader.load(context);
        setTypeface(typeface);
    }
}
