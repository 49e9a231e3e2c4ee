// Stand-in for the Windows registry behind java.util.prefs: chosen with
// -Djava.util.prefs.PreferencesFactory=stubs.RegistryPreferencesFactory; the roots are
// stubs.RegistryPreferences over the .reg file named by -Dstubs.registry (default stubs/registry.reg).
package stubs;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class RegistryPreferencesFactory implements PreferencesFactory {
	private static final Preferences USER_ROOT = new RegistryPreferences(RegistryPreferences.HKEY_CURRENT_USER);
	private static final Preferences SYSTEM_ROOT = new RegistryPreferences(RegistryPreferences.HKEY_LOCAL_MACHINE);

	public Preferences userRoot() {
		return USER_ROOT;
	}

	public Preferences systemRoot() {
		return SYSTEM_ROOT;
	}
}
