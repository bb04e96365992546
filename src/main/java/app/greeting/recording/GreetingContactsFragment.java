/*
 * Lets the user attach phone contacts to a greeting and then continue to the sound library screen.
 * A pick-contact click opens the contact picker with request code 3. An OK result from the picker
 * is turned off the main thread into one GreetingContactData per phone and added to the view. When
 * the view reports a changed greeting, it is saved through the cache manager with request id 1. A
 * successful save navigates on with the mode and line type taken from the creation config, while a
 * failed save shows an error dialog chosen by error code.
 */
package app.greeting.recording;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingContactData;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.data.model.Person;
import com.welvelia.android.vvm.data.model.Phone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.line.model.UserAccount;
import app.contacts.ContactsHelper;
import app.contacts.GreetingContacts;
import app.vvm.error.ErrorDetail;
import app.contacts.choice.GreetingContactChoiceScreen;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

/**
 * mode and lineType are set from the config in createScreen and forwarded unchanged when
 * navigation continues after a save.
 */
public class GreetingContactsFragment extends BaseScreenHost<VVMApplication, GreetingContactChoiceScreen> implements GreetingContactChoiceScreen.GreetingChangeListener, ActionCallback {

    static {
        LoggerFactory.getLogger(GreetingContactsFragment.class);
    }

    public UserAccount.Civility lineType = null;
    public String mode = null;

    public GreetingContactsFragment(ActivityHolder activityHolder, Bundle bundle) {
        super(activityHolder, bundle);
    }

    @Override
    public void onHidden(String route) {
        // The view is released and dropped so a later createScreen builds a new one, and any late
        // callback sees a null screen and does nothing.
        super.onHidden(route);
        if (this.screen != null) {
            this.screen.release();
        }
        this.screen = null;
    }

