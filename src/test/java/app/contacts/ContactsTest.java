package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import java.io.ByteArrayOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import app.data.storage.LineDao;
import app.greeting.sound.VvmPreferences;
import app.line.model.UserAccount;
import app.util2.TextNormalizer;
import com.welvelia.android.vvm.VVMApplication;
import stubserver.MessageEndpoints;
import stubserver.StubServer;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Button;
import android.app.Dialog;
import com.welvelia.android.vvm.widget.FlowLayout;
import org.robolectric.shadows.ShadowDialog;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.activity.ContactsActivity;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.data.model.Person;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.adapter.ContactListAdapter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Contacts: the in-app contact picker answering LIST_ALL_CONTACTS_PHONES, with the device's contacts in a
 * contacts provider (FakeContacts).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    FakeContacts contacts;

    /** The activities a test started, closed after it so that no screen of it works on in the next test. */
    static final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closed() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        idle();
    }

    @Before
    public void deviceContacts() {
        crash = null;
        contacts = FakeContacts.install();
        contacts.person(1, "Bob Durand", "0622222222");
        contacts.person(2, "alice Martin", "0611111111");
        contacts.person(3, "Émile Zola", "0633333333");
        contacts.person(4, "Anne Roy", "0644444444");
        contacts.group(10, "Famille", null, 1, 4);
        contacts.group(11, "System Group: My Contacts", "Contacts", 1, 2, 3, 4);
    }

    // ---------------------------------------------------------------- driving the app

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An exception that ended a background thread (the app's crash handler would end the test run). */
    static volatile Throwable crash;

    static void waitFor(String what, BooleanSupplier condition) {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            if (crash != null) {
                throw new AssertionError("crashed on a background thread", crash);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static <T extends Activity> ActivityController<T> run(ActivityController<T> controller) {
        started.add(controller);
        return controller.setup();
    }

    /** Starts the app, ends its start flow and follows the route, as a link does. */
    static SFRVVMMain open(String route) {
        SFRVVMMain activity = run(Robolectric.buildActivity(SFRVVMMain.class)).get();
        idle();
        activity.startController.startupDone.set(true);
        activity.refresh();
        idle();
        activity.openRoute(route, new Bundle());
        idle();
        assertEquals(route, activity.getPageModel().getCurrentScreenId());
        return activity;
    }

    /** The picker the screen asked for: the intent resolves to ContactsActivity, which is started with it. */
    static ContactsActivity picker(SFRVVMMain main, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("picker asked for", started);
        assertEquals(requestCode, started.requestCode);
        ResolveInfo info = main.getPackageManager().resolveActivity(started.intent, 0);
        assertNotNull("something answers " + started.intent.getAction(), info);
        assertEquals(ContactsActivity.class.getName(), info.activityInfo.name);
        ContactsActivity picker = run(Robolectric.buildActivity(ContactsActivity.class, started.intent)).get();
        waitFor("contacts loaded", () -> list(picker).getAdapter() != null);
        return picker;
    }

    static ListView list(Activity picker) {
        return (ListView) picker.findViewById(R.id.contacts_list);
    }

    static ContactListAdapter adapter(Activity picker) {
        return (ContactListAdapter) list(picker).getAdapter();
    }

    /** What the list shows, row by row: section titles as they are, contacts as their name. */
    static List<String> rows(Activity picker) {
        ContactListAdapter adapter = adapter(picker);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list(picker));
            TextView name = (TextView) row.findViewById(R.id.contacts_person_name);
            if (name == null) {
                name = (TextView) row.findViewById(R.id.contacts_group_name);
            }
            rows.add(name != null ? name.getText().toString() : ((TextView) row).getText().toString());
        }
        return rows;
    }

    /** Ticks the row of this contact (a person's first number, or the group). */
    static void tick(Activity picker, String name) {
        ContactListAdapter adapter = adapter(picker);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list(picker));
            TextView person = (TextView) row.findViewById(R.id.contacts_person_name);
            TextView group = (TextView) row.findViewById(R.id.contacts_group_name);
            if (person != null && name.contentEquals(person.getText())) {
                ((CheckBox) ((ViewGroup) row.findViewById(R.id.contacts_person_details)).getChildAt(0)).setChecked(true);
                idle();
                return;
            }
            if (group != null && name.contentEquals(group.getText())) {
                ((CheckBox) row.findViewById(R.id.contacts_group_check)).setChecked(true);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + rows(picker));
    }

    /** Hands the picker's result back to the screen that asked, as the system does when it finishes. */
    static Intent returnResult(SFRVVMMain main, ContactsActivity picker, int requestCode) {
        assertTrue("picker finished", picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        main.onActivityResult(requestCode, shadow.getResultCode(), data);
        idle();
        return data;
    }

    static List<String> names(Intent data) {
        List<String> names = new ArrayList<>();
        for (Person p : data.<Person>getParcelableArrayListExtra("contacts.persons")) {
            names.add(p.getTitle());
        }
        return names;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void greetingPicksSeveralPersonsAndAGroup() {
        SFRVVMMain main = open("/greeting/contactselector");
        main.findViewById(R.id.vvm_greeting_contact_choice_pick).performClick();
        idle();
        ContactsActivity picker = picker(main, 3);

        // A-Z sections; the system group is left out, the user's group listed with its members
        assertEquals(Arrays.asList("A", "alice Martin", "Anne Roy", "B", "Bob Durand", "E", "Émile Zola",
                "F", "Famille", ""), rows(picker));
        assertEquals(Arrays.asList("A", "B", "E", "F"), Arrays.asList((Object[]) adapter(picker).getSections()));
        assertEquals(3, adapter(picker).getPositionForSection(1));
        assertEquals(1, adapter(picker).getSectionForPosition(4));

        // several choices: the first tick starts the action mode, validate returns persons and the group's members
        tick(picker, "Émile Zola");
        assertNotNull(picker.contactsController.actionMode);
        tick(picker, "Famille");
        picker.contactsController.actionMode.getMenu().performIdentifierAction(R.id.contacts_action_mode_validate, 0);
        idle();
        Intent data = returnResult(main, picker, 3);
        assertEquals(Arrays.asList("Émile Zola", "Bob Durand", "Anne Roy"), names(data));

        // back on the greeting screen, one row per picked number
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.vvm_greeting_contact_choice_list);
        waitFor("picked contacts shown", () -> rows.getChildCount() == 3);
        assertEquals("/greeting/contactselector", main.getPageModel().getCurrentScreenId());
    }

    @Test
    public void inboxShowsTheCallersNameAndPhotoAndFollowsContactChanges() throws Exception {
        StubServer.start();
        MessageEndpoints.reset();
        VVMApplication app = (VVMApplication) RuntimeEnvironment.getApplication();
        app.getMailboxSync().addEntry(UserAccount.Civility.M, "0612345678", "0612345678");
        VvmPreferences.setVvmDeviceId(app, "dev-11");
        JSONObject line = new JSONObject().put("type", "M").put("customerPath", "ACTIVE").put("status", "ACTIVE")
                .put("userRights", new JSONObject().put("profileAccessMask", 0xffff).put("availableGreetingMask", 0))
                .put("availableProducts", new JSONArray());
        new LineDao(app.getDatabase()).save(new JSONObject().put("lineId", "0612345678").put("lineData", line));
        MessageEndpoints.add("0612345678", "m1", "0622222222", System.currentTimeMillis() - 3600_000L, 12);
        MessageEndpoints.add("0612345678", "m2", "0699999999", System.currentTimeMillis() - 7200_000L, 20);
        // the user lets the app read the contacts
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        app.getSyncManager().registerObserver();

        SFRVVMMain main = run(Robolectric.buildActivity(SFRVVMMain.class)).get();
        waitFor("start flow ended", () -> main.startController.startupDone.get());
        waitFor("caller's name", () -> callers(main).contains("Bob Durand"));
        assertTrue(callers(main).toString(), callers(main).contains(TextNormalizer.formatPhoneNumber("0699999999")));

        // a contact's new name and new photo reach the inbox
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        contacts.photo(1, png.toByteArray());
        contacts.rename(1, "Robert Durand");
        waitFor("new name", () -> callers(main).contains("Robert Durand"));
        waitFor("photo cached", () -> app.getMailboxManager().get("0622222222") != null);
    }

    /** The callers the inbox rows show. */
    static List<String> callers(SFRVVMMain main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.vvm_message_list);
        List<String> names = new ArrayList<>();
        if (list == null) {
            return names;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView fresh = list.getChildAt(i).findViewById(R.id.vvm_message_list_item_caller_name_funtheme_new);
            TextView heard = list.getChildAt(i).findViewById(R.id.vvm_message_list_item_caller_name_funtheme);
            if (fresh != null) {
                names.add((fresh.getVisibility() == View.VISIBLE ? fresh : heard).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void routingPicksOnePerson() {
        SFRVVMMain main = open("/routing/destination");
        main.findViewById(R.id.pick_contact).performClick();
        idle();
        ContactsActivity picker = picker(main, 4);
        // persons only: no group row
        assertEquals(Arrays.asList("A", "alice Martin", "Anne Roy", "B", "Bob Durand", "E", "Émile Zola", ""),
                rows(picker));

        // a single choice returns at once
        tick(picker, "Bob Durand");
        Intent data = returnResult(main, picker, 4);
        assertEquals(Arrays.asList("Bob Durand"), names(data));
        EditText number = (EditText) main.findViewById(R.id.line_phone_edit_text);
        assertEquals("0622222222", number.getText().toString());
    }

    @Test
    public void searchFiltersTheListAndClearingRestoresSections() {
        SFRVVMMain main = open("/greeting/contactselector");
        main.findViewById(R.id.vvm_greeting_contact_choice_pick).performClick();
        idle();
        ContactsActivity picker = picker(main, 3);

        picker.contactsController.onQueryChanged("  Em ");
        waitFor("filtered", () -> rows(picker).contains("Émile Zola") && !rows(picker).contains("Bob Durand"));
        assertEquals(Arrays.asList("", "Émile Zola", ""), rows(picker));

        // the search ends: the whole list with its sections comes back
        picker.contactsController.onSearchCollapsed();
        idle();
        assertEquals(Arrays.asList("A", "alice Martin", "Anne Roy", "B", "Bob Durand", "E", "Émile Zola",
                "F", "Famille", ""), rows(picker));
        assertEquals(3, adapter(picker).getPositionForSection(1));

        // a ticked person stays ticked through the search, and leaving without validating gives no result
        tick(picker, "Anne Roy");
        picker.contactsController.onQueryChanged("anne");
        waitFor("filtered", () -> rows(picker).size() == 3);
        picker.contactsController.onSearchCollapsed();
        assertEquals(1, picker.contactsController.screen.getSelectionCount());
        picker.contactsController.onCancelRequested();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
