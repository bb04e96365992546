/*
 * Result object carrying added tags, removed tags and change records, each list starting empty
 * rather than null.
 */
package session.sync.model;

import app.api.ResultInfo;

import java.util.ArrayList;

public class ChangeSet extends ResultInfo
{
    public ArrayList<TagEntry>    addedTags   = new ArrayList<>();
    public ArrayList<TagEntry>    removedTags = new ArrayList<>();
    public ArrayList<ChangeRecord> changes    = new ArrayList<>();

}
