package contacts.selection;

/**
 * Interface de notification de chagement ou position de l'item interne du composant
 * Cela permet aux autres composants d'utiliser le résultat
 * 
 *
 */
public interface PositionListener {
    /**
     * Receives the new position of the component's inner item.
     */
    public void onPositionChanged(int position);
}
