package cn.com.dalbetec.adbwireless;

import java.lang.reflect.Method;

import android.content.Context;

/**
 * Reads android.os.SystemProperties through reflection because it is not public API.
 */
public class SystemPropertyReader {
	/**
	 * Access an hidden Android system property
	 * 
	 * @param context
	 *            The application context
	 * @param key
	 *            The key to access
	 * @return The value or an empty string
	 * @throws IllegalArgumentException
	 */

	public static String getSystemProperty(Context context, String key) {
		String ret = "";
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl
					.loadClass("android.os.SystemProperties");
			// Parameters Types
			@SuppressWarnings("rawtypes")
			Class[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method method = SystemProperties.getMethod("get", typeArgs);
			// Parameters
			Object[] valueArgs = new Object[1];
			valueArgs[0] = new String(key);
			// get is static, so the class object passed as receiver is ignored.
			ret = (String) method.invoke(SystemProperties, valueArgs);
		} catch (IllegalArgumentException iAE) {
			// Passed on to the caller; every other failure, such as the class or method not being
			// found, yields "".
			throw iAE;
		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}
}
