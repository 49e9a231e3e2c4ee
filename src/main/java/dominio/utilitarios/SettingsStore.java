package dominio.utilitarios;

import java.nio.charset.StandardCharsets;

// Settings of the program (the proxy's, ProxyConfigFrame) in HKEY_CURRENT_USER\SOFTWARE\Domínio Sistemas Ltda.\ExpImp
public class SettingsStore {
	private static final int HIVE_CURRENT_USER = 0x80000001;
	private static final String KEY = "SOFTWARE\\Domínio Sistemas Ltda.\\ExpImp";
	private static final String YES_VALUE = "SIM";

	// Value of the setting, or null if it was never written
	public String read(String name) {
		try {
			return RegistryReader.readString(HIVE_CURRENT_USER, KEY, name);
		} catch (Exception ex) {
			// A read error gives null, the same as a value that was never written.
			ex.printStackTrace();
			return null;
		}
	}

	// Writes the setting; encrypt "SIM" stores it encrypted (read it back through decrypt)
	public int write(String name, String value, String encrypt) {
		try {
			// Only the exact text "SIM" encrypts. Anything else, including null, stores the value
			// as plain text.
			if (YES_VALUE.equals(encrypt)) {
				value = encrypt(value);
			}
			RegistryReader.writeString(HIVE_CURRENT_USER, KEY, name, value);
			return 1;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	// AES (AesCipher's default key) of the text, as hexadecimal digits
	private String encrypt(String value) {
		AesCipher aes = new AesCipher();
		aes.initDefault();
		byte[] data = aes.transform(value.getBytes(StandardCharsets.UTF_8));
		// ISO-8859-1 maps each byte to one char, so the cipher bytes survive the hex text. decrypt
		// reverses it the same way.
		return new HexConverter().stringToHex(new String(data, StandardCharsets.ISO_8859_1));
	}

	// Plain text of a value written encrypted, "" if it cannot be decrypted
	public String decrypt(String value) {
		AesCipher aes = new AesCipher();
		aes.initDefault();
		aes.setMode(aes.DECRYPT_MODE);
		byte[] data = aes.transform(new HexConverter().hexToString(value).getBytes(StandardCharsets.ISO_8859_1));
		// A null result from the cipher gives "".
		return (data != null) ? new String(data, StandardCharsets.UTF_8) : "";
	}
}
