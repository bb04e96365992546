/*
 * Describes one wizard step as a module type plus a rectangle given by x, y, width and height, and
 * can be sent through an Android Parcel. Shared network, compatibility and alert step instances
 * are kept as constants. writeToParcel stores the four ints and then the module's string form, and
 * the Parcel constructor reads them back in that same order.
 */
package com.welvelia.android.theme.common.view.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.module.Module.ModuleType;

public class WizardStep
implements Parcelable
{
    public static final WizardStep networkStep = new WizardStep(ModuleType.APP_MANAGER_NETWORK_MODULE);
    public static final WizardStep compatibilityStep = new WizardStep(ModuleType.APP_MANAGER_COMPATIBILITY_AND_VERSION_MODULE);

    // Étapes construites sans être conservées
    static {
        new WizardStep(ModuleType.APP_MANAGER_TIME_AND_SETTINGS_MODULE);
        new WizardStep(ModuleType.APP_MANAGER_WIFI_MODULE);
    }

    public static final WizardStep alertStep = new WizardStep(ModuleType.APP_MANAGER_ALERT_MODULE);
    
    public final ModuleType module;
    public final int x, y, width, height;
   
    /**
     * The shorter constructors fill missing geometry with 0, so a step built from a module alone
     * has an empty rectangle at the origin.
     */
    public WizardStep(ModuleType module) {
        this(module, 0, 0, 0);
    }

    public WizardStep(ModuleType module, int x, int y, int width) {
        this(module, x, y, width, 0);
    }
    
    public WizardStep(ModuleType module, int x, int y, int width, int height) {
        this.module = module;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    /**
     * Créé une instance à partir d'un élément déjà parcellé.
     * 
     * @param in
     */
    public WizardStep(Parcel in) {
        // Reads must follow writeToParcel exactly: the four ints in the order x, y, width, height,
        // with the module string last.
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // Rebuilds the module by passing the string that writeToParcel produced with
        // module.toString() to ModuleType.valueOf.
        module = ModuleType.valueOf(in.readString());
    }
    
    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
        // module must be non-null here because toString is called on it, yet the constructors
        // store it without a check.
        dest.writeString(module.toString());
    }
    
    public static final Creator<WizardStep> CREATOR = new Creator<WizardStep>() {
        
        @Override
        public WizardStep createFromParcel(Parcel source) {
            return new WizardStep(source);
        }
        
        @Override
        public WizardStep[] newArray(int size) {
            return new WizardStep[size];
        }
    };
}
