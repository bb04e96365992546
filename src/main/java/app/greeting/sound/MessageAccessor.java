/*
 * Forwards message lookup, deletion and mark-as-read calls to the application's contacts loader,
 * so callers need only the VVMApplication.
 */
package app.greeting.sound;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.MessageData;

import org.slf4j.LoggerFactory;

public class MessageAccessor {
	public VVMApplication app;

	static {
		LoggerFactory.getLogger(MessageAccessor.class);
	}

	public MessageAccessor(VVMApplication app) {
		this.app = app;
	}
	
	public MessageData getMessage() {
		return app.getContactsLoader().getMessage();
	}
	
	public boolean removeMessage(MessageData message) {
		// The single message is wrapped in a one-element list because deleteMessages takes a
		// collection; its boolean result is passed back unchanged.
		return app.getContactsLoader().deleteMessages(java.util.Collections.singletonList(message));
	}

	/**
	 * Marks the message as listened to, locally and then on the server.
	 */
	public boolean markAsRead(MessageData message) {
		return app.getContactsLoader().archiveMessage(message);
	}
}
