package app.notify;

import org.slf4j.LoggerFactory;

import android.database.Observable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public final class MessageNotifier extends Observable<MessageObserver> {

	static {
		LoggerFactory.getLogger(MessageNotifier.class);
	}

	/**
	 * Lazy creation is not synchronized, so two threads calling at once may each build an
	 * instance.
	 */
	public static volatile MessageNotifier instance = null;

	public NotifierHandler handler = new NotifierHandler(this);

	public static MessageNotifier getInstance() {
		if (instance == null) {
			instance = new MessageNotifier();
		}
		return instance;
	}

	/**
	 * Observers are copied under the lock so they can register or unregister during dispatch
	 * without a ConcurrentModificationException.
	 */
	public void dispatchEventWithCode(final int code, final int event, final String[] params) {
		final List<MessageObserver> list;
		synchronized (mObservers) {
			list = new ArrayList<>(mObservers);
		}
		for (MessageObserver o : list) {
			try {
				o.onEventWithCode(code, event, params);
				// Catch all to prevent any crash due to null data, or a broken obeserver, and allowing to dispatch the event to other observers
			} catch (Exception ignore) {
			}
		}

	}

	public void dispatchEvent(final int type, final String[] params) {
		final List<MessageObserver> list;
		synchronized (mObservers) {
			list = new ArrayList<>(mObservers);
		}
		for (final MessageObserver o : list) {
			try {
				o.onEvent(type, params);
				// Catch all to prevent any crash due to null data, or a broken obeserver, and allowing to dispatch the event to other observers
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Wrapping the observer unregistration, if not registered, catch the exception
	 */
	@Override
	public void unregisterObserver(MessageObserver observer) {
		// Observable throws IllegalStateException for an unknown observer; swallowing it makes
		// unregistering idempotent.
		try {
			super.unregisterObserver(observer);
		} catch (IllegalStateException e) {
			// Observer was not registered
		}
	}

	/**
	 * Posts through the handler, so observers are called later on the handler's looper thread, not
	 * the caller's.
	 */
	public void sendEvent(final int eventType,
						  final String... objects) {
		final Message msg = Message.obtain();
		msg.obj = objects;
		msg.arg1 = eventType;
		msg.what = 16384;
		handler.sendMessage(msg);
	}

	/**
	 * The handler holds the notifier softly, so queued messages are dropped if the notifier is
	 * collected.
	 */
	public static final class NotifierHandler extends Handler {
		public final SoftReference<MessageNotifier> notifierRef;

		public NotifierHandler(MessageNotifier notifier) {
			notifierRef = new SoftReference<>(notifier);
		}

		@Override
		public void handleMessage(final Message msg) {
			final MessageNotifier notifier = notifierRef.get();
			if (notifier != null) {
				switch (msg.what) {
					case 16384:
						notifier.dispatchEvent(msg.arg1, (String[]) msg.obj);
						break;
					// 16385 carries the code in arg2 and the event in arg1; sendEvent only posts
					// 16384.
					case 16385:
						notifier.dispatchEventWithCode(msg.arg2, msg.arg1, (String[]) msg.obj);
						break;
				}
			}
			super.handleMessage(msg);
		}
	}

}
