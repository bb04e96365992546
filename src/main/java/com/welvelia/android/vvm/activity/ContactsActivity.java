/*
 * Hosts a single navigator route for choosing contacts. onCreate builds the navigator and the
 * contacts controller and asks for the contacts permission; onPostCreate opens the route with the
 * intent's extras. A granted permission reloads the list. The options menu hands its search item
 * and the controller to SearchMenuHelper through the SearchHost getters. The navigator must be set
 * in onCreate, because NavigatorActivity uses it from onStart on.
 */
package com.welvelia.android.vvm.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.base.ScreenLifecycle;
import app.greeting.recording.ContactsController;
import app.theme.navigation.HubPageClient;
import app.ui.SearchMenuHelper;

/**
 * Answers the in-app contact picker intent (com.welvelia.android.vvm.action.LIST_ALL_CONTACTS_PHONES,
 * ContactsHelper.pickContactWithGroups/pickPersons): shows the route /contacts/list
 * (ContactsController) with the intent's "contacts.settings"; the controller sets the result and
 * finishes. Its search menu item filters the list.
 */
public class ContactsActivity extends NavigatorActivity implements SearchMenuHelper.SearchHost {

    public static final String ROUTE_CONTACTS = "/contacts/list";

    /**
     * Serves as the route, as the search listener and as the target of the reload after a grant.
     */
    public ContactsController contactsController;
    /**
     * Null until onCreateOptionsMenu runs, so getSearchMenuItem returns null before the menu
     * exists.
     */
    public MenuItem searchItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_VVM);
        super.onCreate(savedInstanceState);
        // Created before setContentView and before the base class's onStart needs it; its views
        // are set up only later, in onPostCreate.
        navigator = HubPageClient.create(this, savedInstanceState, R.id.vvm_main_animator, false);
        contactsController = new ContactsController(this, savedInstanceState);
        navigator.addRoutes(contactsController);
        setContentView(R.layout.contacts_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.theme_toolbar));
        // Reading the contacts needs the user's leave, asked for here where they are first read
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // 1 is only the request code handed back to onRequestPermissionsResult, which does not
            // check it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since a single permission was asked. A denied request, or
        // a cancelled one with empty results, changes nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // the list is read again, and callers' names and photos follow the contacts from now on
            contactsController.loadContacts();
            ((VVMApplication) getApplication()).getSyncManager().registerObserver();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The views are set up once the content view exists. The inner slot is chosen before the
        // route opens, so the contacts page goes there.
        navigator.initViews(savedInstanceState);
        navigator.onSlotChanged(ScreenLifecycle.ScreenZone.INNER);
        // The intent's extras are passed as they are, so the controller receives
        // "contacts.settings" or null when the caller gave no extras.
        navigator.onRoute(ROUTE_CONTACTS, getIntent().getExtras());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts_search_menu, menu);
        searchItem = menu.findItem(R.id.contacts_menu_search);
        // Runs after searchItem is found, because the helper reaches the item through
        // getSearchMenuItem.
        SearchMenuHelper.bindSearch(this);
        contactsController.updateSystemUi();
        return true;
    }

    @Override
    public MenuItem getSearchMenuItem() {
        return searchItem;
    }

    @Override
    public SearchMenuHelper.SearchListener getSearchListener() {
        return contactsController;
    }

    // ---- ActivityHolder

    @Override
    public void logEvent(int action, String category, String label) {
    }

    @Override
    public void showMessage(int messageId) {
        // A zero or negative id falls back to the generic message. For example, showMessage(0)
        // shows generic_error_retry.
        Toast.makeText(this, messageId > 0 ? messageId : R.string.generic_error_retry, Toast.LENGTH_LONG).show();
    }
}
