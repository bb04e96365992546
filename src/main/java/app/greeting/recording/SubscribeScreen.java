/*
 * Shows a subscription view in the INNER_RIGHT zone for the number passed under pn. createScreen
 * builds the view once, sets the number, adds a listener that goes back on any result, sets the
 * titles and fetches accounts with tag 1. onSuccess then gives the view the first mobile account
 * found. onHidden releases the view, so the next createScreen builds a new one.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.contacts.PlanningLookup;
import app.contacts.choice.SubscribeView;
import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.line.model.UserAccount;
import org.slf4j.LoggerFactory;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;

import java.util.ArrayList;

public class SubscribeScreen extends BaseScreenHost<VVMApplication, SubscribeView> implements ScreenLifecycle, ActionCallback {

    static {
        LoggerFactory.getLogger(SubscribeScreen.class);
    }

    public SubscribeScreen(ActivityHolder host, Bundle args)  {
        super(host, args);
    }

    @Override
    public ScreenZone openScreen(String t, Bundle b) {
        return ScreenZone.INNER_RIGHT;
    }

    @Override
    public void onError2(ApiException e, Object... obj) {

        if (this.screen != null) {
            ((Integer) obj[0]).intValue();
        }
    }

	@Override
    public void onSuccess(Object obj, Object... objs) {

        // Tag 1 matches the fetch in createScreen; if obj is not a list, the view's account stays
        // unset.
        if (this.screen != null) {
            switch (((Integer) objs[0]).intValue()) {
                case 1:
                    ArrayList<UserAccount> list = null;

                    if (obj instanceof ArrayList) {
                        list = (ArrayList<UserAccount>) obj;
                    }
                    if (list != null) {
                        UserAccount lm = PlanningLookup.findFirstM(list);
						this.screen.setAccount(lm);
                    }
                    break;
            }
        }
    }

    @Override
    public void onHidden(String route) {
        // The base teardown runs first, then the view is released once; a later call finds screen
        // null and returns.
        super.onHidden(route);

		if ( this.screen == null ){
			return;
		}

		this.screen.release();
		this.screen = null;
    }

    @Override
    public String[] getPermissions() {
        return new String[] { "/account/subscribe" };
    }

    @Override
    public SubscribeView createScreen(LayoutInflater inflater, ViewGroup container, String scopeName, Bundle args) {
        super.createScreen(inflater, container, scopeName, args);

		BaseToolbarManager manager = getOrCreateView(scopeName, args);

		if ( this.screen == null ) {
			this.screen = new SubscribeView(this.activity, inflater, container, manager);
		}

        // With no arguments the view is built but null is returned, and no number, listener,
        // titles or fetch are set up.
        if (args == null) {
            return null;
        }

        String pn = args.getString("pn");

        this.screen.setNumber(pn);

		this.screen.setResultListener(new SubscribeView.ResultListener(){
			@Override
			public void onResult(boolean done) {
				// Goes back for any result, whether done is true or false.
				getLayout().goBack();
			}
		});

        // Leaves the activity title alone while the activity is missing or finishing.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.setTitle(R.string.activity_name);
        }

		manager.setTitle(R.string.account_section_title);

        // RECHERCHE DE LA LIGNE
        this.app.getMessageStore().fetch(2, 2, this, Integer.valueOf(1));

        return this.screen;
    }
}
