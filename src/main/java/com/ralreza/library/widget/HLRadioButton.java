/*
 * Adds nothing to the support radio button; both constructors pass straight through, the second
 * keeping attributes from XML inflation.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class HLRadioButton extends AppCompatRadioButton {

    public HLRadioButton(Context context) {
        super(context);
    }

    public HLRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
