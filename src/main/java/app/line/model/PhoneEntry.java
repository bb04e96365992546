/*
 * Pairs an integer index (default 0) with an optional label (default null); toString returns an
 * empty string.
 */
package app.line.model;

public class PhoneEntry {
    
	public int index = 0;
    
	public String label = null;
	
	public PhoneEntry() {
	    super();
	}

	public String toString() {
		return "";
	}

}
