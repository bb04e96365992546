package com.welvelia.android.vvm.data.model;

import android.os.Parcelable;

import java.util.List;

/**
 * Une page de l'annuaire VVM.
 *
 * @see VVMContact
 */
public interface VVMContacts<T extends VVMContact> extends Parcelable {

    /**
     * Indique si tous les contacts ont été récupérés.
     *
     * @return {@code true} si tous les contacts ont été récupérés, {@code false} sinon
     */
    boolean isComplete();

    /**
     * Indique si d'autres pages de l'annuaire peuvent être récupérées.
     *
     * @return {@code true} si d'autres pages de contacts peuvent être téléchargées, {@code false} sinon
     */
    boolean hasMorePages();

    /**
     * Boxed Boolean, so callers may pass null.
     */
    void setComplete(Boolean aComplete);

    void setItems(List<T> theItems);

    /**
     * Contacts held in this page.
     */
    List<T> getItems();
}
