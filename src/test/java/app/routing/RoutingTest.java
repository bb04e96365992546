/*
 * Robolectric tests of the call-forwarding (routing) screens for a signed-in user who has one
 * mobile line and one fixed line. setUp seeds the stub's account endpoints, the app's mailbox
 * entries, the stored CAS tokens and the fetched lines. Each test then arranges a
 * RoutingEndpoints.Line, keyed by token, with its subscription state, rules or fixed forwardings.
 * The app reads and writes these over HTTP, so each test drives the screens by taps and typing. It
 * then checks what the stub holds, or which request paths appear in server.log. The helpers gather
 * visible texts from view trees, find list rows by title and find message dialogs, and waitFor
 * polls because the network work runs off the main thread.
 */
package app.routing;

import static com.welvelia.android.vvm.AppDriver.idle;
import static com.welvelia.android.vvm.AppDriver.layout;
import static com.welvelia.android.vvm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.contacts.choice.ContactChoiceView;
import app.greeting.recording.ContactSelectorFragment;
import app.greeting.recording.RoutingPresenter;
import com.welvelia.android.vvm.data.model.VVMPlanning;
import app.net.http.routing.PlanningRule;
import c.e.a.k.dialogs.PopupDialog;

import app.greeting.sound.VvmPreferences;
import app.line.model.UserAccount;
import stubserver.AccountEndpoints;
import stubserver.RoutingEndpoints;
import stubserver.StubServer;

