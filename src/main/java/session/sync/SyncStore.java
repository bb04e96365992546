package session.sync;

import app.api.ApiListener;
import app.net.hotspot.HotspotClient;
import session.sync.model.ChangeRecord;
import session.sync.model.ChangeSet;
import session.sync.model.TagEntry;

import java.util.List;

/**
 * Common interface of the sync store.
 *
 */
public interface SyncStore extends ApiListener
{

    /**
     * Save the specified list of tags.
     * @param tags
     * @return true if the tags are correctly saved else false
     */
    boolean saveTags(List<TagEntry> tags);



    /**
     * Returns the current list of change records.
     * @return The current list of change records
     */
    ChangeSet getChanges();

    /**
     * Apply the list of changes on the store or hotspot
     * @param changes change records
     * (see {@link #getChanges()} )
     * @param hotspot
     *
     * @return true if the store set has been successfully updated
     */
    boolean applyChanges( HotspotClient hotspot, List<ChangeRecord> changes);

    /**
     * Removes the given changes from the pending list of changes.
     * @param changes the list of change we need to remove
     *
     * @return true if the set has been successfully updated
     */
    boolean removeChanges( List<ChangeRecord> changes );

    /**
     * Tells whether changes exist.
     *
     * @return true if there is pending update in store set
     */
    boolean hasPendingChanges();
}
