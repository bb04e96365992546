/*
 * Holds the mutable state of one download: an id that is -1 until set, a progress value starting
 * at 0 and a status starting at DOWNLOADING. Only status is volatile, so its updates are seen
 * across threads. The setters check neither ranges nor status transitions, and attachFile ignores
 * its argument.
 */
package app.util2;

import java.io.File;

/**
 * Custom task manager for download.
 */
public class DownloadTask {

    public enum DownloadStatus {
        DOWNLOADING,
        PAUSED,
        COMPLETE,
        CANCELLED,
        ERROR
    }

    public int id;
    public int progress;
    public volatile DownloadStatus status;

    public DownloadTask() {
        super();
        this.id = -1;
        this.progress = 0;
        status = DownloadStatus.DOWNLOADING;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Sets the status.
     *
     * @param status status
     */
    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public void attachFile(File file) {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gets the status.
     *
     * @return status
     */
    public DownloadStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "";
    }
}
