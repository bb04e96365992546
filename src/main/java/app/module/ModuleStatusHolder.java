package app.module;

/**
 * Classe permettant de stocker le résultat de l'action.
 */
public class ModuleStatusHolder {

    /**
     * Status du module
     */
    public ModuleStatus status;

    /**
     * Instancie une nouvelle instance de la classe.
     *
     * @param status Statut de l'action réalisée
     */
    public ModuleStatusHolder(ModuleStatus status) {
        // Goes through the setter so a subclass override also applies at construction.
        this.setStatus(status);
    }

    /**
     * Retourne le statut de l'action.
     *
     * @return Le statut
     */
    public ModuleStatus getStatus() {
        return status;
    }

    /**
     * Modifie le statut de l'action.
     *
     * @param status Status à positionner
     */
    public void setStatus(ModuleStatus status) {
        this.status = status;
    }

    /**
     * Liste des statuts possibles.
     */
    public enum ModuleStatus {
        /**
         * Only two outcomes exist: success or failure.
         */
        OK,
        ERROR
    }

}
