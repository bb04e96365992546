package app.ui.actionbar;

import android.content.Context;

import com.welvelia.android.vvm.R;

import com.welvelia.android.theme.actionbar.internal.view.menu.ActionMenuPresenter;

/**
 * An action menu presenter that inflates the bottom bar's menu and item layouts.
 */
public class BottomActionMenuPresenter extends ActionMenuPresenter {
	/**
	 * Construction du presenter de menu de la barre basse.
	 * @param context Le context.
	 */
	public BottomActionMenuPresenter(Context context) {
		// These layouts replace the default action menu layouts of the parent presenter.
		super(context, R.layout.theme_bottomactionbar_actionmenu_layout,
				R.layout.theme_bottomactionbar_actionmenu_item_layout);
	}
}
