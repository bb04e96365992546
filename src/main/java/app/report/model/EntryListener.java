package app.report.model;

import app.account.core.base.Entry;

/**
 * A recipient for entries
 */
public interface EntryListener
{
    void onEntry(Entry entry);
}
