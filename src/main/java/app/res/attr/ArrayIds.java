package app.res.attr;

/**
 * Helper class representing the @array resources of the application.
 */
public final class ArrayIds {
	/**
	 * This field is a blank final assigned in the static block, so it is not a compile-time
	 * constant. Callers read it from this class at run time instead of copying the number into
	 * their own code. It also cannot be used as a switch case label.
	 */
	public static final int theme_font_assets;

	static {
		// 2130903048 is 0x7F030008 in hex. In the standard Android resource id layout 0xPPTTEEEE,
		// that is package 0x7F, type 0x03 and entry 0x0008. The number must match the compiled
		// resource table or lookups return a different array.
		theme_font_assets = 2130903048;
	}
}
