package app.greeting.sound;

import app.error.ApiException;
import app.line.model.ContactRecord;
import app.line.model.Session;
import app.line.model.UserAccount;

import com.welvelia.android.vvm.VVMApplication;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;

public class StorageFacade {

	//--------------------------------------
	//
	// FIELDS
	//
	//--------------------------------------

	/**
	 * The application.
	 */
	public VVMApplication application;

	//--------------------------------------
	//
	// CONSTRUCTORS
	//
	//--------------------------------------

	static {
		LoggerFactory.getLogger(StorageFacade.class);
	}

	public StorageFacade(VVMApplication application) {
		this.application = application;
	}

	//--------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------

	/**
	 * Obtains the next session from the sync helper.
	 *
	 * @param force if the check is to be forced even if not expired
	 * @return the session to use, or NULL if none is applicable
	 */
	public Session fetchNextEntry(boolean force) throws ApiException {
		// Delegates directly; any ApiException from the sync helper reaches the caller unchanged.
		return application.getSyncHelper().obtainNetworkToken(force);
	}

	public void deleteByType(UserAccount.Civility type) {
		// Also clears the residential line when the type is F, and resets update dates when no
		// accounts remain.
		application.getMailboxSync().deleteMessagesByType(type);
	}

	public boolean isActive() throws ApiException {
		// Returns the refresh result of the message store.
		return application.getMessageStore().refresh();
	}

	/**
	 * Returns the accounts of the message store.
	 *
	 * @return the accounts of the message store
	 */
	public ArrayList<UserAccount> getAccounts() {
		return application.getMessageStore().getLocalLines();
	}

	public boolean pollSync(boolean force) throws ApiException {
		return application.getSyncHelper().pollSync(force);
	}

	/**
	 * Returns the stored account entries.
	 *
	 * @return the stored account entries
	 */
	public ArrayList<ContactRecord> getRoutings() {
		// The routings returned are the stored VVM account entries.
		return application.getMailboxSync().getContacts();
	}

	public void clearRoutings() {
		// Despite its name, this adds residential accounts from the stored residential line rather
		// than removing anything.
		application.getMailboxSync().assignPhoneNumber();
	}
}
