// Stand-in for the JDK's Windows registry preferences (java.util.prefs.WindowsPreferences):
// userRoot is HKEY_CURRENT_USER, systemRoot HKEY_LOCAL_MACHINE, both kept in stubs.RegistryFile.
// It declares the private methods that dominio.utilitarios.RegistryReader calls by reflection,
// as WindowsPreferences declares them: int handles (HKEY_* or one from openKey), names as
// zero-terminated byte[] (one byte a char), results as int[]{handle, error code, ...} or byte[].
// Preferences nodes themselves live under <hive>\Software\JavaSoft\Prefs, as on Windows.
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.AbstractPreferences;

public class RegistryPreferences extends AbstractPreferences {
	static final int HKEY_CURRENT_USER = 0x80000001;
	static final int HKEY_LOCAL_MACHINE = 0x80000002;
	private static final int ERROR_SUCCESS = 0;
	private static final int ERROR_FILE_NOT_FOUND = 2;
	private static final int ERROR_INVALID_HANDLE = 6;
	private static final int REG_CREATED_NEW_KEY = 1;
	private static final int REG_OPENED_EXISTING_KEY = 2;

	// open handles -> full key path
	private static final Map<Integer, String> handles = new HashMap<Integer, String>();
	private static int lastHandle = 0;

	private final int rootHandle;

	RegistryPreferences(int rootHandle) {
		super(null, "");
		this.rootHandle = rootHandle;
	}

	private RegistryPreferences(RegistryPreferences parent, String name) {
		super(parent, name);
		this.rootHandle = parent.rootHandle;
	}

	// --- the methods RegistryReader calls by reflection ---

	private int openKey(byte[] windowsAbsolutePath, int mask1, int mask2) {
		return WindowsRegOpenKey1(rootHandle, windowsAbsolutePath, mask1)[0];
	}

	private int openKey(int nativeHandle, byte[] windowsRelativePath, int mask1, int mask2) {
		return WindowsRegOpenKey1(nativeHandle, windowsRelativePath, mask1)[0];
	}

	private void closeKey(int nativeHandle) {
		WindowsRegCloseKey(nativeHandle);
	}

	private static synchronized int[] WindowsRegOpenKey(int hKey, byte[] subKey, int securityMask) {
		String path = path(hKey, subKey);
		if (path == null) {
			return new int[] { 0, ERROR_INVALID_HANDLE };
		}
		if (!RegistryFile.get().exists(path)) {
			return new int[] { 0, ERROR_FILE_NOT_FOUND };
		}
		handles.put(++lastHandle, path);
		return new int[] { lastHandle, ERROR_SUCCESS };
	}

	private static int[] WindowsRegOpenKey1(int hKey, byte[] subKey, int securityMask) {
		return WindowsRegOpenKey(hKey, subKey, securityMask);
	}

	private static synchronized int WindowsRegCloseKey(int hKey) {
		return handles.remove(hKey) == null ? ERROR_INVALID_HANDLE : ERROR_SUCCESS;
	}

	private static synchronized int[] WindowsRegCreateKeyEx(int hKey, byte[] subKey) {
		String path = path(hKey, subKey);
		if (path == null) {
			return new int[] { 0, ERROR_INVALID_HANDLE, 0 };
		}
		boolean existed = RegistryFile.get().exists(path);
		RegistryFile.get().createKey(path);
		handles.put(++lastHandle, path);
		return new int[] { lastHandle, ERROR_SUCCESS, existed ? REG_OPENED_EXISTING_KEY : REG_CREATED_NEW_KEY };
	}

	private static int[] WindowsRegCreateKeyEx1(int hKey, byte[] subKey) {
		return WindowsRegCreateKeyEx(hKey, subKey);
	}

	private static synchronized int WindowsRegDeleteKey(int hKey, byte[] subKey) {
		String path = path(hKey, subKey);
		if (path == null) {
			return ERROR_INVALID_HANDLE;
		}
		return RegistryFile.get().deleteKey(path) ? ERROR_SUCCESS : ERROR_FILE_NOT_FOUND;
	}

	private static synchronized int WindowsRegFlushKey(int hKey) {
		return path(hKey, null) == null ? ERROR_INVALID_HANDLE : ERROR_SUCCESS;
	}

	private static int WindowsRegFlushKey1(int hKey) {
		return WindowsRegFlushKey(hKey);
	}

	private static synchronized byte[] WindowsRegQueryValueEx(int hKey, byte[] valueName) {
		String path = path(hKey, null);
		String value = path == null ? null : RegistryFile.get().value(path, text(valueName));
		return value == null ? null : bytes(value);
	}

	private static synchronized int WindowsRegSetValueEx(int hKey, byte[] valueName, byte[] value) {
		String path = path(hKey, null);
		if (path == null) {
			return ERROR_INVALID_HANDLE;
		}
		RegistryFile.get().setValue(path, text(valueName), text(value));
		return ERROR_SUCCESS;
	}

