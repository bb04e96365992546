/*
 * Compares the SIM read now with the state saved by the previous run. When isSimChanged reports a
 * change, perform deletes the M-type accounts and every stored line, keeps only the non-silent
 * line settings, clears the device id, resets the population to GP and resets the contacts loader.
 * readSimInfo encodes what it could read as a status in PhoneEntry.index and the serial in label.
 * The current reading is saved after every perform, so the next run compares against it.
 */
package app.startup.modules;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import app.module.Module;
import app.module.ModuleException;
import app.greeting.sound.StorageFacade;
import app.greeting.sound.VvmPreferences;
import app.data.storage.LineDao;
import app.data.storage.LineSettingsStore;
import app.line.model.PhoneEntry;
import app.line.model.Session;
import app.line.model.UserAccount;

import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

/**
 * Module that resets the line data when the SIM card changes
 */
public class SimCheckModule extends Module {

    public final Context context;

    static {
        LoggerFactory.getLogger(SimCheckModule.class);
    }

    public SimCheckModule(Context ctx) {
        super(ModuleType.APPLICATION_MODULE, 1, ctx.getString(R.string.module_title_check_sim), null);
        context = ctx;
    }

    @Override
    public void onCompleted() {
        // nothing to do at exit
    }

    @Override
    public void init() {
        // noop
    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        return true;
    }

    @Override
    public void perform() {
        // now - reset if sim change
        PhoneEntry info = readSimInfo(context);
        // The saved state must be read before setSimStatus below overwrites it with the current
        // reading.
        if (isSimChanged(VvmPreferences.getSimStatus(context), info)) {
            // clear all M Lines
            StorageFacade storage = new StorageFacade((VVMApplication) context.getApplicationContext());
            storage.deleteByType(UserAccount.Civility.M);
            (new LineDao(((VVMApplication) context.getApplicationContext()).getDatabase())).deleteAll();
            (new LineSettingsStore(context)).retainNonSilentEntries();

            VvmPreferences.clearVvmDeviceId(context);
            VvmPreferences.setPopulation(context, Session.Platform.GP);
            ((VVMApplication) context.getApplicationContext()).getContactsLoader().reset();
        }
        // now store the new state
        VvmPreferences.setSimStatus(context, info);
    }

    /**
     * Read the SIM state and serial number
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static PhoneEntry readSimInfo(Context context) {
        boolean read = false;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneEntry result = new PhoneEntry();
        // Status codes set below: 0 means the permission was not granted, 1 a serial was read, 2
        // no serial and the SIM not reported absent, 3 no TelephonyManager, and 4 no serial with
        // the SIM absent.
        byte status = 0;
        if (manager != null) {
            read = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (read) {
                // read_phone_state done - check for sim
                String id_phone = manager.getSimSerialNumber();
                if (id_phone != null) {
                    status = 1;
                } else {
                    // SIM State reading where available
                    status = (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) ? (byte) 4 : (byte) 2;
                }
                // label is non-null only in the status 1 case, since a null serial leads to status
                // 2 or 4.
                result.label = id_phone;
            } else {
                // could not read phone state
                status = 0;
            }
        } else {
            status = 3;
        }
        // store status
        result.index = status;
        return result;
    }

    /**
     * Check if the SIM has changed
     */
    public static boolean isSimChanged(PhoneEntry previous, PhoneEntry current) {
        // sim state changes
        boolean simChange = false;
        // A previous status of 5 always counts as a change. Otherwise both readings must be status
        // 1 with a non-null previous serial that differs: previous 1 with serial X against current
        // 1 with serial Y is a change, but previous 1 against a current 0 (permission lost) is
        // not.
        int prev = previous.index;
        if ((prev == 5) || (prev == 1
                && (current.index == 1)
                && previous.label != null && !previous.label.equals(current.label)
        )) {
            simChange = true;
        }
        return simChange;
    }

}
