/*
 * Drives the app's own contact picker end to end under Robolectric. Before each test a line is
 * signed in against the stub server and a fake contacts provider is filled with four persons and
 * two groups. Each test opens a screen that asks for contacts, resolves the intent that screen
 * started to ContactsActivity, builds that activity itself with the same intent and ticks rows in
 * it. The picker's result is then handed back through onActivityResult, since nothing else
 * delivers it here. Every activity built goes into the static started list, and closed() destroys
 * them all after each test.
 */
package app.contacts;

import static com.welvelia.android.vvm.AppDriver.idle;
import static com.welvelia.android.vvm.AppDriver.layout;
import static com.welvelia.android.vvm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.contacts.choice.ContactChoiceView;
import app.data.storage.CallerDao;
import app.line.model.CallerInfo;
import app.greeting.GreetingTest;
import app.greeting.recording.ContactSelectorFragment;
import app.ui.adapter.ContactListAdapter;
import app.ui.adapter.ContactSuggestionAdapter;
import app.util2.TextNormalizer;
import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.ContactsActivity;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.data.model.Person;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;
import org.json.JSONArray;
import org.json.JSONObject;
import stubserver.GreetingEndpoints;
import stubserver.MessageEndpoints;
import stubserver.StubServer;

/**
 * Contacts: the in-app contact picker answering LIST_ALL_CONTACTS_PHONES, with the device's contacts in a
 * contacts provider (FakeContacts).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * The fake provider, installed anew before each test. Tests add, rename or give photos to
     * persons through it, and the photo swap edits its data table directly through db.
     */
    FakeContacts contacts;

    /**
     * The signed-in line's number. The stub's message and greeting endpoints are also keyed by it.
     */
    static final String MOBILE = "0612345678";

    /** The activities a test started, closed after it so that no screen of it works on in the next test. */
    static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Takes each activity a test built through pause, stop and destroy, in that order, before the
     * driver itself is closed and drained.
     */
    @After
    public void closed() throws Exception {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // Cleared because the list is static. Without this, the next test's closed() would meet
        // these controllers again and destroy them a second time.
        started.clear();
        // No controller is passed: the activities this class builds are kept in started and were
        // destroyed above.
        AppDriver.close(null);
        AppDriver.drain();
    }

    /**
     * Runs before each test: the stub server and its endpoint state, a signed-in line, then the
     * contacts that every expected row list below is built from.
     */
    @Before
    public void deviceContacts() throws Exception {
        StubServer.start();
        MessageEndpoints.reset();
        GreetingEndpoints.reset();
        AppDriver.signedIn(MOBILE, "dev-11", 0xffff);
        contacts = FakeContacts.install();
        // The persons are added out of alphabetical order, with one lower-case name and one
        // accented one. The picker is expected to show alice Martin and Anne Roy together under A
        // and Émile Zola under E.
        contacts.person(1, "Bob Durand", "0622222222");
        contacts.person(2, "alice Martin", "0611111111");
        contacts.person(3, "Émile Zola", "0633333333");
        contacts.person(4, "Anne Roy", "0644444444");
        // Famille holds persons 1 and 4, Bob Durand and Anne Roy; these are the members a ticked
        // Famille row returns. Group 11 holds all four persons, and the expected rows show that
        // the picker leaves it out.
        contacts.group(10, "Famille", null, 1, 4);
        contacts.group(11, "System Group: My Contacts", "Contacts", 1, 2, 3, 4);
    }

    // ---------------------------------------------------------------- driving the app

    static SFRVVMMain start() {
        // Kept in started so that closed() destroys it after the test.
        ActivityController<SFRVVMMain> controller = AppDriver.start();
        started.add(controller);
        return controller.get();
    }

    /** Starts the app and follows the route, as a link does. */
    static SFRVVMMain open(String route) {
        // The route is followed with an empty bundle. idle() then runs the queued work, so that
        // the route read back below is the screen actually reached.
        SFRVVMMain activity = start();
        activity.openRoute(route, new Bundle());
        idle();
        assertEquals(route, AppDriver.route(activity));
        return activity;
    }

    /** The picker the screen asked for: the intent resolves to ContactsActivity, which is started with it. */
    static ContactsActivity picker(SFRVVMMain main, int requestCode) {
        // Robolectric records the started-for-result intent on the main activity's shadow rather
        // than launching anything. The test therefore takes the intent from there and builds the
        // picker itself.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("picker asked for", asked);
        assertEquals(requestCode, asked.requestCode);
        // Resolving through the package manager checks that the manifest maps the intent to
        // ContactsActivity, not just that some class was named.
        ResolveInfo info = main.getPackageManager().resolveActivity(asked.intent, 0);
        assertNotNull("something answers " + asked.intent.getAction(), info);
        assertEquals(ContactsActivity.class.getName(), info.activityInfo.name);
        // Built with the very intent the screen sent, so whatever that screen put in it reaches
        // the picker as in real use.
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class, asked.intent);
        started.add(controller);
        // setup() takes the activity through create, start, post-create, resume and visible.
        ContactsActivity picker = controller.setup().get();
        // The contacts load asynchronously. Waiting for an adapter on the list means the first
        // load has produced something to show.
        waitFor("contacts loaded", () -> list(picker).getAdapter() != null);
        return picker;
    }

    static ListView list(Activity picker) {
        return (ListView) picker.findViewById(R.id.contacts_list);
    }

    /**
     * The cast holds while the list's adapter is a ContactListAdapter; section lookups and row
     * counts go through it.
     */
    static ContactListAdapter adapter(Activity picker) {
        return (ContactListAdapter) list(picker).getAdapter();
    }

    /** What the list shows, row by row: section titles as they are, contacts as their name. */
    static List<String> rows(Activity picker) {
        // Each row is built by calling getView with no recycled view. The result therefore does
        // not depend on how many rows the ListView has laid out: a 10-row adapter gives 10 strings
        // even if fewer fit on screen.
        ContactListAdapter adapter = adapter(picker);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list(picker));
            TextView name = (TextView) row.findViewById(R.id.contacts_person_name);
            // Group rows carry their name in another view than person rows. A row with neither,
            // such as a section title or the trailing empty row, is read as a TextView itself.
            if (name == null) {
                name = (TextView) row.findViewById(R.id.contacts_group_name);
            }
            rows.add(name != null ? name.getText().toString() : ((TextView) row).getText().toString());
        }
        return rows;
    }

    /** Ticks the row of this contact (each of a person's numbers, or the group), on the list as laid out after each tap. */
    static void tick(Activity picker, String name) {
        // boxes starts at 1 and is reset to the number of boxes in the person's details, so a
        // person with two numbers is tapped twice, at j = 0 and j = 1. A group row leaves boxes at
        // 1 and is tapped once.
        for (int j = 0, boxes = 1; j < boxes; j++) {
            ListView list = list(picker);
            // The list is laid out again on each pass, because a tap can change the rows and
            // getChildAt only sees rows that are laid out.
            layout(list);
            View box = null;
            // Stops at the first matching row. Only rows attached as children are searched, so a
            // contact scrolled off screen is reported as missing.
            for (int i = 0; i < list.getChildCount() && box == null; i++) {
                View row = list.getChildAt(i);
                TextView person = (TextView) row.findViewById(R.id.contacts_person_name);
                TextView group = (TextView) row.findViewById(R.id.contacts_group_name);
                if (person != null && name.contentEquals(person.getText())) {
                    ViewGroup details = (ViewGroup) row.findViewById(R.id.contacts_person_details);
                    boxes = details.getChildCount();
                    box = details.getChildAt(j);
                } else if (group != null && name.contentEquals(group.getText())) {
                    box = row.findViewById(R.id.contacts_group_check);
                }
            }
            // The failure message lists every row the adapter has, to show what the picker held
            // instead.
            if (box == null) throw new AssertionError("no row " + name + " in " + rows(picker));
            GreetingTest.tap(box);
        }
    }

    /**
     * Taps the validate item, looked up under the window's decor view. The picker's action mode
     * that holds it is asserted to start with the first tick.
     */
    static void validate(ContactsActivity picker) {
        GreetingTest.tap(GreetingTest.menuItem(picker.getWindow().getDecorView(), R.id.contacts_action_mode_validate));
    }

    /** Hands the picker's result back to the screen that asked, as the system does when it finishes. */
    static Intent returnResult(SFRVVMMain main, ContactsActivity picker, int requestCode) {
        // The picker must be finishing with RESULT_OK. The shadow keeps the code and intent passed
        // to setResult, so both can be read after finish.
        assertTrue("picker finished", picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        // The main activity gets the result directly, with the request code it used; idle() then
        // lets it update its screen.
        main.onActivityResult(requestCode, shadow.getResultCode(), data);
        idle();
        return data;
    }

    static List<String> names(Intent data) {
        List<String> names = new ArrayList<>();
        // Reads the Person list the picker put under the contacts.persons extra, in the order the
        // picker returned it; each person is compared by title.
        for (Person p : data.<Person>getParcelableArrayListExtra("contacts.persons")) {
            names.add(p.getTitle());
        }
        return names;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void greetingPicksSeveralPersonsAndAGroup() {
        // Request code 3 is the one the greeting contact choice uses; picker() fails if the
        // started intent carries another.
        SFRVVMMain main = open("/greeting/contactselector");
        GreetingTest.tap(AppDriver.shown(main, R.id.vvm_greeting_contact_choice_pick));
        ContactsActivity picker = picker(main, 3);

        // the picker asks leave to read the contacts; once given, callers' names and photos follow them
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        // The picker's first request is for READ_CONTACTS. The permission is granted on the
        // application's shadow, then the picker's callback is called by hand with request code 1
        // and a granted result, since Robolectric does not answer the request.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        picker.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // Looks for the exact observer instance held by the app's sync manager among those
        // registered on the raw contacts URI.
        assertTrue(shadowOf(picker.getContentResolver()).getContentObservers(ContactsContract.RawContacts.CONTENT_URI)
                .contains(AppDriver.app().getSyncManager().observer));
        // 10 rows: four section titles, four persons, the Famille group and a trailing empty row.
        // The wait also needs the list to be shown again after the reload.
        waitFor("contacts loaded again", () -> list(picker).isShown() && rows(picker).size() == 10);

        // A-Z sections; the system group is left out, the user's group listed with its members
        assertEquals(Arrays.asList("A", "alice Martin", "Anne Roy", "B", "Bob Durand", "E", "Émile Zola",
                "F", "Famille", ""), rows(picker));
        // Sections are the distinct first letters, with É listed under E. Section 1 (B) starts at
        // position 3, after A, alice Martin and Anne Roy at 0 to 2, and position 4, Bob Durand,
        // falls in section 1.
        assertEquals(Arrays.asList("A", "B", "E", "F"), Arrays.asList((Object[]) adapter(picker).getSections()));
        assertEquals(3, adapter(picker).getPositionForSection(1));
        assertEquals(1, adapter(picker).getSectionForPosition(4));

        // several choices: the first tick starts the action mode, validate returns persons and the group's members
        tick(picker, "Émile Zola");
        // A non-null action mode shows that the first tick switched the picker to several choices.
        assertNotNull(picker.contactsController.actionMode);
        // Famille is ticked as a whole row; its members are not ticked one by one.
        tick(picker, "Famille");
        validate(picker);
        validate(picker); // a double tap returns the same choice
        Intent data = returnResult(main, picker, 3);
        // The ticked person comes first, then Famille's members Bob Durand and Anne Roy in the
        // order the group was given them.
        assertEquals(Arrays.asList("Émile Zola", "Bob Durand", "Anne Roy"), names(data));

        // back on the greeting screen, one row per picked number
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.vvm_greeting_contact_choice_list);
        // Three rows, one per picked number, each of these persons having a single number.
        waitFor("picked contacts shown", () -> rows.getChildCount() == 3);
        // The screen id stays on the contact selector: taking the result does not navigate away.
        assertEquals("/greeting/contactselector", main.getPageModel().getCurrentScreenId());
    }

    @Test
    public void inboxShowsTheCallersNameAndPhotoAndFollowsContactChanges() throws Exception {
        VVMApplication app = AppDriver.app();
        // Two messages: one from Bob Durand's number an hour ago, one from a number no contact
        // holds two hours ago. The second is expected under the number as TextNormalizer formats
        // it.
        MessageEndpoints.add(MOBILE, "m1", "0622222222", System.currentTimeMillis() - 3600_000L, 12);
        MessageEndpoints.add(MOBILE, "m2", "0699999999", System.currentTimeMillis() - 7200_000L, 20);
        // the user lets the app read the contacts
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registered after the grant; the later edits to the provider are expected to reach the
        // inbox through this observer.
        app.getSyncManager().registerObserver();

        SFRVVMMain main = start();
        waitFor("caller's name", () -> callers(main).contains("Bob Durand"));
        assertTrue(callers(main).toString(), callers(main).contains(TextNormalizer.formatPhoneNumber("0699999999")));

        // a contact's new name and new photo reach the inbox
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8x8 bitmap, so that photoWidths can recognise the shown photo by its width, 8.
        face.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The photo is set before the rename, and the waits below then check the name, the cached
        // photo and the shown photo in turn.
        contacts.photo(1, png.toByteArray());
        contacts.rename(1, "Robert Durand");
        waitFor("new name", () -> callers(main).contains("Robert Durand"));
        // The mailbox manager's cache is looked up by the raw number, as the provider stores it.
        waitFor("photo cached", () -> app.getMailboxManager().get("0622222222") != null);
        waitFor("photo shown", () -> photoWidths(main).contains(8));

        // the contact's photo is replaced by a 400x400 one (640,000 bytes, over the cache's 500 KB): the row shows it
        Bitmap big = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Blue fill, as against the earlier red one, so the two photos differ in content as well
        // as in size.
        big.eraseColor(Color.BLUE);
        png.reset();
        big.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The old photo rows are deleted straight from the provider's data table, so that the
        // person is left with only the new, large photo.
        contacts.db.delete("data", "mimetype=?", new String[]{ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
        contacts.photo(1, png.toByteArray());
        // Both conditions must hold at once: a 400-wide photo is shown, and no row still shows the
        // 8-wide one.
        waitFor("new photo shown", () -> photoWidths(main).contains(400) && !photoWidths(main).contains(8));
    }

    /** The widths of the photos the inbox rows show. */
    static List<Integer> photoWidths(SFRVVMMain main) {
        // The recycler is laid out first so its children match the current data. Both avatar ids
        // are looked up in each row, and only shown images holding a RoundedBitmapDrawable are
        // counted.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.vvm_message_list);
        List<Integer> widths = new ArrayList<>();
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.vvm_message_list_item_avatar_image, R.id.vvm_message_list_item_avatar_image_funtheme}) {
                ImageView image = list.getChildAt(i).findViewById(id);
                if (image != null && image.isShown() && image.getDrawable() instanceof RoundedBitmapDrawable) {
                    widths.add(((RoundedBitmapDrawable) image.getDrawable()).getBitmap().getWidth());
                }
            }
        }
        return widths;
    }

    @Test
    public void greetingsNameTheirCallersByTheContactsNewName() throws Exception {
        // The line must exist at the stub before greetings can be added to it.
        GreetingEndpoints.line(MOBILE);
        // the line's own greeting, which every line holds
        GreetingEndpoints.greeting(MOBILE, "DEFAULT", "", true);
        // Famille is created inactive and given one contact, id 1, with Bob Durand's number. The
        // new greeting for the same number is later refused in Famille's name.
        long famille = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Famille", false);
        GreetingEndpoints.held(MOBILE, famille).put("params", new JSONObject().put("planning", JSONObject.NULL)
                .put("contacts", new JSONArray().put(new JSONObject().put("contactId", 1).put("phones", new JSONArray().put("0622222222")))));
        VVMApplication app = AppDriver.app();
        // the user lets the app read the contacts (the observer is registered as the app's start does with leave)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        app.getSyncManager().registerObserver();
        SFRVVMMain main = start();
        // idle() inside the wait lets the hub's loading work run between checks.
        waitFor("the line in the hub", () -> {
            idle();
            return main.hubScreen.mobileLine != null;
        });
        RecyclerView hub = main.hubScreen.screen.recycler;
        // the side panel, opened as a swipe from the left edge does
        ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.theme_bezelswipe_slider)).openDrawer(android.view.Gravity.START, false);
        layout(hub);
        // Every hub child whose label is the greetings title is tapped.
        for (int i = 0; i < hub.getChildCount(); i++) {
            TextView label = (TextView) hub.getChildAt(i).findViewById(R.id.theme_bezel_hub_label);
            if (label != null && main.getString(R.string.vvm_greeting_main_title).contentEquals(label.getText())) {
                GreetingTest.tap(hub.getChildAt(i));
            }
        }
        // Frames are drawn so that the panel's closing slide ends and the greeting screen opens.
        AppDriver.frames(main);
        assertEquals("/greeting", AppDriver.route(main));

        // the contact is renamed: the callers of the greetings follow
        contacts.rename(1, "Robert Durand");
        // The caller is read from the database through CallerDao, so this checks the stored name
        // rather than the screen.
        waitFor("caller renamed", () -> {
            CallerInfo caller = new CallerDao(app.getDatabase()).findByPhone("0622222222");
            return caller != null && "Robert Durand".equals(caller.displayName);
        });

        // a new greeting for the same caller is refused, naming the caller as the contacts now do; the create
        // button shows once a greetings load ends after the line's (tasks of a pool: a pull to refresh loads them)
        GreetingTest.pullToRefresh(main);
        // The create button is polled with idle() between checks, since it shows only after the
        // refreshed load ends.
        waitFor("create offered", () -> {
            idle();
            return main.findViewById(R.id.greetings_create) != null && main.findViewById(R.id.greetings_create).isShown();
        });
        // Create, then the contact category, then the contact choice, then the first item of the
        // action bar: this path leads to the contact selector.
        GreetingTest.tap(main.findViewById(R.id.greetings_create));
        GreetingTest.tick(main, R.id.vvm_select_contact_or_date_category_contact);
        GreetingTest.tap(AppDriver.shown(main, R.id.vvm_select_contact_or_date_for_contact_layout));
        GreetingTest.action(main, R.id.vvm_select_contact_or_date_action_mode, 0);
        waitFor("contact selector", () -> {
            idle();
            return "/greeting/contactselector".equals(AppDriver.route(main));
        });
        GreetingTest.tap(AppDriver.shown(main, R.id.vvm_greeting_contact_choice_pick));
        // Same request code 3 as the greeting contact choice in the first test.
        ContactsActivity picker = picker(main, 3);
        // The picker must list the person under the new name; ticking by the old one would find no
        // row.
        tick(picker, "Robert Durand");
        validate(picker);
        returnResult(main, picker, 3);
        waitFor("picked contact shown", () -> ((ViewGroup) main.findViewById(R.id.vvm_greeting_contact_choice_list)).getChildCount() == 1);
        GreetingTest.tap(AppDriver.shown(main, R.id.vvm_greeting_contact_choice_validate));
        // The expected message is built from the app's own string with the new contact name and
        // the greeting that already holds the number.
        String refused = main.getString(R.string.shared_contact_error, "Robert Durand", "Famille");
        waitFor("the refusal", () -> {
            idle();
            // The latest dialog may be null before the refusal shows, and other dialogs may lack
            // the message view; both cases keep the wait going.
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : (TextView) d.findViewById(R.id.theme_popup_dialog_message);
            return message != null && refused.contentEquals(message.getText());
        });
    }

    /** The callers the inbox rows show. */
    static List<String> callers(SFRVVMMain main) {
        // Returns an empty list while the inbox list is absent, so waits can poll from app start.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.vvm_message_list);
        List<String> names = new ArrayList<>();
        if (list == null) {
            return names;
        }
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView fresh = list.getChildAt(i).findViewById(R.id.vvm_message_list_item_caller_name_funtheme_new);
            TextView heard = list.getChildAt(i).findViewById(R.id.vvm_message_list_item_caller_name_funtheme);
            // A row shows either the new-message name view or the heard one. Rows without the
            // new-message view are left out.
            if (fresh != null) {
                names.add((fresh.getVisibility() == View.VISIBLE ? fresh : heard).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void routingPicksOnePerson() {
        // Request code 4 belongs to the routing destination's picker.
        SFRVVMMain main = open("/routing/destination");
        GreetingTest.tap(AppDriver.shown(main, R.id.pick_contact));
        // The list is expected without the group row and its F section: 8 rows, namely A, two
        // persons, B, Bob Durand, E, Émile Zola and the trailing empty row.
        ContactsActivity picker = picker(main, 4);
        // persons only: no group row
        assertEquals(Arrays.asList("A", "alice Martin", "Anne Roy", "B", "Bob Durand", "E", "Émile Zola", ""),
                rows(picker));

        // a single choice returns at once
        tick(picker, "Bob Durand");
        // Only one choice is allowed here, so the tick itself finishes the picker and no validate
        // is tapped.
        Intent data = returnResult(main, picker, 4);
        assertEquals(Arrays.asList("Bob Durand"), names(data));
        EditText number = (EditText) main.findViewById(R.id.line_phone_edit_text);
        // The picked person's only number fills the destination field.
        assertEquals("0622222222", number.getText().toString());
    }

    @Test
    public void typedNumbersWithSuggestionsAndPickedContactsBecomeChips() {
        // A fifth person with two numbers, for this test only, to show one chip per number.
        contacts.person(5, "Paul Gros", "0655555555", "0666666666");
        SFRVVMMain main = open("/routing/contactselector");
        // The screen is fetched from the page model by its route; its screen field holds the
        // contact choice view.
        ContactChoiceView choice = ((ContactSelectorFragment) main.getPageModel().getScreen("/routing/contactselector")).screen;

        // typing part of a name offers the person's numbers; the one taken becomes a chip
        ContactSuggestionAdapter suggestions = choice.contactAdapter;
        // The filter runs asynchronously. A count of one means only Bob Durand matched "Bob".
        suggestions.getFilter().filter("Bob");
        waitFor("suggestions", () -> suggestions.getCount() == 1);
        // convertToString gives the text put in the field when a suggestion is taken: the name,
        // then the number in brackets.
        CharSequence taken = suggestions.convertToString((Cursor) suggestions.getItem(0));
        assertEquals("Bob Durand (0622222222)", taken.toString());
        // The suggestion's text is typed with a trailing comma and space, and the wait below
        // expects one chip from it.
        GreetingTest.type(main, R.id.autocomplete_contacts_list_tv, taken + ", ");
        waitFor("a chip", () -> choice.gridView.getChildCount() == 1);

        // a person picked with both numbers gives one chip per number, each for its own number
        GreetingTest.tap(choice.pickContactButton);
        // (Bob Durand, picked again, keeps his one chip)
        ContactsActivity picker = picker(main, 3);
        // Bob Durand is ticked again though he already has a chip from typing.
        tick(picker, "Bob Durand");
        tick(picker, "Paul Gros");
        validate(picker);
        returnResult(main, picker, 3);
        // Bob Durand's chip from typing plus Paul Gros's two numbers: Bob's second pick adds
        // nothing, so 3 chips, not 4.
        waitFor("three chips", () -> choice.gridView.getChildCount() == 3);
        assertEquals(Arrays.asList("Bob Durand", "Paul Gros", "Paul Gros"), chipTexts(choice));
        assertEquals(Arrays.asList("0622222222", "0655555555", "0666666666"), chipNumbers(choice));

        // the chips flow in rows across the screen
        layout(choice.gridView);
        View first = choice.gridView.getChildAt(0);
        View second = choice.gridView.getChildAt(1);
        // The second chip either starts right of the first or on a lower line, so the two never
        // overlap.
        assertTrue(second.getLeft() >= first.getRight() || second.getTop() >= first.getBottom());

        // tapping a chip asks, then removes that number only
        GreetingTest.tap(second);
        // The second chip is Paul Gros's first number, 0655555555. Confirming the dialog leaves
        // Bob's chip and Paul's other number.
        GreetingTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.theme_popup_dialog_button_primary));
        waitFor("chip removed", () -> choice.gridView.getChildCount() == 2);
        assertEquals(Arrays.asList("0622222222", "0666666666"), chipNumbers(choice));
        // The selection model must match the chips: Paul Gros now holds only 0666666666.
        for (Contact selected : choice.selectedContacts) {
            if ("Paul Gros".equals(selected.getName())) {
                assertEquals(Arrays.asList("0666666666"), selected.getNumbers());
            }
        }
    }

    static List<String> chipTexts(ContactChoiceView choice) {
        // Chips are TextViews whose text is the contact's name.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < choice.gridView.getChildCount(); i++) {
            texts.add(((TextView) choice.gridView.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static List<String> chipNumbers(ContactChoiceView choice) {
        // Each chip's tag is its Contact. Numbers are added in chip order, and each chip here
        // holds one.
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < choice.gridView.getChildCount(); i++) {
            numbers.addAll(((Contact) choice.gridView.getChildAt(i).getTag()).getNumbers());
        }
        return numbers;
    }

    @Test
    public void searchFiltersTheListAndClearingRestoresSections() {
        SFRVVMMain main = open("/greeting/contactselector");
        GreetingTest.tap(AppDriver.shown(main, R.id.vvm_greeting_contact_choice_pick));
        // Same request code 3 as the other greeting picks.
        ContactsActivity picker = picker(main, 3);

        // the search item of the picker's menu opens a field; what is typed filters the list
        MenuItem search = picker.getSearchMenuItem();
        // getSearchMenuItem exposes the picker's search item; its shown item view is what the tap
        // below reaches.
        assertNotNull("search offered", search);
        assertTrue(search.isVisible());
        GreetingTest.tap(GreetingTest.menuItem(picker.getWindow().getDecorView(), search.getItemId()));
        EditText field = (EditText) search.getActionView().findViewById(R.id.menu_search_edit_text);
        assertTrue("search field shown", field.isShown());
        // The leading and trailing spaces and the missing accent on É still match Émile Zola. The
        // filtered list shows an empty title row before it and the trailing empty row after it.
        field.setText("  Em ");
        waitFor("filtered", () -> rows(picker).contains("Émile Zola") && !rows(picker).contains("Bob Durand"));
        assertEquals(Arrays.asList("", "Émile Zola", ""), rows(picker));

        // the search ends: the whole list with its sections comes back
        search.collapseActionView();
        // idle() lets the reset after the collapse run before the rows are read.
        idle();
        assertEquals(Arrays.asList("A", "alice Martin", "Anne Roy", "B", "Bob Durand", "E", "Émile Zola",
                "F", "Famille", ""), rows(picker));
        // Section positions are computed again once the full list is back: B's title is at 3 as
        // before the search.
        assertEquals(3, adapter(picker).getPositionForSection(1));

        // a ticked person stays ticked through the search, and leaving without validating gives no result
        tick(picker, "Anne Roy");
        // Anne Roy was ticked outside the search; the search is then opened again on the same
        // field.
        GreetingTest.tap(GreetingTest.menuItem(picker.getWindow().getDecorView(), search.getItemId()));
        assertTrue("search field shown", field.isShown());
        field.setText("anne");
        // 3 rows: the empty title, Anne Roy and the trailing empty row.
        waitFor("filtered", () -> rows(picker).size() == 3);
        search.collapseActionView();
        // After filtering and collapsing, the selection still counts the one tick.
        assertEquals(1, picker.contactsController.screen.getSelectionCount());
        // The cancel path finishes the picker with RESULT_CANCELED, so the asking screen gets no
        // contacts.
        picker.contactsController.onCancelRequested();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
