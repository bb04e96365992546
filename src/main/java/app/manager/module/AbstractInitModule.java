/*
 * Holds one shared set of event identifiers (ModuleId) and dialog answer tags (ModuleTag) for
 * init-style modules, each built once at class load from a fixed string key. It adds no behaviour
 * of its own: subclasses get these constants and a constructor that hands all four arguments to
 * Module.
 */
package app.manager.module;

import app.module.Module;
import app.module.ModuleEventListener;
import app.module.ModuleId;
import app.module.ModuleTag;
import org.slf4j.LoggerFactory;

/**
 * Abstract updater module
 *
 */
public abstract class AbstractInitModule extends Module {

    static {
        LoggerFactory.getLogger(AbstractInitModule.class);
    }

    /**
     * These ids use the same string keys as the ones declared in InitAppModule, but they are
     * separate instances, because each `new` creates a distinct object.
     */
    public static final ModuleId badTime = new ModuleId("BAD_TIME");
    public static final ModuleId communicationOk = new ModuleId("COMMUNICATION_WITH_SERVER_COMPLETED_OK");
    public static final ModuleId communicationFailed = new ModuleId("COMMUNICATION_WITH_SERVER_COMPLETED_KO");
    public static final ModuleId configurationReceived = new ModuleId("CONFIGURATION_DATA_RECEIVED");

    static {
        new ModuleId("MESSAGES_RECEIVED");
    }

    public static final ModuleId deviceBlackListed = new ModuleId("DEVICE_IN_BLACK_LIST");
    public static final ModuleId deviceGreyListed = new ModuleId("DEVICE_IN_GREY_LIST");
    public static final ModuleId newVersionMandatory = new ModuleId("NEW_VERSION_MANDATORY");
    public static final ModuleId newVersionOptional = new ModuleId("NEW_VERSION_OPTIONAL");
    public static final ModuleId upgradeContinueExecution = new ModuleId("UPGRADE_CONTINUE_EXECUTION");
    public static final ModuleId upgradeStopExecution = new ModuleId("UPGRADE_STOP_EXECUTION");

    /**
     * Tags are matched by reference in onEvent handlers such as InitAppModule's, so a tag built
     * here never equals that class's tag with the same key. badTimeDontCare has no counterpart
     * there.
     */
    public static final ModuleTag badTimeDontCare = new ModuleTag("BAD_TIME_BUT_DON_T_CARE_AND_CONTINUE");
    public static final ModuleTag dialogUpgradeMandatoryPositive = new ModuleTag("DIALOG_TYPE_UPGRADE_MANDATORY_POSITIVE");
    public static final ModuleTag dialogUpgradeMandatoryNegative = new ModuleTag("DIALOG_TYPE_UPGRADE_MANDATORY_NEGATIVE");
    public static final ModuleTag dialogUpgradeOptionalPositive = new ModuleTag("DIALOG_TYPE_UPGRADE_OPTIONAL_POSITIVE");
    public static final ModuleTag dialogUpgradeOptionalNegative = new ModuleTag("DIALOG_TYPE_UPGRADE_OPTIONAL_NEGATIVE");
    public static final ModuleTag dialogBlackListedNegative = new ModuleTag("DIALOG_TYPE_BLACK_LISTED_NEGATIVE");
    public static final ModuleTag dialogGreyListedUsagePositive = new ModuleTag("DIALOG_TYPE_GREY_LISTED_USAGE_POSITIVE");
    public static final ModuleTag dialogGreyListedUsageNegative = new ModuleTag("DIALOG_TYPE_GREY_LISTED_USAGE_NEGATIVE");

    /**
     * Passes type, priority, name and listener to Module unchanged; since the class is abstract,
     * only subclasses call it.
     */
    public AbstractInitModule(ModuleType moduleType, int priority, String name, ModuleEventListener eventListener) {
        super(moduleType, priority, name, eventListener);
    }
}
