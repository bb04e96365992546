package session.store.error;

/**
 * This exception is thrown whenever an error occurs while executing actions
 * on session store.
 */
public class SessionException extends Exception
{
    /**
     * Instantiates a new Session exception.
     */
    public SessionException()
    {
        // Carries no message or cause, so callers learn only that a store action failed.
        super();
    }
}
