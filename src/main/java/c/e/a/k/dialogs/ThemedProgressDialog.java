/*
 * Progress popup using the default dialog theme unless another is given, also typed as a
 * DialogWrapper.
 */
package c.e.a.k.dialogs;

import android.content.Context;

import app.base.DialogWrapper;
import com.welvelia.android.vvm.R;

public class ThemedProgressDialog extends ProgressDialog implements DialogWrapper {

    public ThemedProgressDialog(Context context) {
        this(context, R.style.Theme_SFR_Dialog);
    }

    public ThemedProgressDialog(Context context, int themeId) {
        super(context, themeId);
    }
}
