/*
 * Builds two fixed key strings from loop arithmetic, a digit key for preference names and a hex
 * key for preference values, and memoises each in a static field. The strings are the same on
 * every run, so rebuilding one gives the same result.
 */
package app.device.identity;

/** Tiny class to hold shared key material */
public class KeyMaterial {

  /**
   *  Key available as digits
   */
  public static String digitKey = null;

  /** Returns a key for encryping preferences keys */
  public static String getDigitKey() {
    return buildKey(true);
  }

  /** Calculs (si nécessaire) et retourne une clef d'accès */
  public static String buildKey(boolean asDigits) {
    // Clef déjà construite : on la réutilise.
    if (asDigits && digitKey != null) {
      return digitKey;
    } else if (!asDigits && hexKey != null) {
      return hexKey;
    }

    // Seventeen slots for at most sixteen characters; trim() below drops the padding spaces and
    // the unused last slot, leaving ten characters in digit mode and sixteen in hex mode.
    char [] chars = new char[17];

    int i;
    for (i = 0; i < 16; i++) {
      if (asDigits){
        if (i <= 0x9) {
          // ascii digit '9' to '0'
          chars[i] = (char)(0x39 - (i - 0));
        } else {
          chars[i] = (char)' ';
        }
      } else {
        if (i <= 0x5) {
          // ascii digit 'f' to 'a'
          chars[i] = (char)(0x66 - (i - 0));
        } else {
          // ascii digit '9' to '0'
          chars[i] = (char)(0x39 - (i - 6));
        }
      }
    }

    if (asDigits) {
      digitKey = new String(chars).trim();
      return digitKey;
    }
    hexKey = new String(chars).trim();
    return hexKey;
  }

  /**
   *  Key available as hex digits
   */
  public static String hexKey = null;

  /** Returns a hex key for encryping preferences values */
  public static String getHexKey() {
    return buildKey(false);
  }
}
