package app.module;

import java.util.List;

import app.manager.ApplicationManager;
import app.report.info.ReportInfo;

/**
 * Registre des modules.
 */
public interface ModuleRegistry extends ReportInfo {
    /**
     * Récupère la liste des modules associés au gestionnaire d'applications.
     *
     * @param session Session courante de l'application manager
     * @return Liste des modules.
     */
    List<Module> findModules(ApplicationManager session);
}
