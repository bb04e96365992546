package app.ui.menu.router;

/** Interface d'état de chargement de la page. */
public interface LoadingView {
	/**
	 * Reports whether the page is loading.
	 */
	boolean isLoading();

	/**
	 * Sets the loading state of the page.
	 */
	void setLoading(boolean l);

	/** Demande le rafraîchissement de la page. */
	void refresh();
}
