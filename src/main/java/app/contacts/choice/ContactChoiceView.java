/*
 * Screen for choosing phone contacts for a routing. Text typed in the autocomplete field,
 * committed by a comma or by the editor action, and contacts passed in through setRouting are
 * parsed, validated and merged by name into selectedContacts. Each newly added number gets its own
 * removable chip in the flow layout. mergeContact holds the merge rule and is also used while
 * parsing to fold repeats within one input. The contextual action mode is shown while contacts are
 * selected or the hidden flag is set; clicking its item builds pendingRouting from the stored
 * template and submits it to the application's mailbox store, and the callback then either shows a
 * conflict dialog or navigates on with the routing in a Bundle.
 */
package app.contacts.choice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.model.VVMContact;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;
import com.welvelia.android.vvm.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.support.v7.view.ActionMode;
import app.actionbar.ActionModeController;
import app.base.BaseApplication;
import app.base.ViewProvider;
import app.contacts.ContactsHelper;
import app.contacts.GreetingContacts;
import app.data.contacts.ContactProvider;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.greeting.sound.RoutingState;
import app.line.model.UserAccount;
import app.theme.navigation.SnackbarWrapper;
import app.theme.navigation.ThemeFonts;
import app.theme.screen.BaseScreen;
import app.ui.adapter.ContactSuggestionAdapter;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.PhoneNumbers;
import app.vvm.error.ErrorMessageException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import rx.Subscriber;

/**
 * Acts as its own ActionMode.Callback, so the mode started through actionModeStarter calls back
 * into onCreateActionMode and onActionItemClicked here.
 */
public class ContactChoiceView extends BaseScreen implements ViewProvider, ActionMode.Callback {

    public static final Logger LOG = LoggerFactory.getLogger(ContactChoiceView.class);

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view; chip additions, chip removals and the warning snackbar all go through
     * it.
     */
    public final Handler handler = new Handler();

    /**
     * A single listener instance is shared by every chip; it finds the chip's contact through the
     * clicked view's tag.
     */
    public final View.OnClickListener chipClickListener = new DeleteClickListener(this);

    public final FlowLayout gridView;

    public final ScrollView scrollView;

    public final BottomActionBarContainer actionModeContainer;

    public final ActionModeController actionModeStarter;

    /**
     * Last mode returned by startActionMode; finishActionMode and release end it when it is set.
     */
    public ActionMode actionMode;

    public final CheckBox hiddenContactsCheckBox;

    public final ImageView pickContactButton;

    public final MultiAutoCompleteTextView autocompleteView;

    /**
     * Mirrors the checkbox and is seeded from the routing's hasMorePages in setRouting; it keeps
     * the action mode open with no chips and becomes the built routing's complete flag.
     */
    public boolean hiddenContacts;

    /**
     * Merged entries, where mergeContact folds contacts with the same non-blank trimmed name into
     * one entry; an entry may hold several numbers, while each chip shows exactly one.
     */
    public final List<Contact> selectedContacts = new ArrayList<>();

    public ContactSuggestionAdapter contactAdapter;

    /**
     * Template stored by setRouting; while it is null, buildRoutingData returns null and nothing
     * is submitted.
     */
    public RoutingData routingData;

    public UserAccount.Civility lineType;

    public String mode;

    public String lineId;

    public String ccbTimestamp = null;

    /**
     * Built when an action item is clicked and read later by showRoutingError and sendRouting from
     * the submit callback; release clears it.
     */
    public RoutingData pendingRouting = null;

    /**
     * Routing-error dialog, created on first use by showRoutingError and reused for later errors.
     */
    public ThemedProgressDialog dialog;

    /**
     * One status per number of a merged contact, in the order of its numbers after the merge:
     * NEW_CONTACT when the contact became a new entry, NEW_DATA when the number was added to an
     * entry with the same name, IGNORED when that entry already held it.
     */
    public enum MergeStatus {
        NEW_CONTACT,
        NEW_DATA,
        IGNORED
    }

