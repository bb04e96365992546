/*
 * Shows a dialog with no title that dims what lies behind it and can be cancelled. It uses a fixed
 * blocking layout and a blocking theme by default.
 */
package c.e.a.k.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.welvelia.android.vvm.R;

public class BlockingDialog extends Dialog {

    public BlockingDialog(Context context) {
        this(context, R.style.Theme_SFR_Dialog_Blocking);
    }

    public BlockingDialog(Context context, int themeId) {
        super(context, themeId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams param = window.getAttributes();
            // A dim amount of 0.5 darkens the content behind the dialog to half strength.
            param.dimAmount = 0.5F;
        }
        setContentView(R.layout.theme_blocking_dialog);
        setCancelable(true);

    }

    /**
     * Returning false keeps the search key from opening search while the dialog is up.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