	private static int WindowsRegSetValueEx1(int hKey, byte[] valueName, byte[] value) {
		return WindowsRegSetValueEx(hKey, valueName, value);
	}

	private static synchronized int WindowsRegDeleteValue(int hKey, byte[] valueName) {
		String path = path(hKey, null);
		if (path == null) {
			return ERROR_INVALID_HANDLE;
		}
		return RegistryFile.get().deleteValue(path, text(valueName)) ? ERROR_SUCCESS : ERROR_FILE_NOT_FOUND;
	}

	// {subkeys, error code, values, longest subkey name, longest value name}
	private static synchronized int[] WindowsRegQueryInfoKey(int hKey) {
		String path = path(hKey, null);
		if (path == null) {
			return new int[] { 0, ERROR_INVALID_HANDLE, 0, 0, 0 };
		}
		List<String> keys = RegistryFile.get().subKeys(path);
		List<String> values = RegistryFile.get().valueNames(path);
		return new int[] { keys.size(), ERROR_SUCCESS, values.size(), longest(keys), longest(values) };
	}

	private static int[] WindowsRegQueryInfoKey1(int hKey) {
		return WindowsRegQueryInfoKey(hKey);
	}

	private static synchronized byte[] WindowsRegEnumKeyEx(int hKey, int subKeyIndex, int maxKeyLength) {
		String path = path(hKey, null);
		List<String> keys = path == null ? null : RegistryFile.get().subKeys(path);
		return keys == null || subKeyIndex < 0 || subKeyIndex >= keys.size() ? null : bytes(keys.get(subKeyIndex));
	}

	private static byte[] WindowsRegEnumKeyEx1(int hKey, int subKeyIndex, int maxKeyLength) {
		return WindowsRegEnumKeyEx(hKey, subKeyIndex, maxKeyLength);
	}

	private static synchronized byte[] WindowsRegEnumValue(int hKey, int valueIndex, int maxValueNameLength) {
		String path = path(hKey, null);
		List<String> values = path == null ? null : RegistryFile.get().valueNames(path);
		return values == null || valueIndex < 0 || valueIndex >= values.size() ? null : bytes(values.get(valueIndex));
	}

	private static byte[] WindowsRegEnumValue1(int hKey, int valueIndex, int maxValueNameLength) {
		return WindowsRegEnumValue(hKey, valueIndex, maxValueNameLength);
	}

	// Full key path of a handle (and a subkey under it); null for an unknown handle
	private static String path(int hKey, byte[] subKey) {
		String base;
		if (hKey == HKEY_CURRENT_USER) {
			base = "HKEY_CURRENT_USER";
		} else if (hKey == HKEY_LOCAL_MACHINE) {
			base = "HKEY_LOCAL_MACHINE";
		} else {
			base = handles.get(hKey);
		}
		String sub = subKey == null ? "" : text(subKey);
		return base == null || sub.equals("") ? base : base + "\\" + sub;
	}

	// Strings go both ways one byte a char (callers make them with (byte) char), as in a Latin-1 code page
	private static String text(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n, StandardCharsets.ISO_8859_1);
	}

	private static byte[] bytes(String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		byte[] r = new byte[b.length + 1];
		System.arraycopy(b, 0, r, 0, b.length);
		return r;
	}

	private static int longest(List<String> names) {
		int n = 0;
		for (String s : names) {
			n = Math.max(n, s.length());
		}
		return n;
	}

	// --- Preferences nodes under <hive>\Software\JavaSoft\Prefs ---

	private String nodeKey() {
		return (rootHandle == HKEY_CURRENT_USER ? "HKEY_CURRENT_USER" : "HKEY_LOCAL_MACHINE")
				+ "\\Software\\JavaSoft\\Prefs" + absolutePath().replace('/', '\\');
	}

	protected void putSpi(String key, String value) {
		RegistryFile.get().setValue(nodeKey(), key, value);
	}

	protected String getSpi(String key) {
		return RegistryFile.get().value(nodeKey(), key);
	}

	protected void removeSpi(String key) {
		RegistryFile.get().deleteValue(nodeKey(), key);
	}

	protected void removeNodeSpi() {
		RegistryFile.get().deleteKey(nodeKey());
	}

	protected String[] keysSpi() {
		return RegistryFile.get().valueNames(nodeKey()).toArray(new String[0]);
	}

	protected String[] childrenNamesSpi() {
		return RegistryFile.get().subKeys(nodeKey()).toArray(new String[0]);
	}

	protected AbstractPreferences childSpi(String name) {
		return new RegistryPreferences(this, name);
	}

	protected void syncSpi() {
	}

	protected void flushSpi() {
	}
}
