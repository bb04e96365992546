package app.ui.swipe;

import android.view.View;

/**
 * Définition d'une vue avec attribut "swipe".
 */
public interface SwipeView {
	/**
	 * Active ou désactive le swipe.
	 */
	void setSwipeEnabled(boolean enabled);

	/**
	 * Fermeture de la list de gauche.
	 */
	void close();
	/**
	 * Ouverture de la list de gauche.
	 */
	void open();
	/**
	 * Bascule vers l'autre list de vue.
	 */
	void toggle();
	/**
	 * Renvoie l'état de l'ouverture.
	 */
	boolean isOpen();

	/**
	 * True when neither list is open, so the inner view shows.
	 */
	boolean isInnerShown();

	/**
	 * Renvoie l'état de la list de droite.
	 */
	boolean isRightOpen();
	/**
	 * Renvoie l'état de la vue.
	 */
	boolean isClosed();

	/**
	 * Anime la vue.
	 */
	void animateView(View currentLeftView, boolean fromLeft);
	/**
	 * Ajout d'un listener sur la vue des events swiping.
	 */
	void addSwipeListener(SwipeListener listener);
	/**
	 * Ajout d'un listener sur l'ouverture de la list.
	 */
	void addOpenListener(SwipeListener listener);
	/**
	 * Suppresion d'un listener sur la vue des events swiping.
	 */
	void removeSwipeListener(SwipeListener listener);

	/**
	 * Renvoie la vue Android associée
	 */
	View getView();

	/**
	 * Listener des événements de swipe.
	 */
	interface SwipeListener {
		/**
		 * Called when the view finishes opening.
		 */
		void onOpen();

		/**
		 * Called during a swipe with the moving view; the meaning of the value is set by the
		 * implementation.
		 */
		void onSwipe(View v, float who);

		/**
		 * Called when the view returns to its closed state.
		 */
		void onClose();
	}

	/**
	 * Active ou désactive le locked du swipe.
	 */
	void setLocked(boolean isLocked);

	/**
	 * Sets the view shown on the right side.
	 */
	void setRightView(View rightView);

	/**
	 * Sets the view shown on the left side.
	 */
	void setLeftView(View leftView);

	/**
	 * Takes a View visibility constant, as on an Android View.
	 */
	void setVisibility(int visible);

	/**
	 * Tells whether the left list may be opened.
	 */
	boolean isOpenable();

	/**
	 * Opens or closes the right list.
	 */
	void setRightSideState(boolean open);
}
