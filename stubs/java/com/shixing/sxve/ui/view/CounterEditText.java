/*
 * Stand-in for the SX "sxve" UI module's text field with a length counter
 * (com.shixing.sxve.ui.view.CounterEditText): an EditText that caps its length.
 */
package com.shixing.sxve.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class CounterEditText extends EditText {

    public CounterEditText(Context context) {
        super(context);
    }

    public CounterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLength(int max) {
        setFilters(max > 0 ? new InputFilter[]{new InputFilter.LengthFilter(max)} : new InputFilter[0]);
    }
}