/**
 * Call forwarding from the app's start: the rules of a mobile and a fixed line, a rule's summary,
 * creating, switching and deleting rules, the option's subscription and the routing notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    /**
     * The tokens are bound to these numbers through AccountEndpoints.TOKENS, and RoutingEndpoints
     * keys each line by its token.
     */
    static final String MOBILE = "0612345678";
    static final String FIXED = "0123456789";
    static final String MOBILE_TOKEN = "cas-mobile";
    static final String FIXED_TOKEN = "cas-fixed";

    /**
     * Kept for its request log, which requested() and count() search.
     */
    StubServer server;
    VVMApplication app;
    ActivityController<SFRVVMMain> controller;
    SFRVVMMain activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Clears the lines, rules and forwardings a previous test left in the stub.
        RoutingEndpoints.reset();
        AppDriver.crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> AppDriver.crashes.add(e));
        // The application Robolectric created for this test; setUp seeds its stores before any
        // activity starts.
        app = (VVMApplication) RuntimeEnvironment.getApplication();
        // A signed-in user with a mobile and a fixed line: the accounts, their CAS tokens as the sign-in issued
        // them, and the lines from the lines service.
        AccountEndpoints.line(MOBILE, "M", MOBILE).rights = 4 | 8 | 64;
        AccountEndpoints.line(FIXED, "F", FIXED).rights = 4 | 8 | 64;
        AccountEndpoints.TOKENS.put(MOBILE_TOKEN, MOBILE);
        AccountEndpoints.TOKENS.put(FIXED_TOKEN, FIXED);
        // The mailbox entries, stored tokens and device id must match the stub's accounts, or the
        // app's calls for a line would not find it.
        app.getMailboxSync().addEntry(UserAccount.Civility.M, MOBILE, MOBILE);
        app.getMailboxSync().addEntry(UserAccount.Civility.F, FIXED, FIXED);
        VvmPreferences.setCasToken(app, MOBILE, MOBILE_TOKEN);
        VvmPreferences.setCasToken(app, FIXED, FIXED_TOKEN);
        VvmPreferences.setVvmDeviceId(app, "dev-9");
        // Fetching the lines now lets the hub list both of them soon after the activity starts.
        app.getMessageStore().fetchLines();
    }

    /** Closes the app and lets the background work of this test end within it. */
    @After
    public void drainBackgroundWork() throws Exception {
        AppDriver.close(controller);
        // Draining after the close lets requests still in flight end inside this test instead of
        // reaching the next one.
        AppDriver.drain();
    }

    /**
     * Returns the same Line object that later RoutingEndpoints.line(MOBILE_TOKEN) calls return,
     * which is what lets tests read back what the app sent.
     */
    static RoutingEndpoints.Line subscribed() {
        RoutingEndpoints.Line line = RoutingEndpoints.line(MOBILE_TOKEN);
        line.state = "ACTIVE";
        line.msisdn = MOBILE;
        return line;
    }

    /** A subscribed mobile line holding one rule for everyone, forwarded to another number. */
    static JSONObject subscribedWithRule(String label, boolean active) throws Exception {
        // The rule forwards every call to 0698765432, neither to the answering machine nor only on
        // no answer, so it counts as a rule for everyone.
        RoutingEndpoints.Line line = subscribed();
        JSONObject rule = new JSONObject().put("id", "R-" + label).put("label", label).put("isActive", active)
                .put("routing", new JSONObject().put("redirectToAnswerPhone", false).put("routingOnNoResponse", false)
                        .put("forwardNumbers", new JSONArray().put(new JSONObject().put("phoneNumber", "0698765432"))));
        // Rules are keyed by "R-" plus the label, so a second call with the same label replaces
        // the first rule. The activation path /mobile/activate/R-Holidays uses this id.
        line.rules.put("R-" + label, rule);
        return rule;
    }

    // ---- driving the app ----

    void start() {
        controller = AppDriver.start();
        activity = controller.get();
    }

    String route() {
        return AppDriver.route(activity);
    }

    @SuppressWarnings("unchecked")
    <T> T presenter() {
        // Looks the page up by the current route. The cast is checked only when the caller uses
        // the result, so a wrong expected type fails there.
        return (T) activity.getPageModel().getScreen(route());
    }

    /** Opens the routing list of a line from its row in the hub. */
    void openRouting(boolean mobile) {
        waitFor("the lines in the hub", () -> {
            // Idling inside the poll lets posted work run between tries, since the rows appear
            // only after the lines fetched in setUp are bound.
            idle();
            return activity.hubScreen.mobileLine != null && activity.hubScreen.residentialLine != null;
        });
        // In the hub's routing entries, index 0 is the mobile line's row and index 1 the fixed
        // line's.
        AppDriver.hub(activity, activity.getString(R.string.title_routing), mobile ? 0 : 1);
        assertEquals("/routing", route());
    }

    RecyclerView routingList() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.vvm_routing_list);
        // Forces measure and layout so the RecyclerView has bound child views to search.
        layout(list);
        return list;
    }

    /** The texts shown in the routing list. */
    List<String> listTexts() {
        List<String> texts = new ArrayList<>();
        collect(routingList(), texts);
        return texts;
    }

    /**
     * Walks the tree depth first. Visibility is checked only on each TextView itself, so a visible
     * TextView inside a hidden parent is still collected.
     */
    static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    View rowOf(String title) {
        RecyclerView list = routingList();
        // Only rows the RecyclerView has laid out are searched. A missing title fails with the
        // texts that were found, which shows what the list held.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.main_routing_title_tv);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no rule " + title + " in " + listTexts());
    }

    boolean requested(String pathEnd) {
        // Matches on the end of each logged line, so "/mobile/ruleset" matches whatever comes
        // before it.
        for (String line : server.log) {
            if (line.endsWith(pathEnd)) return true;
        }
        return false;
    }

    // ---- jobs ----

    @Test
    public void mobileListShowsTheRulesAndTheirSummary() throws Exception {
        subscribedWithRule("Holidays", false);
        start();
        // The start-up sync pulls the option's profile and the rules of the mobile line.
        waitFor("the ruleset", () -> requested("/mobile/ruleset"));
        openRouting(true);
        waitFor("the rule in the list", () -> listTexts().contains("Holidays"));

        // Tapping the row's layout opens the rule's start summary, whose sentence is built from
        // the forward number and the rule's scope.
        AppDriver.tap(rowOf("Holidays").findViewById(R.id.routing_layout));
        assertEquals("/routing/routingStartSummary", route());
        assertTrue(String.valueOf(texts(activity.findViewById(android.R.id.content))),
                texts(activity.findViewById(android.R.id.content)).contains("Holidays"));
        assertTrue(String.valueOf(screenTexts()), screenTexts().contains("Vos appels sont renvoyés vers 0698765432 pour tous les appels"));
    }

    List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    List<String> screenTexts() {
        return texts(activity.findViewById(android.R.id.content));
    }

    int count(String pathEnd) {
        int n = 0;
        // Counts with the same suffix match as requested(), so tests can compare counts taken
        // before and after an action.
        for (String line : server.log) {
            if (line.endsWith(pathEnd)) n++;
        }
        return n;
    }

    /** The latest message dialog on screen (the progress dialogs are not ones). */
    static PopupDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog backwards, skipping closed ones and any that are not
        // PopupDialog.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof PopupDialog && shown.get(i).isShowing()) return (PopupDialog) shown.get(i);
        }
        throw new AssertionError("no dialog");
    }

    static boolean dialogShows(String message) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Unlike dialog(), returns false instead of throwing, so it can be polled by waitFor. It
        // requires an exact message match on a showing PopupDialog.
        return !shown.isEmpty() && shown.stream().anyMatch(d -> d instanceof PopupDialog && d.isShowing()
                && message.equals(((TextView) d.findViewById(R.id.theme_popup_dialog_message)).getText().toString()));
    }

    static String dialogMessage() {
        return ((TextView) dialog().findViewById(R.id.theme_popup_dialog_message)).getText().toString();
    }

    static void clickDialog(boolean primary) {
        // The primary button accepts or retries; the secondary one is the other choice.
        AppDriver.tap(dialog().findViewById(primary ? R.id.theme_popup_dialog_button_primary : R.id.theme_popup_dialog_button_secondary));
    }

    /** Opens the mobile list of a started app once the start-up sync stored the rules. */
    void openMobileList() {
        start();
        // The request alone is not enough. A non-zero update date shows the rules were stored, and
        // the list is built from that store.
        waitFor("the ruleset", () -> requested("/mobile/ruleset") && VvmPreferences.getRoutingUpdateDate(app, MOBILE) != 0);
        openRouting(true);
    }

    /** Taps "add" once the list has loaded (the button leads nowhere before). */
    void clickAdd() {
        clickAdd("/routing/selectcontactordate");
    }

    void clickAdd(String firstStep) {
        waitFor("the rule's first step", () -> {
            // The route is checked before tapping, so a tap that has already navigated is not
            // repeated. Taps repeat while the list is loading, since the button does nothing until
            // then.
            if (firstStep.equals(route())) return true;
            AppDriver.tap(activity.findViewById(R.id.create_routing));
            return firstStep.equals(route());
        });
    }

    /** Taps the shown control with this text: a box, a row or an action of the bottom bar. */
    void tap(int text) {
        AppDriver.tapText(activity.findViewById(android.R.id.content), activity.getString(text));
    }

    /** Types into the shown field with this id. */
    void type(int field, String text) {
        AppDriver.type(AppDriver.shown(activity, field), text);
    }

    /** Walks a new rule for everyone through the steps up to its end summary. */
    void newRuleForEveryone() {
        clickAdd();
        // Scope "for everyone", then validate to reach the destination step.
        tap(R.string.vvm_select_contact_or_date_for_all_text);
        tap(R.string.vvm_menu_validate);
        assertEquals("/routing/destination", route());
        // Destination: the answering machine, and then the type step.
        tap(R.string.contact_routing_answering_machine_text);
        tap(R.string.routing_type_menu_next);
        assertEquals("/routing/type", route());
        // Type: on no reply, which the summary states in its sentence.
        tap(R.string.contact_routing_on_no_reply_end_summary_text);
        tap(R.string.routing_type_menu_next);
        assertEquals("/routing/routingendsummary", route());
    }

    /** Types the rule's name in its summary and taps Save (offered once a name is typed). */
    void save(String name) {
        // The Save action is offered only once a name is typed, so the name must come first.
        type(R.id.end_summary_routing_name, name);
        tap(R.string.vvm_menu_save);
    }

    @Test
    public void fixedLineListAndPullToRefresh() throws Exception {
        RoutingEndpoints.Line fixed = RoutingEndpoints.line(FIXED_TOKEN);
        // One forwarding to 0698765432 on busy and on no reply, which the fixed line's list shows
        // as a single row.
        fixed.callForwarding.put(new JSONObject().put("phoneNumberDestination", "0698765432").put("onBusy", true).put("onNoReply", true));
        start();
        waitFor("the fixed line's forwarding", () -> VvmPreferences.getRoutingUpdateDate(app, FIXED) != 0);
        openRouting(false);
        waitFor("the forwarding row", () -> routingList().findViewById(R.id.main_routing_title_tv) != null);

        // The forwarding is removed elsewhere; pulling the list down asks the service again.
        fixed.callForwarding = new JSONArray();
        // Taking the count before the refresh makes the wait below see a new request, not the one
        // from start-up.
        int before = count("/fixe/consultation");
        RoutingPresenter list = presenter();
        // Calls the pull-to-refresh listener directly, as a swipe on the list would.
        list.refreshListener.onRefresh();
        // Both conditions are needed: a new consultation was sent, and the removed forwarding's
        // row is gone.
        waitFor("the refreshed list", () -> count("/fixe/consultation") > before
                && routingList().findViewById(R.id.main_routing_title_tv) == null);
    }

    @Test
    public void createsAMobileRuleForEveryoneToTheAnsweringMachine() throws Exception {
        subscribed();
        openMobileList();
        newRuleForEveryone();
        // The summary's sentence reflects the answering machine on no reply chosen in the steps.
        assertTrue(String.valueOf(screenTexts()), screenTexts().contains("Votre renvoi est créé en cas de non-réponse vers la messagerie"));
        save("Night");
        waitFor("back to the list", () -> "/routing".equals(route()));
        // The line held no rules before, so the only value is the one just created.
        JSONObject sent = RoutingEndpoints.line(MOBILE_TOKEN).rules.values().iterator().next();
        assertEquals("Night", sent.getString("label"));
        // The answering-machine and on-no-reply choices map to these two routing flags.
        assertTrue(sent.getJSONObject("routing").getBoolean("redirectToAnswerPhone"));
        assertTrue(sent.getJSONObject("routing").getBoolean("routingOnNoResponse"));
        waitFor("the new rule in the list", () -> listTexts().contains("Night"));
    }

    /** Walks a new rule planned from 9:00 to 12:30 with the time slot picker up to its end summary. */
    void newPlannedRule() {
        clickAdd();
        tap(R.string.vvm_select_contact_or_date_category_planning_text);
        AppDriver.tap(AppDriver.shown(activity, R.id.vvm_select_contact_or_date_when_time_layout));
        assertEquals("/routing/timesplot", route());
        // Taps "all day" before picking the hours of the slot.
        tap(R.string.all_day);
        // A start of 23:00 after an end of 22:30 pushes the end to 23:59
        pickTime(R.id.pickTimeTo, 22, 30);
        pickTime(R.id.pickTimeFrom, 23, 0);
        // The end moved from 22:30 to 23:59 because the start came after it.
        assertEquals("23:59", ((TextView) AppDriver.shown(activity, R.id.pickTimeTo)).getText().toString());
        pickTime(R.id.pickTimeFrom, 9, 0);
        pickTime(R.id.pickTimeTo, 12, 30);
        // Validating the slot leads back to the rule's scope step.
        tap(R.string.vvm_menu_validate);

        // Back on the rule's step with the chosen slot, the rule goes on
        assertEquals("/routing/selectcontactordate", route());
        tap(R.string.vvm_menu_validate);
        toTheAnsweringMachineOnBusy();
    }

    /** Taps a shown time button and sets the time in the picker it opens. */
    void pickTime(int button, int hour, int minute) {
        AppDriver.tap(AppDriver.shown(activity, button));
        // The time button opens a TimePickerDialog, which is then the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Confirming with the positive button is what passes the time on to the screen.
        AppDriver.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The destination and type steps: the answering machine, on busy. */
    void toTheAnsweringMachineOnBusy() {
        assertEquals("/routing/destination", route());
        tap(R.string.contact_routing_answering_machine_text);
        tap(R.string.routing_type_menu_next);
        // This option is the on-busy type named in this helper's comment.
        tap(R.string.unconditional_routing_end_summary_text);
        tap(R.string.routing_type_menu_next);
        assertEquals("/routing/routingendsummary", route());
    }

    @Test
    public void plansARuleWithTheTimeSlotPicker() throws Exception {
        subscribed();
        openMobileList();
        newPlannedRule();
        save("Mornings");
        waitFor("the rule saved", () -> !RoutingEndpoints.line(MOBILE_TOKEN).rules.isEmpty());
        JSONObject planning = RoutingEndpoints.line(MOBILE_TOKEN).rules.values().iterator().next().getJSONObject("planning");
        // The times are checked with startsWith, so the sent times must begin with 09:00 and
        // 12:30.
        assertTrue(planning.toString(), planning.getString("startTime").startsWith("09:00"));
        assertTrue(planning.toString(), planning.getString("endTime").startsWith("12:30"));
        // every day of the week, as the picker left the days
        assertEquals(planning.toString(), PlanningRule.formatDays(0), planning.getString("days"));
    }

    @Test
    public void pastDatesRefusedThenBackKeepTheRulesEarlierDates() throws Exception {
        subscribed();
        openMobileList();
        clickAdd();
        tap(R.string.vvm_select_contact_or_date_category_planning_text);
        TextView when = (TextView) AppDriver.shown(activity, R.id.vvm_select_contact_or_date_when_date);
        // The date text is captured before the picker opens, so it can be compared after back is
        // pressed.
        String before = when.getText().toString();
        AppDriver.tap(AppDriver.shown(activity, R.id.vvm_select_contact_or_date_when_date_layout));
        assertEquals("/routing/datesplot", route());

        // An end a year ago is refused; back leaves the dates the rule had
        AppDriver.tap(AppDriver.shown(activity, R.id.pickDateTo));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.YEAR, -1);
        // The date is one year before today on the calendar, which makes the end date a past one.
        picker.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        AppDriver.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(R.string.vvm_menu_validate);
        // The end date is refused only when the slot is validated, not when it is picked.
        waitFor("the refusal", () -> dialogShows(activity.getString(R.string.date_date_past_exception)));
        clickDialog(true);
        // Back is sent as a key-up event, which is the event the activity handles for it.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("/routing/selectcontactordate", route());
        // The refused dates were not kept: the step still shows the date it had before the picker
        // opened.
        assertEquals(before, ((TextView) AppDriver.shown(activity, R.id.vvm_select_contact_or_date_when_date)).getText().toString());
    }

    @Test
    public void tooManyActiveRulesOffersToSaveTheNewOneSwitchedOff() throws Exception {
        subscribedWithRule("Work", true);
        openMobileList();
        waitFor("the rule in the list", () -> listTexts().contains("Work"));
        newPlannedRule();
        save("Mornings");
        // The line takes one active rule: the service refuses a second one, the app offers to save it off
        waitFor("the refusal", () -> dialogShows(activity.getString(R.string.disactivate_routing, 1)));
        // Accepting saves the new rule switched off instead of dropping it.
        clickDialog(true);
        waitFor("saved switched off", () -> RoutingEndpoints.line(MOBILE_TOKEN).rules.size() == 2);
        for (JSONObject rule : RoutingEndpoints.line(MOBILE_TOKEN).rules.values()) {
            // Only Work must remain active; the new rule Mornings must be stored inactive.
            assertEquals(rule.getString("label"), "Work".equals(rule.getString("label")), rule.getBoolean("isActive"));
        }
    }

    @Test
    public void createsARuleForTypedContactsAndHiddenNumbers() throws Exception {
        subscribed();
        openMobileList();
        clickAdd();
        tap(R.string.vvm_select_contact_or_date_for_contact_text);
        tap(R.string.vvm_menu_validate);
        assertEquals("/routing/contactselector", route());
        ContactChoiceView chips = ((ContactSelectorFragment) presenter()).screen;

        // Each number typed and ended by a comma becomes a chip; hidden numbers are added
        type(R.id.autocomplete_contacts_list_tv, "06 22 22 22 22,");
        type(R.id.autocomplete_contacts_list_tv, "0611111111,");
        // Hidden numbers only set a flag on the rule, so the two typed numbers still give just two
        // chips.
        tap(R.string.vvm_select_contact_or_date_for_hidden_text);
        waitFor("two chips", () -> chips.gridView.getChildCount() == 2);
        tap(R.string.vvm_menu_validate);
        waitFor("the destination", () -> "/routing/destination".equals(route()));
        toTheAnsweringMachineOnBusy();
        save("Friends");
        waitFor("the rule saved", () -> !RoutingEndpoints.line(MOBILE_TOKEN).rules.isEmpty());
        JSONObject contacts = RoutingEndpoints.line(MOBILE_TOKEN).rules.values().iterator().next().getJSONObject("contacts");
        assertTrue(contacts.toString(), contacts.getBoolean("hiddenNumbers"));
        // The two chips become two contacts, and the hiddenNumbers flag is true.
        assertEquals(contacts.toString(), 2, contacts.getJSONArray("contacts").length());
        assertTrue(contacts.toString(), contacts.toString().contains("0611111111"));
    }

    /** A rule of the line for one contact. */
    static void contactsRule(String label, boolean active, String name, String number) throws Exception {
        // A white list with one named contact and a single number, attached to the rule built by
        // subscribedWithRule.
        subscribedWithRule(label, active).put("contacts", new JSONObject().put("hiddenNumbers", false).put("whiteList", true)
                .put("contacts", new JSONArray().put(new JSONObject().put("lastName", name).put("msisdns", new JSONArray().put(number)))));
    }

    @Test
    public void aContactOfAnotherActiveRuleIsRefusedOnTheChips() throws Exception {
        contactsRule("Family", false, "Anne", "0644444444");
        contactsRule("Friends", true, "Bob", "0633333333");
        openMobileList();
        waitFor("the rules", () -> listTexts().contains("Family") && listTexts().contains("Friends"));
        AppDriver.tap(rowOf("Family").findViewById(R.id.routing_layout));
        // From the rule's summary, modify and then validate reopen its contact step with its own
        // chip.
        tap(R.string.vvm_start_summary_menu_modify);
        tap(R.string.vvm_menu_validate);
        assertEquals("/routing/contactselector", route());
        ContactChoiceView chips = ((ContactSelectorFragment) presenter()).screen;
        waitFor("the rule's chip", () -> chips.gridView.getChildCount() == 1);

        // Bob's number is already in the active rule "Friends": the app says so before going on
        type(R.id.autocomplete_contacts_list_tv, "0633333333,");
        waitFor("two chips", () -> chips.gridView.getChildCount() == 2);
        tap(R.string.vvm_menu_validate);
        waitFor("the refusal", () -> dialogShows(activity.getString(R.string.shared_contact_error_routing, "Bob", "Friends")));
        // The refusal keeps the user on the contact step.
        assertEquals("/routing/contactselector", route());
    }

    @Test
    public void createsAFixedLineForwardingToAnotherNumber() throws Exception {
        start();
        waitFor("the fixed line's forwarding", () -> VvmPreferences.getRoutingUpdateDate(app, FIXED) != 0);
        openRouting(false);
        // A fixed line's new forwarding starts at the destination step, with no scope step before
        // it.
        clickAdd("/routing/destination");
        // A new forwarding starts on another number, the field empty under its hint
        assertEquals("", ((TextView) AppDriver.shown(activity, R.id.line_phone_edit_text)).getText().toString());
        type(R.id.line_phone_edit_text, "0698765432");
        tap(R.string.routing_type_menu_next);
        assertEquals("/routing/routingendsummary", route());
        // A fixed line's forwarding has no name: Save is offered at once
        tap(R.string.vvm_menu_save);
        // The forwarding is stored in callForwarding, not in rules, and holds the typed number as
        // its destination.
        waitFor("the forwarding saved", () -> RoutingEndpoints.line(FIXED_TOKEN).callForwarding.length() > 0);
        JSONObject sent = RoutingEndpoints.line(FIXED_TOKEN).callForwarding.getJSONObject(0);
        assertEquals(sent.toString(), "0698765432", sent.getString("phoneNumberDestination"));
    }

    @Test
    public void savingARuleThatConflictsOffersToSaveItSwitchedOff() throws Exception {
        subscribedWithRule("Work", true);
        openMobileList();
        waitFor("the rule in the list", () -> listTexts().contains("Work"));
        newRuleForEveryone();

        // A name already in use is refused
        save("Work");
        // The name check comes first: a name already in use is refused before any scope conflict
        // is raised.
        waitFor("the refusal", () -> dialogShows(activity.getString(R.string.name_already_exists_conflict, "Work")));
        clickDialog(true);

        // A second rule for everyone while one is on: retry saves it switched off
        save("Home");
        // With the new name accepted, the only remaining conflict is the second rule for everyone
        // while Work is on.
        waitFor("the conflict", () -> dialogShows(activity.getString(R.string.unconditionnal_conflict_create, "Work")));
        clickDialog(true);
        waitFor("back to the list", () -> "/routing".equals(route()));
        JSONObject home = null;
        for (JSONObject rule : RoutingEndpoints.line(MOBILE_TOKEN).rules.values()) {
            if ("Home".equals(rule.getString("label"))) home = rule;
        }
        assertNotNull(home);
        assertFalse(home.getBoolean("isActive"));
    }

    @Test
    public void switchesRulesOnAndOffWithTheLocalConflictCheck() throws Exception {
        subscribedWithRule("Work", true);
        subscribedWithRule("Holidays", false);
        openMobileList();
        waitFor("both rules", () -> listTexts().contains("Work") && listTexts().contains("Holidays"));

        // Two rules for everyone can't be on together: the app refuses before asking the service
        CompoundButton holidays = (CompoundButton) rowOf("Holidays").findViewById(R.id.main_routing_activate_btn);
        AppDriver.tap(holidays);
        // The conflict is found on the device: no activation request is sent, and the switch stays
        // unchecked.
        waitFor("the local refusal", () -> dialogShows(activity.getString(R.string.unconditionnal_conflict_activate, "Work", "Holidays")));
        assertFalse(holidays.isChecked());
        assertEquals(0, count("/mobile/activate/R-Holidays"));
        clickDialog(true);

        // Off with one, then on with the other
        AppDriver.tap(rowOf("Work").findViewById(R.id.main_routing_activate_btn));
        // optBoolean reads false when the flag is missing, so this also holds if the stub drops
        // it.
        waitFor("work off", () -> !RoutingEndpoints.line(MOBILE_TOKEN).rules.get("R-Work").optBoolean("isActive"));
        // The list is rebuilt after the change, so the row is looked up again before tapping.
        waitFor("the list again", () -> listTexts().contains("Holidays"));
        AppDriver.tap(rowOf("Holidays").findViewById(R.id.main_routing_activate_btn));
        waitFor("holidays on", () -> RoutingEndpoints.line(MOBILE_TOKEN).rules.get("R-Holidays").optBoolean("isActive"));
    }

    /** A rule of the line planned from startDate to endDate, all day, forwarded to another number. */
    static void plannedRule(String label, long startDate, long endDate) throws Exception {
        JSONObject rule = subscribedWithRule(label, false);
        // Every day, from 00:00 to 23:59, between the two given dates. The rule starts inactive.
        rule.put("planning", new JSONObject().put("days", PlanningRule.formatDays(0))
                .put("startDate", PlanningRule.formatDate(startDate)).put("endDate", PlanningRule.formatDate(endDate))
                .put("startTime", PlanningRule.formatTime(new VVMPlanning.Time(0, 0)))
                .put("endTime", PlanningRule.formatTime(new VVMPlanning.Time(23, 59))));
    }

    @Test
    public void switchingAPlannedRuleOnIsCheckedOnItsPlanning() throws Exception {
        // One day is 86,400,000 ms.
        long day = 24 * 3600_000L;
        subscribedWithRule("Work", true);
        // The first planning runs from yesterday to 30 days ahead. The second ended 370 days ago,
        // having started 400 days ago.
        plannedRule("Holidays", System.currentTimeMillis() - day, System.currentTimeMillis() + 30 * day);
        plannedRule("Expired", System.currentTimeMillis() - 400 * day, System.currentTimeMillis() - 370 * day);
        // Two active rules are allowed, so Work can stay on beside one planned rule.
        RoutingEndpoints.line(MOBILE_TOKEN).maxActiveRules = 2;
        openMobileList();
        waitFor("the rules", () -> listTexts().contains("Holidays") && listTexts().contains("Expired"));

        // A planning that is over can't be switched on
        AppDriver.tap(rowOf("Expired").findViewById(R.id.main_routing_activate_btn));
        // The planning has ended, so switching the rule on is refused with its name.
        waitFor("the refusal", () -> dialogShows(activity.getString(R.string.routing_activate_date_past_info, "Expired")));
        clickDialog(true);

        // A planned rule is no rule for everyone: it goes on beside one
        waitFor("the list again", () -> listTexts().contains("Holidays"));
        AppDriver.tap(rowOf("Holidays").findViewById(R.id.main_routing_activate_btn));
        waitFor("holidays on", () -> RoutingEndpoints.line(MOBILE_TOKEN).rules.get("R-Holidays").optBoolean("isActive"));
        // The refused rule stayed off in the stub.
        assertFalse(RoutingEndpoints.line(MOBILE_TOKEN).rules.get("R-Expired").optBoolean("isActive"));
    }

    @Test
    public void deletesARule() throws Exception {
        subscribedWithRule("Holidays", false);
        openMobileList();
        waitFor("the rule", () -> listTexts().contains("Holidays"));
        View holidays = rowOf("Holidays").findViewById(R.id.routing_layout);
        assertTrue(holidays.isShown());
        // A long click on the row, not a tap, asks for the deletion.
        holidays.performLongClick();
        idle();
        assertEquals(activity.getString(R.string.text_delete_routing), dialogMessage());
        clickDialog(true);
        // Confirming removes the rule from the stub, and the list is then reloaded without it.
        waitFor("the rule deleted", () -> RoutingEndpoints.line(MOBILE_TOKEN).rules.isEmpty());
        waitFor("the list without it", () -> !listTexts().contains("Holidays"));
    }

    /** Opens the option's offer from the list, taps Subscribe and confirms. */
    void subscribe() {
        // The offer link is in the list only while the line has no subscription.
        waitFor("the offer", () -> routingList().findViewById(R.id.discover_routing_link) != null);
        tap(R.string.routing_discover_link);
        assertEquals("/routing/subscription", route());
        tap(R.string.routing_subscribe_soucription_link);
        // Subscribing has to be confirmed in a dialog before any request is sent.
        clickDialog(true);
    }

    @Test
    public void subscribesToTheOptionOnlyWhenTheLineMayTakeIt() throws Exception {
        start();
        waitFor("the profile", () -> requested("/mobile/profile"));
        openRouting(true);
        // Not subscribed: the list offers the option
        subscribe();
        // The refusal shows the generic retry text, and the line's state stays ELIGIBLE.
        waitFor("the refusal", () -> AppDriver.shown(activity, R.id.routing_subscribe_thanks_desc) != null);
        assertEquals(activity.getString(R.string.generic_error_retry),
                ((TextView) AppDriver.shown(activity, R.id.routing_subscribe_thanks_desc)).getText().toString());
        assertEquals("ELIGIBLE", RoutingEndpoints.line(MOBILE_TOKEN).state);

        // A line that may take the option (set by this test) gets it
        RoutingEndpoints.line(MOBILE_TOKEN).paid = true;
        // Back returns to the list, where the offer link is shown again.
        activity.onBackPressed();
        idle();
        subscribe();
        // Success moves the line to ON_GOING_SUBSCRIPTION instead of ACTIVE.
        waitFor("the subscription", () -> "ON_GOING_SUBSCRIPTION".equals(RoutingEndpoints.line(MOBILE_TOKEN).state));
    }

    @Test
    public void notificationWhileARuleIsOnAndItsSwitchInPreferences() throws Exception {
        subscribedWithRule("Work", true);
        start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted while an active rule exists, so it is waited for after
        // start-up.
        waitFor("the routing notification", () -> shadowOf(nm).getNotification(34913) != null);

        AppDriver.hub(activity, "Apparence et préférences", 0);  // the hub's own label
        assertEquals("/preferences", route());
        View routingSwitch = activity.findViewById(R.id.vvm_preferences_routing_notification);
        // The first tap turns the preference off, which removes the notification at once.
        AppDriver.tap(routingSwitch);
        assertEquals(null, shadowOf(nm).getNotification(34913));
        // The second tap turns it back on, and the notification returns because Work is still
        // active.
        AppDriver.tap(routingSwitch);
        assertNotNull("shown again while the rule is on", shadowOf(nm).getNotification(34913));
    }
}
