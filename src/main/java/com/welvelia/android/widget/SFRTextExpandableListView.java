/*
 * Adds nothing to the one-child expandable list view it extends.
 */
package com.welvelia.android.widget;

@Deprecated
public class SFRTextExpandableListView extends SFROneChildExpandableListView {
}
