/*
 * Extends StateListener with item-change and text-change callbacks and a reset hook, plus getText,
 * which lets an implementation report its current text.
 */
package app.alert;

import app.theme.stubs.ScreenCallbacks;

public interface ViewStateListener extends StateListener {
    void onItemChanged(int firstValue, int secondValue, int thirdValue, ScreenCallbacks callbacks, boolean flag);

    void onTextChanged(CharSequence text, CharSequence secondText, int firstValue, int secondValue, ScreenCallbacks callbacks, boolean flag);

    void onReset();

    CharSequence getText();
}
