package dominio.utilitarios;

import java.lang.reflect.Method;
import java.util.prefs.Preferences;

// Makes possible to read Windows registered values
public class RegistryReader {
	private String registryValue;

	// Converts a string to a zero-terminated array of ascii codes
	private static byte[] toCStringBytes(String str) {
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
  
		if (registry.contains("HKEY_CURRENT_USER")) {
			preferences = Preferences.userRoot();
		} else if (registry.contains("HKEY_LOCAL_MACHINE")) {
			preferences = Preferences.systemRoot();
		}
		
		// Strip the root key from the path
		preferencesClass = preferences.getClass();
		registry = registry.substring(registry.indexOf("\\") + 1);

		try {
			openKey = preferencesClass.getDeclaredMethod("openKey", 
					new Class[] { byte[].class, int.class, int.class });
			openKey.setAccessible(true);

			closeKey = preferencesClass.getDeclaredMethod("closeKey", 
					new Class[] { int.class });			
			closeKey.setAccessible(true);

			windowsRegQueryValueEx = preferencesClass.getDeclaredMethod(
					"WindowsRegQueryValueEx", new Class[] { int.class, byte[].class });
			windowsRegQueryValueEx.setAccessible(true);

			windowsRegEnumValue1 = 
				preferencesClass.getDeclaredMethod(
					"WindowsRegEnumValue1", new Class[] { int.class, int.class, int.class });
			windowsRegEnumValue1.setAccessible(true);

			windowsRegQueryInfoKey = 
				preferencesClass.getDeclaredMethod(
					"WindowsRegQueryInfoKey1", new Class[] { int.class });
			windowsRegQueryInfoKey.setAccessible(true);	
			
			byte[] valarr = null;
			Object valarr1 = null;
			byte[] value1 = null;
			String result3 = null;
			Integer maxValueNameLength = -1;

			// Open the key with read access (KEY_READ = 131097)
			Integer keyHandle = (Integer) openKey.invoke(preferences, new Object[] { toCStringBytes(registry), 
					Integer.valueOf(131097), Integer.valueOf(131097) });

			valarr = (byte[])(byte[])windowsRegQueryValueEx.invoke(preferences, new Object[] { 
					Integer.valueOf(keyHandle.intValue()), toCStringBytes(regKey)
			});

			if (valarr != null) {
				result3 = (new String(valarr)).trim();
			}
						
			if (valarr != null) {
				setRegistryValue(result3);
			} else {
				result = -1;
			}

			setRegistryValue(result3);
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
}
