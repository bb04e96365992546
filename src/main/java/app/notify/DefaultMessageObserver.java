package app.notify;

/**
 * Default message observer marker interface.
 */
public interface DefaultMessageObserver extends MessageObserver {

}
