package app.ui;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

/**
 * Caches system feature flags in static fields, loaded once per process on first query.
 */
public class DeviceFeatures {

  static {
    LoggerFactory.getLogger(DeviceFeatures.class);
  }

  public static boolean featuresLoaded = false;

  public static boolean hasBluetooth = false;

  public static boolean hasMicrophone = false;


  /**
   * Only the first call reads the package manager; later calls, with any context, reuse the cached
   * flags. Not synchronized, so two first calls may both scan, which sets the same values.
   */
  public static void loadFeatures(Context context) {
    if(!featuresLoaded) {
      FeatureInfo[] infos = context.getPackageManager().getSystemAvailableFeatures();
      // A null feature list leaves every flag false but still marks the features as loaded.
      if(infos != null) {
        for(FeatureInfo f : infos) {
          if(PackageManager.FEATURE_BLUETOOTH.equals(f.name)) {
            hasBluetooth = true;
          }
          else if(PackageManager.FEATURE_MICROPHONE.equals(f.name)) {
            hasMicrophone = true;
          }
          else if(PackageManager.FEATURE_TELEPHONY.equals(f.name)) {
            // Feature not used currently
          }
        }
      }
      featuresLoaded = true;
    }
  }
  
  /**
   * Check if Bluetooth is available
   * @param context the app context
   * @return true if available / false else
   */
  public static boolean isBluetoothAvailable(Context context) {
    
    loadFeatures(context);
    return hasBluetooth;
  }

  /**
   * Check if microphone is available
   * @param context the app context
   * @return true if available / false else
   */
  public static boolean isMicrophoneAvailable(Context context) {
    
    loadFeatures(context);
    return hasMicrophone;
  }


}
