/*
 * Declares a Parcelable directory contact with a name and a list of numbers, both readable and
 * settable.
 */
package com.welvelia.android.vvm.data.model;

import android.os.Parcelable;

import java.util.List;

/**
 * Un seul contact de l'annuaire VVM.
 */
public interface VVMContact extends Parcelable {

    List<String> getNumbers();

    String getName();

    void setNumbers(List<String> theNumbers);

    void setName(String theName);
}
