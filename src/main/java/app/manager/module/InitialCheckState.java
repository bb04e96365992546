/*
 * Mutable flags and a note that InitialCheckModule loads, edits and hands to the session.
 */
package app.manager.module;

public class InitialCheckState {

	public boolean enabled = false;
	public boolean active = false;
	public boolean modified = false;
	public String note;
	
	@Override
	public String toString() {
		return "";
	}
}
