package app.ui;

public class PhoneNumbers {

  /**
   * Strips spaces, then dashes, and rewrites the prefix by purpose: 0 drops it, 1 gives a 00 form,
   * 2 gives a + form. Any other purpose only strips. A null number throws.
   */
  public static String normalize(String phoneNumber, int purpose) {
    phoneNumber = phoneNumber.replaceAll(" ", "");

    // Nothing to do if number is empty
    if (phoneNumber.isEmpty()) {
      return phoneNumber;
    }

    phoneNumber = phoneNumber.replaceAll("[-]", "");

    switch (purpose) {

      // Drop the first character unless the number starts with 00
      case 0:

        // Inside this branch the number starts with 00, so the + check below never matches and 00
        // numbers come back unchanged.
        if (phoneNumber.startsWith("00")) {

          if (phoneNumber.startsWith("+")) {
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
          }
        } else {
          // A leading + or 0 is cut: "0612345678" gives "612345678", "+33612" gives "33612".
          phoneNumber = phoneNumber.substring(1, phoneNumber.length());
        }

        break;

      // Number with the 00 international prefix
      case 1:

        // A single leading 0 becomes 00, e.g. "0612" gives "00612"; "+33612" gives "0033612".
        if (!phoneNumber.startsWith("00") && phoneNumber.startsWith("0")) {
          phoneNumber = "0" + phoneNumber;
        } else {

          if (phoneNumber.startsWith("+")) {
            phoneNumber = "00" + phoneNumber.substring(1, phoneNumber.length());
          }
        }

        break;

      // Number with the + international prefix, +33 for national numbers
      case 2:

        if (phoneNumber.startsWith("00")) {
          phoneNumber = "+" + phoneNumber.substring(2, phoneNumber.length());
        } else {

          if (phoneNumber.startsWith("0")) {
            // National numbers take +33, e.g. "0612345678" gives "+33612345678".
            phoneNumber = "+33" + phoneNumber.substring(1, phoneNumber.length());
          }
        }

        break;

      default:
        break;
    }

    return phoneNumber;
  }
}
