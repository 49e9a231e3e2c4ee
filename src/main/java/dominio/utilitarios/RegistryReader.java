package dominio.utilitarios;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

// Makes possible to read Windows registered values
public class RegistryReader {
	private static final int HKEY_CURRENT_USER = 0x80000001;
	private static final int HKEY_LOCAL_MACHINE = 0x80000002;
	private static final int KEY_READ = 131097;
	private static final int KEY_ALL_ACCESS = 0xf003f;

	private String registryValue;

	// Converts a string to a zero-terminated array of ascii codes
	private static byte[] toCStringBytes(String str) {
		// Each char keeps only its low 8 bits, so only Latin-1 text survives. For example, "ab"
		// becomes {97, 98, 0}, with length 3.
		byte[] result = new byte[str.length() + 1];
		for (int i=0; i<str.length(); i++) {
		   result[i] = (byte) str.charAt(i);
		}
		result[str.length()] = 0;
		
		return result;		
	}
	
	// Reads the value named regKey under the registry path, stores it and returns 1, or -1 on failure
	public int readRegistryValue(String registry, String regKey) {
		int result = 1;
		
		Preferences preferences = null;
		Class<? extends Preferences> preferencesClass = null;
		Method openKey = null;
		Method closeKey = null;
		Method windowsRegQueryValueEx = null;
		Method windowsRegQueryInfoKey = null;
		Method windowsRegEnumValue1 = null;
  
		// The hive is matched anywhere in the path. Any other hive returns -1 without touching
		// registryValue.
		if (registry.contains("HKEY_CURRENT_USER")) {
			preferences = Preferences.userRoot();
		} else if (registry.contains("HKEY_LOCAL_MACHINE")) {
			preferences = Preferences.systemRoot();
		} else {
			return -1;
		}
		
		// Strip the root key from the path
		preferencesClass = preferences.getClass();
		// Strips up to and including the first backslash: "HKEY_CURRENT_USER\Software\X" becomes
		// "Software\X". A path without a backslash is left unchanged.
		registry = registry.substring(registry.indexOf("\\") + 1);

		try {
			openKey = preferencesClass.getDeclaredMethod("openKey", 
					new Class[] { byte[].class, int.class, int.class });
			openKey.setAccessible(true);
			// native key handles are int up to Java 8, long since Java 9
			Class<?> handle = openKey.getReturnType();

			closeKey = preferencesClass.getDeclaredMethod("closeKey", 
					new Class[] { handle });			
			closeKey.setAccessible(true);

			windowsRegQueryValueEx = preferencesClass.getDeclaredMethod(
					"WindowsRegQueryValueEx", new Class[] { handle, byte[].class });
			windowsRegQueryValueEx.setAccessible(true);

			windowsRegEnumValue1 = 
				preferencesClass.getDeclaredMethod(
					"WindowsRegEnumValue1", new Class[] { handle, int.class, int.class });
			windowsRegEnumValue1.setAccessible(true);

			windowsRegQueryInfoKey = 
				preferencesClass.getDeclaredMethod(
					"WindowsRegQueryInfoKey1", new Class[] { handle });
			windowsRegQueryInfoKey.setAccessible(true);	
			
			byte[] valarr = null;
			String value = null;

			// Open the key with read access
			Object keyHandle = openKey.invoke(preferences, new Object[] { toCStringBytes(registry), 
					Integer.valueOf(KEY_READ), Integer.valueOf(KEY_READ) });

			valarr = (byte[])windowsRegQueryValueEx.invoke(preferences, new Object[] { 
					keyHandle, toCStringBytes(regKey)
			});

			if (valarr != null) {
				// This decodes with the platform default charset, unlike toJavaString. trim also
				// drops the terminating zero byte.
				value = (new String(valarr)).trim();
			}
						
			if (valarr != null) {
				setRegistryValue(value);
			} else {
				result = -1;
			}

			setRegistryValue(value);
			closeKey.invoke(preferences, new Object[] { keyHandle });	  
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}

	public String getRegistryValue() {
		return registryValue;
	}

	public void setRegistryValue(String registryValue) {
		this.registryValue = registryValue;
	}

	// Preferences root (WindowsPreferences) of the hive HKEY_CURRENT_USER or HKEY_LOCAL_MACHINE
	private static Preferences rootOf(int hive) {
		// Only the two hive constants above are accepted; anything else throws.
		if (hive == HKEY_CURRENT_USER) {
			return Preferences.userRoot();
		} else if (hive == HKEY_LOCAL_MACHINE) {
			return Preferences.systemRoot();
		}
		throw new IllegalArgumentException("hive=" + hive);
	}

	// Private method of the Preferences class, made callable
	private static Method method(Preferences root, String name, Class<?>... types) {
		try {
			Method m = root.getClass().getDeclaredMethod(name, types);
			m.setAccessible(true);
			return m;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// Type of the native key handles: what openKey returns (int up to Java 8, long since Java 9)
	private static Class<?> handleType(Preferences root) {
		return method(root, "openKey", byte[].class, int.class, int.class).getReturnType();
	}

	// Opens the key (path under the hive) and returns its handle, 0 when it cannot be opened
	private static Object openKey(Preferences root, String key, int mask)
			throws IllegalAccessException, InvocationTargetException {
		return method(root, "openKey", byte[].class, int.class, int.class).invoke(root,
				toCStringBytes(key), Integer.valueOf(mask), Integer.valueOf(mask));
	}

	private static void closeKey(Preferences root, Object handle)
			throws IllegalAccessException, InvocationTargetException {
		method(root, "closeKey", handleType(root)).invoke(root, handle);
	}

	private static boolean isOpen(Object handle) {
		// openKey reports failure as a 0 handle. Number covers both the int and the long handle
		// type.
		return ((Number) handle).longValue() != 0;
	}

	private static String toJavaString(byte[] value) {
		// ISO-8859-1 maps each byte to the char with the same code, which mirrors toCStringBytes.
		// trim drops the trailing zero byte.
		return new String(value, StandardCharsets.ISO_8859_1).trim();
	}

	// String value named name under the key, or null when the key or the value does not exist
	public static String readString(int hive, String key, String name)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Preferences root = rootOf(hive);
		Object handle = openKey(root, key, KEY_READ);
		if (!isOpen(handle)) {
			return null;
		}
		byte[] value = (byte[]) method(root, "WindowsRegQueryValueEx", handleType(root), byte[].class)
				.invoke(root, handle, toCStringBytes(name));
		closeKey(root, handle);
		return (value != null) ? toJavaString(value) : null;
	}

	// Names of the key's subkeys, or null when the key cannot be opened
	public static List<String> readSubKeys(int hive, String key)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Preferences root = rootOf(hive);
		Class<?> handleType = handleType(root);
		Object handle = openKey(root, key, KEY_READ);
		if (!isOpen(handle)) {
			return null;
		}
		// info: [0] number of subkeys, [3] longest subkey name
		Object info = method(root, "WindowsRegQueryInfoKey1", handleType).invoke(root, handle);
		int count = ((Number) Array.get(info, 0)).intValue();
		int maxLength = ((Number) Array.get(info, 3)).intValue();
		Method enumKey = method(root, "WindowsRegEnumKeyEx1", handleType, int.class, int.class);
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// The buffer size is the longest name plus one, leaving room for the terminating zero.
			byte[] subKey = (byte[]) enumKey.invoke(root, handle, Integer.valueOf(i), Integer.valueOf(maxLength + 1));
			if (subKey != null) {
				result.add(toJavaString(subKey));
			}
		}
		closeKey(root, handle);
		return result;
	}

