package app.ui;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.MessageData;
import app.bridge.AppEvents;
import app.greeting.sound.ContactPhotoLoader;
import app.line.model.CallerInfo;
import app.contacts.ContactsHelper;

/**
 * Opens, picks or creates a device contact for a message caller, and starts call and SMS replies,
 * logging each action as an event.
 */
public class ContactActions {

  static {
    LoggerFactory.getLogger(ContactActions.class);
  }

  /**
   * Open android Contact to add/edit contact
   * @param activity current activity
   * @param item message we want to display contact
   * @param caller caller information
   */
  public static void openContact(final Activity activity, MessageData item, final CallerInfo caller) {
    
    // The event name depends on whether the recipient type is M; every other type logs the fixe
    // variant.
    AppEvents.sendInfo(activity.getApplication(),
                       item.getRecipientType() == MessageData.RecipientType.M?"display_contact_message":"display_contact_message_fixe",
                       null);

    String callerNumber = item.getCaller();

    Uri contactUri = callerNumber != null ? Uri.fromParts("tel", callerNumber, null) : null;
    Intent openContactIntent = null;

    // If we have a caller info object, we can directly check the contact id
    if(caller != null && caller.contactId != 0) {
      // Create intent to open contact
      openContactIntent = new Intent(Intent.ACTION_VIEW, ContactsHelper.getContactUri(caller.contactId));
    }
    else {
      
      // Search for contact fast lookup from caller number
      CallerInfo[] callers = ContactsHelper.searchContacts(
          activity.getContentResolver(),
          callerNumber,
          new NameComparator());
  
      // Several matches open a chooser and no intent is sent here; the chooser starts the contact
      // itself.
      if(callers != null && callers.length > 1) {
        
        // Multiple contact with same number, user choice
        showContactChooser(activity, callers);
  
      }
      else if(callers != null && callers.length == 1) {
        openContactIntent = new Intent(Intent.ACTION_VIEW, ContactsHelper.getContactUri(callers[0].contactId));
      }
      else {
        // Open create contact activity
        openContactIntent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", contactUri);
  
      }
    }
    
    if(openContactIntent != null) {
      activity.startActivity(openContactIntent);
    }
  }

  

  /**
   * Open android Contact to add/edit contact
   * @param activity current activity
   * @param item message we want to display contact
   * @param callerNumber number used to look up the caller
   */
  public static void openContactByNumber(final Activity activity, MessageData item, final String callerNumber) {
    
    CallerInfo info = ContactPhotoLoader.loadContact(activity, callerNumber);
    openContact(activity, item, info);
  }

  /**
   * Let the user pick one of several contacts sharing the same number.
   * @param activity current activity
   * @param callers matching contacts
   */
  public static void showContactChooser(final Activity activity, final CallerInfo[] callers) {
    
    // The dark theme is set for the dialog and put back to the app theme only on cancel.
    activity.setTheme(android.R.style.Theme_Black);
    String[] names = new String[callers.length];
    
    for(int i = 0; i < callers.length; i++) {
      
      names[i] = callers[i].displayName;
    }
    
    AlertDialog dialog = new AlertDialog.Builder(activity)
    .setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        
        Intent openContactIntent = new Intent(Intent.ACTION_VIEW, ContactsHelper.getContactUri(callers[which].contactId));
        activity.startActivity(openContactIntent);
        // Cancelling after the pick also fires the cancel listener, so the app theme is restored
        // on both paths.
        dialog.cancel();
      }
      
    }).setTitle(R.string.choice_contact).setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        
        activity.setTheme(R.style.Theme_SFR);
      }
      
    }).create();

    dialog.show();
  }

  
  /**
   * Returns false without acting when the message or its caller is null.
   */
  public static boolean callNumber(Activity activity, MessageData message) throws SecurityException {
    
    if(message != null) {
    
      AppEvents.sendInfo(activity.getApplication(),
          message.getRecipientType()==MessageData.RecipientType.M?"callback_message":"callback_message_fixe",
          null);
      
      String number = message.getCaller();
  
      if(number != null) {
        
        Uri uri = Uri.fromParts("tel", number, null);
        
        Intent intent = null;
        // Without the call permission, the dialer opens with the number filled in instead of
        // calling at once.
        if(android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
          intent = new Intent(Intent.ACTION_DIAL, uri);
        }
        else {
          intent = new Intent(Intent.ACTION_CALL, uri);
        }
        activity.startActivityForResult(intent, 0);
        return true;
      }
    }
    
    return false;
  }

  public static void sendSms(Activity activity, MessageData message) {
    
    // Unlike the call path, a null message throws here.
    Uri uri = Uri.fromParts("sms", message.getCaller(), null);
    
    AppEvents.sendInfo(activity.getApplication(),
        message.getRecipientType()==MessageData.RecipientType.M?"sms_reply_message":"sms_reply_message_fixe",
        null);
    
    activity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
  }
}