    public ContactChoiceView(final Activity activity, LayoutInflater inflater, ViewGroup layout, BaseToolbarManager toolbarManager) {
        super(activity, inflater, layout, R.layout.vvm_contacts_choice, toolbarManager);
        gridView = view.findViewById(R.id.grid_view);
        scrollView = view.findViewById(R.id.scroll_view);
        actionModeContainer = view.findViewById(R.id.action_mode_contact_choice);
        actionModeStarter = new ActionModeController(activity);

        hiddenContactsCheckBox = view.findViewById(R.id.hidden_contacts_screen_cb);
        // Toggling changes whether the action mode shows even with no contact selected;
        // updateHiddenCheckbox's setChecked also lands here, but only when the value actually
        // changes.
        hiddenContactsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hiddenContacts = isChecked;
                updateActionMode();
            }
        });

        pickContactButton = view.findViewById(R.id.pick_contact);

        autocompleteView = view.findViewById(R.id.autocomplete_contacts_list_tv);
        ThemeFonts.applyDefaultFont(autocompleteView);
        contactAdapter = new ContactSuggestionAdapter(activity);
        autocompleteView.setAdapter(contactAdapter);
        // With the comma tokenizer a chosen suggestion is followed by a comma, which the watcher
        // below treats as the signal to commit the field.
        autocompleteView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        autocompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strNumbers = s.toString();
                // A comma anywhere commits the field; addContacts then empties it, and that empty
                // text comes back here without a comma, so the commit does not run twice.
                if (strNumbers.contains(",")) {
                    // process input
                    try {
                        List<Contact> contactList = parseContacts();
                        addContacts(contactList);
                    } catch (ErrorMessageException exception) {
                        showError(R.string.contacts_parsing_exception);
                    }
                }
            }
        });

        autocompleteView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard once the field loses focus; when there is no input method
                // service there is nothing to hide.
                if (!hasFocus
                        && null != imm) {
                    // hide keyboard
                    imm.hideSoftInputFromWindow(ContactChoiceView.this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        autocompleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Scrolls on the finger lift only, and the false return lets the field still
                // handle the touch itself.
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    scrollIntoView(view);
                }
                return false;
            }
        });

        // A null key event comes from the keyboard's action button, while a hardware key commits
        // only on its ACTION_UP; returning true for every event keeps the default editor action
        // from running.
        autocompleteView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent keyEvent) {
                //validate keys
                if (null == keyEvent
                        || KeyEvent.ACTION_UP == keyEvent.getAction()) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ContactChoiceView.this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // process input
                    try {
                        List<Contact> contactList = parseContacts();
                        addContacts(contactList);
                    } catch (ErrorMessageException exception) {
                        showError(R.string.contacts_parsing_exception);
                    }
                }
                return true;
            }
        });

        autocompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(view);
                scrollIntoView(view);
            }
        });

    }

    /**
     * Shows a one-button error dialog whose message is the resource resId formatted with args; the
     * cast hands the strings over as separate format arguments.
     */
    public final void showError(int resId, String... args) {
        final ThemedProgressDialog errorDialog = new ThemedProgressDialog(activity);
        final View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        };

        errorDialog.setTitle(R.string.error_title);
        errorDialog.setMessage(activity.getString(resId, (Object[])args));
        errorDialog.setPositiveButton(R.string.alert_dialog_ok, okListener);
        errorDialog.show();
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    /**
     * What the pick button does is decided by the caller; release removes this listener again.
     */
    public void setPickContactListener(View.OnClickListener clickListener) {
        pickContactButton.setOnClickListener(clickListener);
    }

    /**
     * Only the view goes here; the matching number already left selectedContacts in removeContact,
     * so updateActionMode sees the shrunk list.
     */
    public final void removeChip(View view) {
        gridView.removeView(view);
        gridView.postInvalidate();
        gridView.forceLayout();

        updateActionMode();
    }

    /**
     * Scrolls the enclosing ScrollView 600 ms later so the view's top lands at a target height on
     * screen, and only if the view currently sits below that height. With heightOffset the target
     * is the view's height plus heightOffset[0] plus 10; without it, half the space below the
     * content area's top, minus 93.
     */
    public final void scrollIntoView(final View view, int... heightOffset)
    {
        final int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);

        int heightLimit = 0;

        if (null != heightOffset
                && 0 < heightOffset.length) {
            // For a 100 px view and an offset of 50 the target is 160, so a view whose top stays
            // at 400 is scrolled by 400 - 160 = 240.
            heightLimit = view.getHeight() + heightOffset[0] + 10;
        } else {
            View contentView = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            int viewTop = contentView.getTop();

            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int windowHeight = size.y;

            int vSpace = (windowHeight - viewTop);
            // For a display height of 1920 and a content top of 0 this gives 1920 / 2 - 93 = 867,
            // so only views whose top lies below y = 867 get scrolled.
            heightLimit = vSpace / 2 - 93;
        }

        if (viewLocation[1] > heightLimit) {
            final int scrollOffset = heightLimit;
            // The position is read again when the runnable runs, so the scroll distance uses where
            // the view sits after the delay rather than the earlier reading.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // bring into view...
                    int[] attachedLocation = new int[2];
                    view.getLocationOnScreen(attachedLocation);

                    int offset = (attachedLocation[1] - scrollOffset);
                    scrollView.scrollBy(0, offset);
                }
            }, 600);
        }
    }

    public final void addChip(Button chipButton) {
        // Runs from the handler 100 ms after addContacts has merged the number, so
        // selectedContacts is already up to date when updateActionMode checks it.
        gridView.addView(chipButton, new FlowLayout.FlowLayoutParams(2, 2));
        gridView.postInvalidate();
        gridView.forceLayout();

        updateActionMode();
    }

    /**
     * Stores the template and line details that buildRoutingData and sendRouting read later, then
     * shows the routing's contacts as chips. hiddenContacts is set before addContacts so the
     * updateHiddenCheckbox at its end pushes the flag to the checkbox.
     */
    public void setRouting(RoutingData routing, UserAccount.Civility userType, String routeMode, String lineIdentifier, String currentCcbTimestamp) {
        this.routingData = routing;
        lineType = userType;
        mode = routeMode;
        lineId = lineIdentifier;
        ccbTimestamp = currentCcbTimestamp;
        // routing must not be null; when it has no contact page, the chips and the hidden flag are
        // left as they were.
        if (null != routing.getContacts()) {

            hiddenContacts = routing.getContacts().hasMorePages();

            ArrayList<Contact> list = new ArrayList<>();
            // mergeContact can put the very object it receives into selectedContacts and later
            // edit that entry's numbers, so each item is handed over as a new Contact instead of
            // the routing's own instance.
            for (Contact c : routing.getContacts().getItems()) {
                list.add(new Contact(c));
            }
            addContacts((List<Contact>) list);
        }
    }

    /**
     * Undoes one chip: takes the chip contact's first number, finds the first selected entry with
     * the same name and removes that exact number from it, using plain string equality rather than
     * numbersMatch. The search stops at that entry whether or not the number was found; an entry
     * left without numbers is dropped and the checkbox and action mode are refreshed. A contact
     * without numbers changes nothing.
     */
    public final void removeContact(Contact contact) {
        List<String> numbers = contact.getNumbers();

        String number = numbers.isEmpty() ? "" : numbers.get(0);
        if (!number.equals("")) {
            Iterator<Contact> iterator = selectedContacts.iterator();
            while (iterator.hasNext()) {
                Contact anonymousContact = iterator.next();
                String name = contact.getName();
                if (anonymousContact.getName().equals(name)) {
                    List<String> anonymousNumbers = anonymousContact.getNumbers();
                    for (int i = 0; i < anonymousNumbers.size(); i++) {
                        if (anonymousNumbers.get(i).equals(number)) {
                            anonymousContact.getNumbers().remove(anonymousNumbers.get(i));
                            break;
                        }
                    }

                    if (anonymousContact.getNumbers().isEmpty()) {
                        iterator.remove();
                        updateHiddenCheckbox();
                    }
                    break;
                }
            }
        }
    }

    public void addContacts(ArrayList<Contact> contacts) {
        addContacts((List<Contact>)contacts);
    }

    /**
     * Merges each contact into selectedContacts and builds one chip for each number that
     * mergeContact reports as new. A warning snackbar follows when a contact lost numbers during
     * the merge, when a number was IGNORED, or when nothing of a contact was merged. The checkbox
     * and action mode are refreshed even for null or empty input.
     */
    public final void addContacts(List<Contact> contacts) {

        if (null != contacts
                && contacts.isEmpty() == false) {

            boolean warning = false;

            for (Contact contact : contacts) {

                // mergeContact may replace the contact's number list with its filtered list, so
                // comparing sizes shows whether any number was dropped; for two numbers where the
                // second fails validation, the list shrinks to one and warning is set.
                int contactSize = contact.getNumbers().size();
                MergeStatus[] status = mergeContact(contact, selectedContacts);
                if (contact.getNumbers().size() != contactSize) {
                    warning = true; // not ALL numbers have been added ?
                }

                String text = null;

                final String name = contact.getName();
                if (null != status) {
                    // status is indexed by the contact's numbers after the merge; both come from
                    // the same filtered list, so their lengths agree.
                    for (int i = 0; i < contact.getNumbers().size(); i++) {
                        if (status[i].equals(MergeStatus.IGNORED)) {
                            warning = true;
                            continue;
                        }

                        final String number = contact.getNumbers().get(i);

                        text = ContactsHelper.trimOrDefault(name, number);

                        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated against gridView without attaching, so addChip can add it later
                        // with its own layout params.
                        final Button chipButton = (Button)inflater.inflate(R.layout.vvm_contact_item, gridView, false);
                        chipButton.setText(text);

                        // build the contact
                        Contact displayContact = ContactProvider.getInstance().createContact();
                        displayContact.setName(name);
                        // Each chip gets its own list: setNumbers keeps the list it is given.
                        final List<String> contactNumbers = new ArrayList<>();
                        contactNumbers.add(number);
                        displayContact.setNumbers(contactNumbers);

                        // The tag is the single-number contact that DeleteClickListener reads and
                        // removeContact matches by name and number.
                        chipButton.setTag(displayContact);

                        chipButton.setOnClickListener(chipClickListener);

                        // The chip joins the layout 100 ms later, while the merge into
                        // selectedContacts has already happened.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addChip(chipButton);
                            }
                        }, 100);

                    }
                } else {
                    // error message !!
                    warning = true;
                }
            }

            // The field is emptied even when a warning is raised, so rejected numbers are not kept
            // for editing.
            autocompleteView.clearComposingText();
            autocompleteView.setText("");

            if (warning) {
                // Posted without delay, so the snackbar shows after this call returns and before
                // the chips, which wait 100 ms.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SnackbarWrapper.make(view, activity.getString(R.string.contacts_not_added_exception), 0).show();
                    }
                });
            }
        }

        // Runs on every call, so a caller with nothing to add still syncs the checkbox with
        // hiddenContacts.
        updateHiddenCheckbox();
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning true lets the mode be created with the inflated menu.
        MenuInflater menuInflater = new MenuInflater(activity);
        menuInflater.inflate(R.menu.contact_choice_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // The menu is left unchanged after creation.
        return false;
    }

    // Called when the user selects a contextual menu item
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Any item submits; a parse failure is swallowed so an invalid number does not block the
        // submit, while valid text is merged straight into selectedContacts, with no chips and no
        // clearing of the field.
        try {
            // add the pending...
            addParsedContacts();
        } catch (ErrorMessageException exception) {
        }

        // build the "action"
        pendingRouting = null;
        // Null when setRouting was never called; the submit is then skipped and the previous
        // pending value is gone.
        pendingRouting = buildRoutingData();

        if (null != pendingRouting && null != lineId) {

            // get app
            VVMApplication application = (VVMApplication) activity.getApplication();
            if (application != null) {
                // disable action mode
                setActionModeEnabled(false);

                // The action container was disabled just before this call and is enabled again
                // only in the callback's onNext or onError.
                application.getMailboxStore().submitRouting(lineId, pendingRouting, createRoutingCallback());
            }
        }
        // Returns false on every path, reporting the click as not handled.
        return false;
    }

    /**
     * Shows a conflict dialog and returns true, or returns false when there is no pending routing
     * or neither conflict applies, which lets the callback navigate. The first case needs a
     * pending contact page with more pages and a route already set; otherwise a linked contact
     * names the matched contact and its label.
     */
    public final boolean showRoutingError(RoutingState routingState) {

        if (null == dialog) {
            dialog = new ThemedProgressDialog(activity);
        }

        if (null != pendingRouting) {
            final View.OnClickListener okListener;
            String errorMessage;

            if (null != pendingRouting.getContacts() && pendingRouting.getContacts().hasMorePages()  && routingState.routeSet) {
                okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                };

                errorMessage = activity.getString(R.string.anonymous_contact_already_in_used_routing, routingState.routeLabel);
            } else if (routingState.contactLinked) {
                okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                };

                errorMessage = activity.getString(R.string.shared_contact_error_routing, routingState.matchedContact.getName(), routingState.matchedLabel);
            } else {
                return false;
            }

            dialog.setTitle(R.string.error_title);
            dialog.setMessage(errorMessage);
            dialog.setPositiveButton(R.string.alert_dialog_ok, okListener);
            dialog.setNegativeButton(0, null);
            dialog.show();
            return true;
        }

        return false;
    }

    @Override
    public void release() {
        super.release();

        contactAdapter = null;

        pickContactButton.setOnClickListener(null);
        autocompleteView.setOnFocusChangeListener(null);
        autocompleteView.setOnEditorActionListener(null);
        autocompleteView.setOnClickListener(null);

        // release action mode
        pendingRouting = null;
        if (null != actionMode) {
            actionMode.finish();
        }
    }

    public final void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the focus
            // listener does when the field loses focus.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Disabled while a routing submit is in flight; the submit callback enables it again.
     */
    public final void setActionModeEnabled(boolean enable) {
        if (null != actionModeContainer) {
            actionModeContainer.setEnabled(enable);
        }
    }

    /**
     * Opens the routing destination screen with pendingRouting, mode and line type as arguments;
     * the timestamp and line id are added only when set. setRouting must run first, since
     * lineType.name() is read unconditionally.
     */
    public final void sendRouting() {
        if (null != pendingRouting) {
            Bundle extras = new Bundle();
            extras.putString("mode", mode);
            extras.putString("lineType", lineType.name());
            extras.putParcelable("routing", pendingRouting);
            if (null != ccbTimestamp) {
                extras.putString("vvm_ccb_bks_ts", ccbTimestamp);
            }

            if (null != lineId) {
                extras.putString("lineId", lineId);
            }

            BaseApplication application = (VVMApplication) activity.getApplication();
            if (null != application) {
                application.getComponentRegistry().navigateWithArgs("/routing/destination", extras);
            }
        }
    }

    /**
     * Builds the routing to submit as a new RoutingData made from the template, with the contact
     * page's items set to selectedContacts and its complete flag to hiddenContacts; returns null
     * before setRouting. When the template has no contact page, the result carries none of the
     * selection.
     */
    public final RoutingData buildRoutingData() {
        RoutingData data = null;
        if (selectedContacts != null
                && routingData != null) {
            data = new RoutingData(routingData);

            if (data.getContacts() != null) {
                data.getContacts().setItems(selectedContacts);
                data.getContacts().setComplete(hiddenContacts);
            }
        }
        return data;
    }

    /**
     * onNext navigates only for a non-null state for which showRoutingError found no conflict;
     * onNext and onError both re-enable the action container, and onError shows a retry message
     * instead.
     */
    public final Subscriber<RoutingState> createRoutingCallback() {
        return new Subscriber<RoutingState>() {
            @Override
            public void onNext(RoutingState result) {
                if (result != null) {
                    // is it OK ?
                    if (!showRoutingError(result)) {
                        // open screen
                        sendRouting();
                    }
                }

                // Runs for null results as well, so the container does not stay disabled after a
                // reply.
                setActionModeEnabled(true);
            }

            @Override
            public void onError(Throwable error) {
                setActionModeEnabled(true);

                final ThemedProgressDialog errorDialog = new ThemedProgressDialog(activity);
                final View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorDialog.dismiss();
                    }
                };

                errorDialog.setCancelable(false);
                errorDialog.setTitle(R.string.error_title);
                errorDialog.setMessageResource(R.string.generic_error_retry);
                errorDialog.setPositiveButton(R.string.alert_dialog_ok, cancelListener);
                errorDialog.show();
            }

            @Override
            public void onCompleted() {

            }
        };
    }

    public void finishActionMode() {
        if (null != actionMode) {
            actionMode.finish();
        }
    }

    /**
     * Turns the field's trimmed text into contacts merged among themselves; empty text gives an
     * empty list, never null. Any number that fails validation throws a single
     * ErrorMessageException with the parsing message, so partly valid input yields nothing.
     */
    public final List<Contact> parseContacts() throws ErrorMessageException {
        List<Contact> contactList = null;
        final Editable text = autocompleteView.getText();

        String content = null;
        if (text != null) {
            content = text.toString().trim();
        }

        if (!TextUtils.isEmpty(content)) {
            // The pattern matches only a comma at the very end of the text, so split just drops
            // that trailing comma; for "Ann (0612)," the single chunk is "Ann (0612)".
            final String regex = "[,]$";
            final String[] chunks = content.split(regex);

            final List<Contact> newContacts = new ArrayList<>();

            String name;
            String number;
            List<String> contactNumbers;

            try {
                for (String chunk : chunks) {
                    // With parentheses, the name is the text before the last '(' and the number
                    // sits between it and the last ')': "Ann (0612)" gives name "Ann" after trim
                    // and "0612" before validation.
                    int start = chunk.lastIndexOf('(');
                    int end = chunk.lastIndexOf(')');

                    if (start != -1
                        && end != -1) {

                        name = chunk.substring(0, start);
                        number = PhoneNumbers.validateNumber(chunk.substring(start + 1, end));

                        Contact contact = ContactProvider.getInstance().createContact();
                        contact.setName(name.trim());

                        contactNumbers = contact.getNumbers();
                        contactNumbers.add(number);

                        // Merging into newContacts folds repeated names within the same input; the
                        // statuses are not needed here.
                        mergeContact(contact, newContacts);
                    } else {
                        // Without parentheses the whole chunk serves as both number and name; an
                        // empty chunk is skipped.
                        if (chunk.equals("")) {
                            continue;
                        }

                        number = PhoneNumbers.validateNumber(chunk);
                        Contact contact = ContactProvider.getInstance().createContact();
                        contact.setName(number);

                        contactNumbers = contact.getNumbers();
                        contactNumbers.add(number);

                        mergeContact(contact, newContacts);
                    }
                }
                contactList = newContacts;
            } catch (ErrorMessageException exception) {
                // Rethrown with the localized parsing message, replacing whatever message
                // validation gave.
                throw new ErrorMessageException(activity.getString(R.string.contacts_parsing_exception));
            }
        } else {
            contactList = new ArrayList<>();
        }
        return contactList;
    }

    /**
     * Passes this view as the callback and actionModeContainer as the host; updateActionMode calls
     * it again whenever contacts or the hidden flag are present.
     */
    public void startActionMode() {
        actionMode = actionModeStarter.startActionMode(this, actionModeContainer);
    }

    /**
     * Check contacts + hidden state to update the action mode visibility
     */
    public final void updateActionMode() {
        if (hiddenContacts
                || !selectedContacts.isEmpty()) {
            startActionMode();
        } else {
            finishActionMode();
        }
    }

    /**
     * setChecked re-enters the checkbox listener only when the value changes, so updateActionMode
     * may run twice; both runs see the same state.
     */
    public final void updateHiddenCheckbox() {
        hiddenContactsCheckBox.setChecked(hiddenContacts);
        updateActionMode();
    }

    /**
     * Merges the field's contacts into selectedContacts without creating chips or clearing the
     * text; the statuses are dropped.
     */
    public final void addParsedContacts() throws ErrorMessageException {
        List<Contact> temp = parseContacts();
        for (Contact contact : temp) {
            mergeContact(contact, selectedContacts);
        }
    }

    /**
     * Merges contact into files and returns one status per kept number, or null when nothing was
     * merged. Numbers failing validation are dropped; then, scanning files in order and skipping
     * blank-named entries, the first entry whose trimmed name equals the contact's takes the new
     * numbers, while each entry passed before it removes from the candidates every number that
     * GreetingContacts.numbersMatch pairs with its own. With no name match and numbers left, the
     * contact itself, holding only the kept numbers, is appended as a new entry.
     */
    public static MergeStatus[] mergeContact(Contact contact, List<Contact> files) {
        MergeStatus[] mergeStatuses = null;
        List<String> contactNumbers = contact.getNumbers();
        ArrayList<String> filteredNumbers = new ArrayList<>();

        for (String rawNumber : contactNumbers) {
            try {
                String filteredNumber = PhoneNumbers.validateNumber(rawNumber);
                filteredNumbers.add(filteredNumber);
            } catch (ErrorMessageException exception) {
                // skip
            }
        }

        // If we just checked all the numbers in contact and all are invalid, do nothing
        if (!filteredNumbers.isEmpty()) { // else do nothing
            // Must check if there is a match ...
            boolean matched = false;
            // Example, assuming validation leaves numbers unchanged: files holds Ann with 0611,
            // and contact Ann brings 0611 and 0622; the result is [IGNORED, NEW_DATA] and Ann
            // holds both. Were the entry named Bob instead, a 0611 that numbersMatch pairs with
            // his number would be removed and Ann appended with 0622 only.
            for (int i = 0; i < files.size(); i++) {
                VVMContact currentContact = files.get(i);

                // trim() requires every entry and the incoming contact to have a non-null name.
                String currentName = currentContact.getName().trim();
                String newName = contact.getName().trim();
                if (!currentName.equals("")) {
                    if (currentName.equals(newName)) {
                        // Should add the contact numbers
                        matched = true;
                        mergeStatuses = new MergeStatus[filteredNumbers.size()];
                        int j = 0;
                        for (String filteredNumber : filteredNumbers) {
                            int oldNumberCount = currentContact.getNumbers().size();
                            // A number counts as new only if the list's size grows; a number
                            // already held by the entry is not added again and is IGNORED.
                            if (!currentContact.getNumbers().contains(filteredNumber)) {
                                currentContact.getNumbers().add(filteredNumber);
                            }
                            if (currentContact.getNumbers().size() > oldNumberCount) {
                                mergeStatuses[j] = MergeStatus.NEW_DATA;
                            } else {
                                mergeStatuses[j] = MergeStatus.IGNORED;
                            }
                            j++;
                        }
                        // The contact's list becomes the filtered one so its numbers line up with
                        // the returned statuses; the contact itself is not added to files.
                        contact.setNumbers(filteredNumbers);
                        break;
                    } else {
                        // verify if numbers match
                        for (String number : currentContact.getNumbers()) {
                            Iterator<String> filteredIterator = filteredNumbers.iterator();
                            while (filteredIterator.hasNext()) {
                                if (GreetingContacts.numbersMatch(filteredIterator.next(), number)) {
                                    filteredIterator.remove();
                                }
                            }
                        }
                    }
                }
            }
            // filteredNumbers can be empty here when earlier entries held all of them; null is
            // then returned and the contact keeps its original numbers.
            if (!matched && !filteredNumbers.isEmpty()) {
                contact.setNumbers(filteredNumbers);
                mergeStatuses = new MergeStatus[contact.getNumbers().size()];
                for (int j = 0; j < mergeStatuses.length; j++) {
                    mergeStatuses[j] = MergeStatus.NEW_CONTACT;
                }
                // The given object becomes the entry, so later merges and removeContact edit it
                // directly.
                files.add(contact);
            }
        }
        return mergeStatuses;
    }
}
