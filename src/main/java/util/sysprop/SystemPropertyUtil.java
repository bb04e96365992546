/*
 * Reads integer system properties by calling android.os.SystemProperties.getInt through reflection
 * and returns the caller's default when that call cannot be made.
 */
package util.sysprop;

import java.lang.reflect.InvocationTargetException;

public class SystemPropertyUtil {

	public static class EmuiApiLevel {
		/**
		 * Read once, when EmuiApiLevel is first loaded, and fixed afterward; it is 0 when the
		 * property is absent or cannot be read.
		 */
		public final static int API_LEVEL = SystemPropertyUtil.getSystemPropertyInt(
				"ro.build.hw_emui_api_level", 0);
	}

	/**
	 * 获取手机属性
	 */
	public static int getSystemPropertyInt(String key, int defaultValue) {
		try {
			Class classObj = Class.forName("android.os.SystemProperties");
            // The class object is passed as the receiver, which invoke ignores for a static
            // method, and the Integer result is unboxed on return.
            return (Integer) classObj.getDeclaredMethod("getInt", String.class,
                            int.class).invoke(classObj, key, defaultValue);
        } catch (ClassNotFoundException e) {
            // Each listed reflection failure, including a result that is not an Integer, gives
            // defaultValue instead of throwing.
            return defaultValue;
        } catch (NoSuchMethodException e) {
            return defaultValue;
        } catch (IllegalAccessException e) {
            return defaultValue;
        } catch (IllegalArgumentException e) {
            return defaultValue;
        } catch (InvocationTargetException e) {
            return defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
	}
}
