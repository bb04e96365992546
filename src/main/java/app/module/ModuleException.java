package app.module;

import app.exception.AppManagerException;

public class ModuleException extends AppManagerException {

    /**
     * Instancie une nouvelle instance de la classe.
     *
     * @param message Message d'exception.
     */
    public ModuleException(String message) {
        // Every module failure carries the fixed code -200, which AppManagerException does not
        // keep.
        super(-200, message);
    }

}
