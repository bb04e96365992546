/*
 * Stores string preferences with both the name and the value encrypted: encryptKey uses the digit
 * key and encryptValue the hex key from KeyMaterial, both through StringCipher. Reads and removals
 * encrypt the plain key the same way before looking it up, so an entry is found only if encrypting
 * a name always yields the same text. Methods without the Commit suffix save with apply, which
 * updates memory at once and writes to disk in the background; the Commit variants block until
 * written.
 */
package app.device.identity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import org.slf4j.LoggerFactory;

public class PrefsStore {

  static {
    LoggerFactory.getLogger(PrefsStore.class);
  }

  public static String getPrefValue(Context context, String prefsName, String key, String dft) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    // A null default is used here so that an absent entry can be told apart from a stored one.
    String editedValue = sharedPreferences.getString(encryptKey(key), null);

    // No stored value
    if (editedValue == null) { return dft; }

    // A stored entry that fails to decrypt comes back as null, not as dft.
    return decryptValue(editedValue);
  }

  /**
   * decrypt editedValue string  using standard crypto key
   */
  public static String decryptValue(String encoded) {
    return StringCipher.decryptWith(KeyMaterial.getHexKey(), encoded);
  }

  /**
   * decrypt string using specified key
   */
  public static String decryptWith(String key, String encoded) {
    String decoded = null;
    try {
      // A null or empty key gives null. A null input gives null and an empty one gives "" without
      // calling AES. Any cipher exception also gives null.
      if (key == null || !(key != null && key.length() > 0)) { return null; }

      if (encoded == null || !(encoded != null && encoded.length() > 0)) {
        return (encoded == null) ? null : "";
      }
      decoded = AesCipher.decryptAes(key, encoded);

    } catch (Exception e) { return null; }

    return decoded;
  }

  @SuppressLint("CommitPrefEdits")
  public static void clearPrefs(Context context, String prefsName) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    editor.clear();
    // apply updates memory at once; the disk write follows later.
    editor.apply();
  }

  @SuppressLint("CommitPrefEdits")
  public static void removePrefKeys(Context context, String prefsName, String... keys) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    for (String key : keys) {
      // Each name must be encrypted exactly as putPrefValue did, or the stored entry is not
      // matched.
      String encryptedKey = encryptKey(key);

      editor.remove(encryptedKey);
    }

    editor.apply();
  }

  /**
   * Encrypt key using on symetric crypto with digit key
   */
  public static String encryptKey(String encoded) {
    return StringCipher.encryptWith(KeyMaterial.getDigitKey(), encoded);
  }

  /**
   * encrypt string using specified key
   */
  public static String encryptWith(String key, String initial) {
    String encoded = null;
    try {
      // Same guards as decryptWith, applied to encryption.
      if (key == null || !(key != null && key.length() > 0)) { return null; }

      if (initial == null || !(initial != null && initial.length() > 0)) {
        return (initial == null) ? null : "";
      }
      encoded = AesCipher.encryptAesHex(key, initial);

    } catch (Exception e) { return null; }

    return encoded;
  }

  @SuppressLint("MethodWrapperRequired")
  public static void clearPrefsCommit(Context context, String prefsName) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    editor.clear();

    // guarantee the persistence of the new value
    editor.commit();
  }

  @SuppressLint("CommitPrefEdits")
  public static void putPrefValue(Context context, String prefsName, String key, String value) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    String encryptedKey = encryptKey(key);
    // A null value stays null through encryptValue.
    String encryptedValue = encryptValue(value);

    editor.putString(encryptedKey, encryptedValue);
    editor.apply();
  }

  @SuppressWarnings("all")
  @SuppressLint("MethodWrapperRequired")
  public static void removePrefKeysCommit(Context context, String prefsName, String... keys) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    for (String key : keys) {
      String encryptedKey = encryptKey(key);

      // Same name encryption as removePrefKeys; only the commit at the end differs.
      editor.remove(encryptedKey);
    }

    // guarantee the persistence of the new value
    editor.commit();
  }

  /**
   * encrypt editedValue string using standard crypto key
   */
  public static String encryptValue(String encoded) {
    return StringCipher.encryptWith(KeyMaterial.getHexKey(), encoded);
  }
}
