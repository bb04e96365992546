package app.util2;

import org.slf4j.LoggerFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wrapper of a timer and a task allowing to easily cancel timer.
 */
public class CancellableTimer {

    public Timer timer;
    public TimerTask task;

    static {
        LoggerFactory.getLogger(CancellableTimer.class);
    }

    public void cancelTimers() {
        // Both fields must be set first; a null timer or task throws here.
        this.timer.cancel();
        // Purge removes cancelled tasks from the timer queue after cancel.
        this.timer.purge();
        this.task.cancel();
    }

    public void dispose() {
        this.cancelTimers();
        // Null after dispose, so calling cancelTimers again throws.
        this.task = null;
        this.timer = null;
    }
}
