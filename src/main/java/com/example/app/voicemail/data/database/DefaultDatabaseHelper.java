/*
 * Gives the voicemail database helper a concrete class built from a context, adding nothing to
 * VvmDatabaseHelper.
 */
package com.example.app.voicemail.data.database;

import android.content.Context;

import app.data.storage.VvmDatabaseHelper;

/**
 * The application's database: the voicemail database SFR_VVM.db of {@link VvmDatabaseHelper}.
 */
public class DefaultDatabaseHelper extends VvmDatabaseHelper {

    public DefaultDatabaseHelper(final Context context) {
        super(context);
    }
}
