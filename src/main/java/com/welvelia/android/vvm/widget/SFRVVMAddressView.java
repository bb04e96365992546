/*
 * A LinearLayout row wrapping a CheckBox: the label holds an email address, and the checked state
 * marks that address as chosen.
 */
package com.welvelia.android.vvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

public class SFRVVMAddressView extends LinearLayout {

    static {
        LoggerFactory.getLogger(SFRVVMAddressView.class);
    }

    /**
     * Found in onFinishInflate, so the view must be inflated from a layout containing address_text
     * before any other method is called, or those methods throw NullPointerException.
     */
    public CheckBox checkBox = null;

    public SFRVVMAddressView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setAddress(String text, boolean isChecked) {
        checkBox.setText(text);
        checkBox.setChecked(isChecked);
    }

    public boolean isAddressChecked() {
        return checkBox.isChecked();
    }

    public String getEmailAddress() {
        return checkBox.getText().toString();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        checkBox = (CheckBox) findViewById(R.id.address_text);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }
}