    public void onError2(ApiException exception, Object... args) {
        if (this.screen != null) {
            // Only the save request (id 1) is handled, and only while a view is shown.
            switch (((Integer) args[0]).intValue()) {
                case 1:
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(this.activity);
                    View.OnClickListener closerListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };
                    // A null exception shows no dialog at all.
                    if (exception != null) {
                        switch (exception.getErrorCode()) {
                            // Error -115 means a contact is already used elsewhere. The exception
                            // is read as an ErrorDetail whose value and name fill the message.
                            // Only an OK button is shown.
                            case -115:
                                dialog.setTitle((int) R.string.error_title);
                                ErrorDetail gCErrDet = (ErrorDetail) exception;
                                dialog.setMessage(this.app.getString(R.string.shared_contact_error, new Object[]{gCErrDet.getValue(), gCErrDet.getName()}));
                                dialog.setPositiveButton((int) R.string.alert_dialog_ok, closerListener);
                                dialog.setNegativeButton(0, null);
                                break;
                            // Error -110 uses only the ErrorDetail name in the message.
                            case -110:
                                dialog.setTitle((int) R.string.error_title);
                                ErrorDetail sErrDet = (ErrorDetail) exception;
                                dialog.setMessage(this.app.getString(R.string.anonymous_contact_already_in_used, new Object[]{sErrDet.getName()}));
                                dialog.setPositiveButton((int) R.string.alert_dialog_ok, closerListener);
                                dialog.setNegativeButton(0, null);
                                break;
                            default:
                                // Any other code gets a non-cancelable generic retry message that
                                // only the OK button closes.
                                dialog.setCancelable(false);
                                dialog.setTitle((int) R.string.error_title);
                                dialog.setMessageResource((int) R.string.generic_error_retry);
                                dialog.setPositiveButton((int) R.string.alert_dialog_ok, closerListener);
                                break;
                        }
                        dialog.show();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public void onSuccess(Object result, Object... args) {
        if (this.screen != null) {
            switch (((Integer) args[0]).intValue()) {
                case 1:
                    // args[1] is the greeting passed as the extra trailing argument to
                    // saveGreeting. It is absent or of another type only if the save was started
                    // elsewhere, and then nothing happens.
                    if (args.length > 1 && (args[1] instanceof GreetingData)) {
                        GreetingData greeting = (GreetingData) args[1];
                        if (greeting != null) {
                            Bundle arguments = new Bundle();
                            arguments.putString("mode", this.mode);
                            // lineType is the enum parsed in createScreen and is passed on by
                            // name.
                            arguments.putString("lineType", this.lineType.name());
                            arguments.putParcelable("greeting", greeting);
                            arguments.putString("vvm_ccb_bks_ts", greeting.getGreetingKey());
                            getLayout().navigateWithArgs("/greeting/greetingSelectSoundLibrary", arguments);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public void onContactsLoaded(final ArrayList<GreetingContactData> contacts) {
        // Results that arrive after the view was hidden, or a null list, are dropped.
        if (this.screen != null && contacts != null) {
            ((GreetingContactChoiceScreen) this.screen).addContacts(contacts);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                // -1 is Activity.RESULT_OK. A cancelled pick or any other request code leaves the
                // view untouched.
                if (resultCode == -1) {
                    loadGreetingContacts(data.getParcelableArrayListExtra("contacts.persons"));
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void loadGreetingContacts(ArrayList<Person> persons) {
        // The conversion runs on a background thread, and onPostExecute hands the list back on the
        // main thread.
        new AsyncTask<Object, Void, ArrayList<GreetingContactData>>() {
            protected ArrayList<GreetingContactData> doInBackground(Object... params) {
                ArrayList<GreetingContactData> listContacts = new ArrayList();
                // A null params array gives an empty list. So does a first parameter that is not
                // an ArrayList, such as a null persons list.
                if (params == null) {
                    return listContacts;
                }
                if (params[0] instanceof ArrayList) {
                    // One entry per phone, not per person. For example, a person with three phones
                    // and a person with one phone produce four entries, each labelled with its
                    // person's title and carrying that person's id.
                    for (Object item : ((ArrayList) params[0]).toArray()) {
                        Person p = (Person) item;
                        Iterator it = p.getPhones().iterator();
                        while (it.hasNext()) {
                            Phone phone = (Phone) it.next();
                            GreetingContactData gcd = new GreetingContactData();
                            gcd.setLabel(p.getTitle());
                            // The phone's getLabel() value is what GreetingContacts.addNumber
                            // receives.
                            GreetingContacts.addNumber(gcd, phone.getLabel());
                            gcd.setContactId(p.getId().longValue());
                            listContacts.add(gcd);
                        }
                    }
                }
                return listContacts;
            }

            protected void onPostExecute(ArrayList<GreetingContactData> result) {
                GreetingContactsFragment.this.onContactsLoaded(result);
            }
        }.execute(new Object[]{persons});
    }

    public void onGreetingChanged(GreetingData greeting) {
        // The greeting is passed twice: once as the data to save, and once after the request id 1
        // so it comes back as args[1] in onSuccess.
        this.app.getCacheManager().saveGreeting(greeting, 4, 1, (ActionCallback) this, Integer.valueOf(1), greeting);
    }

    public String[] getPermissions() {
        return new String[]{"/greeting/contactselector"};
    }

    public GreetingContactChoiceScreen createScreen(LayoutInflater inflater, ViewGroup root, String screenUri, Bundle config) {
        super.createScreen(inflater, root, screenUri, config);
        final BaseToolbarManager tbManager = getOrCreateView(screenUri, config);
        // The view and its pick-contact click are set up only once. Request code 3 on the picker
        // is the one onActivityResult checks.
        if (this.screen == null) {
            this.screen = new GreetingContactChoiceScreen(this.activity, inflater, root, tbManager);
            this.screen.setPickContactListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ContactsHelper.pickContactWithGroups(activity, "com.welvelia.android.vvm.action.LIST_ALL_CONTACTS_PHONES", 3);
                }
            });
        }
        // Set on every call, so a reused view still reports to this fragment.
        this.screen.setChangeListener(this);
        if (config != null) {
            String linetype = config.getString("lineType");
            if (linetype != null) {
                // Uppercasing with Locale.US keeps the letters stable on devices with other
                // default locales. Enum.valueOf throws if the text names no Civility constant.
                this.lineType = UserAccount.Civility.valueOf(linetype.toUpperCase(Locale.US));
            }
            this.mode = config.getString("mode");
            // The debug event is sent, and the greeting set on the view, only when the config
            // carries one.
            if (config.containsKey("greeting")) {
                AppEvents.sendDebug(this.app, "greeting_contact_choice", null);
                this.screen.setGreeting((GreetingData) config.getParcelable("greeting"));
            }
        }
        return this.screen;
    }
}
