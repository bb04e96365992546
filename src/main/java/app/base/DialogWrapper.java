/*
 * Dialog abstraction exposing title, message, cancelability, button setup and show on top of
 * DialogInterface.
 */
package app.base;

import android.content.DialogInterface;
import android.view.View;

public interface DialogWrapper extends DialogInterface {
    void setCancelable(boolean cancelable);

    void setMessage(CharSequence charSequence);

    void setNegativeButton(int textId, View.OnClickListener onClickListener);

    void setPositiveButton(int textId, View.OnClickListener onClickListener);

    void setTitle(CharSequence charSequence);

    void show();
}
