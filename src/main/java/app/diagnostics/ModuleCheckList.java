/*
 * Builds the ordered list of startup modules that an ApplicationManager runs, implementing
 * ModuleRegistry. Each call to findModules creates every module anew: a preliminary version check,
 * a SIM check, network checks, version checks, remote configuration, APN handling, job scheduling,
 * message sync, alert settings and a tutorial. Most modules get a label from string resources and
 * a handler built from the inherited alertService together with the manager passed in, so handlers
 * can raise alerts and report back to that manager.
 */
package app.diagnostics;

import app.alert.ViewStateListener;
import app.alert.checks.ForwardingEventListener;
import app.alert.checks.NpsSurveyCheck;
import app.alert.checks.RoamingCheck;
import app.alert.checks.SrrNetworkCheck;
import app.alert.checks.UpdateDialogHandler;
import app.alert.device.DeviceInfoProvider;
import app.alert.tutorial.TutorialModule;
import app.base.BaseApplication;
import app.device.identity.DevicePrefs;
import app.events.listeners.ActivationListener;
import app.manager.ApplicationManager;
import app.manager.module.AlertModule;
import app.manager.module.AlertServiceModule;
import app.manager.module.AppVersionModule;
import app.manager.module.InitialCheckModule;
import app.manager.module.PlaneModeModule;
import app.manager.module.RoamingDataModule;
import app.manager.module.SimCardCheckModule;
import app.manager.module.VersionCompatibilityModule;
import app.module.Module;
import app.module.ModuleRegistry;
import app.startup.modules.BadApnModule;
import app.startup.modules.JobSchedulingModule;
import app.startup.modules.MessagesSyncModule;
import app.startup.modules.RemoteConfigModule;
import app.startup.modules.SimCheckModule;
import app.startup.modules.events.BadApnEventHandler;
import app.startup.modules.events.PlaneModeHandler;
import app.startup.modules.events.RemoteConfigCallback;
import app.strings.StringDecoder;
import app.util.Version;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class ModuleCheckList extends DeviceInfoProvider implements ModuleRegistry {

    static {
        LoggerFactory.getLogger( ModuleCheckList.class );
    }

    /**
     * Constructor
     *
     * @param appComponent    Application component
     * @param alertListener   Alert listener for popups
     */
    public ModuleCheckList( BaseApplication appComponent,
                            ViewStateListener alertListener ) {
        // The body of findModules reads appComponent and alertService, which this class does not
        // declare, so they come from the superclass.
        super( appComponent, alertListener );
    }


    /**
     * The list is new on each call and its order is the order of the add calls below; reordering
     * them changes the order modules appear in.
     */
    @Override
    public List<Module> findModules( ApplicationManager manager ) {

        List<Module> modules = new ArrayList<>(  );

        // The activation callback is empty; all the listener's work happens in matches.
        InitialCheckModule initModule = new InitialCheckModule( appComponent.getString( R.string.module_label_preliminary_check ),
                false, new ActivationListener() {

            @Override
            public void onActivated() {

            }

            @Override
            public boolean matches( String current, String state )
            {
                // A version counts as older when the major part is lower, or the major parts are
                // equal and the minor part is lower.
                Version active = new Version(current  );
                // Example: when active has major 2 and minor 3 and old has major 2 and minor 5,
                // the majors are equal and 3 is lower than 5, so the branch below runs.
                Version old = new Version( state );
                if ( active.major < old.major ||
                        ( active.major == old.major && active.minor < old.minor ) )
                {
                    // Clearing preferences is a side effect of matches itself, so each call with
                    // an older current version clears them again; an equal or newer version leaves
                    // them untouched.
                    DevicePrefs.clearPreferences( appComponent, true );

                    return true;
                }

                return false;
            }
        } );

        modules.add( initModule );


        modules.add( new SimCheckModule( appComponent ) );
        // Modules to check
        modules.add( new PlaneModeModule( appComponent.getString( R.string.module_label_sfr_network_connexion ),
                false,
                new PlaneModeHandler( alertService, manager ) ) );
        // This module and the next reuse the network-connection label of the module above, each
        // paired with a different check.
        modules.add( new RoamingDataModule( appComponent.getString( R.string.module_label_sfr_network_connexion ),
                new RoamingCheck( alertService, manager ) ) );
        modules.add( new SimCardCheckModule( appComponent.getString( R.string.module_label_sfr_network_connexion ),
                new SrrNetworkCheck( alertService, manager, false ) ) );

        // The two version modules share one label; the survey check below is built with 0L.
        modules.add( new AppVersionModule( appComponent.getString( R.string.module_label_terminal_version_check ),
                true,
                new UpdateDialogHandler( alertService, manager, true ) ) );
        modules.add( new VersionCompatibilityModule( appComponent.getString( R.string.module_label_terminal_version_check ),
                new NpsSurveyCheck( alertService, manager, 0L ) ) );


        modules.add( new RemoteConfigModule( new RemoteConfigCallback( alertService, manager ) ) );

        // This module and JobSchedulingModule receive the application context instead of
        // appComponent itself.
        modules.add( new BadApnModule( appComponent.getApplicationContext(),
                appComponent.getString( R.string.module_title_vvm_init ),
                new BadApnEventHandler( alertService, manager ) ) );
        modules.add( new JobSchedulingModule( appComponent.getApplicationContext() ) );
        modules.add( new MessagesSyncModule( appComponent ) );

        modules.add( new AlertModule( appComponent.getString( R.string.module_label_alert_settings ),
                new ForwardingEventListener( alertService, manager ) ) );
        modules.add( new AlertServiceModule( appComponent.getString( R.string.module_label_alert_settings ) ) );

        // Unlike the modules above, the tutorial module gets an empty label rather than a string
        // resource.
        modules.add( new TutorialModule( "" ) );

        return modules;
    }



    /**
     * Computed once when the class loads, through StringDecoder.decode; being public and static,
     * it is readable without an instance.
     */
    public static final String authServerKey =
            StringDecoder.decode( "AGS_AUTH_SERVER" );
}