	// Creates the key (path under the hive) if it does not exist yet
	public static void createKey(int hive, String key)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Preferences root = rootOf(hive);
		Class<?> handleType = handleType(root);
		// The predefined hive constant serves as the parent handle. It is boxed to the handle type
		// so the reflective call matches the method signature.
		Object hiveHandle = (handleType == long.class) ? (Object) Long.valueOf(hive) : (Object) Integer.valueOf(hive);
		// result: [0] handle of the key, [1] error code
		Object result = method(root, "WindowsRegCreateKeyEx1", handleType, byte[].class).invoke(root, hiveHandle,
				toCStringBytes(key));
		if (((Number) Array.get(result, 1)).intValue() != 0) {
			throw new IllegalArgumentException("Erro " + Array.get(result, 1) + " criando a chave " + key);
		}
		closeKey(root, Array.get(result, 0));
	}

	// Writes the string value named name under the existing key
	public static void writeString(int hive, String key, String name, String value)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Preferences root = rootOf(hive);
		// Writing needs more than KEY_READ, so the key is opened with full access.
		Object handle = openKey(root, key, KEY_ALL_ACCESS);
		if (!isOpen(handle)) {
			throw new IllegalArgumentException("Chave inexistente: " + key);
		}
		int error = ((Number) method(root, "WindowsRegSetValueEx1", handleType(root), byte[].class, byte[].class)
				.invoke(root, handle, toCStringBytes(name), toCStringBytes(value))).intValue();
		// The key is closed before the error check, so the handle is released even when the write
		// fails.
		closeKey(root, handle);
		if (error != 0) {
			throw new IllegalArgumentException("Erro " + error + " gravando " + name + " em " + key);
		}
	}
}
