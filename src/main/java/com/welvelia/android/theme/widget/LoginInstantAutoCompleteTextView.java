/*
 * Login field that treats any text as enough to filter, so its suggestions are looked up whatever
 * the length of what was typed.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Login field of the login view: suggests the known logins as soon as it is typed in, from the first
 * character.
 */
public class LoginInstantAutoCompleteTextView extends SFRAutoCompleteTextView {

    public LoginInstantAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
