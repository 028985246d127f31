/*
 * A button whose constructor replaces its typeface with the one FontLoader.load returns for the
 * inflating context.
 */
package com.dalsarix.beardcamlive;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import common.FontLoader;

public class CustomButtonView extends AppCompatButton {

    private Typeface typeface;

    /**
     * Only the (context, attrs) constructor is declared, so code creating this view directly must
     * pass an AttributeSet, which may be null.
     */
    public CustomButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        typeface = FontLoader.load(context);
        setTypeface(typeface);
    }
}
