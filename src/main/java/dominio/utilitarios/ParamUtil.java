package dominio.utilitarios;

// Reads "key=value" tokens (the support utility's parameters, the command line)
public class ParamUtil {

	// Value after the first '=' of the token named key; "" if there is none
	public static String getValue(String[] tokens, String key) {
		for (int i = 0; i < tokens.length; i++) {
			int pos = tokens[i].indexOf('=');
			String name = (pos < 0) ? tokens[i] : tokens[i].substring(0, pos);
			// Names compare ignoring case. Only the first matching token counts.
			if (name.equalsIgnoreCase(key)) {
				// "dir=a=b" gives "a=b". A bare "dir" gives "", the same as an absent key.
				return (pos < 0) ? "" : tokens[i].substring(pos + 1);
			}
		}
		return "";
	}

	// Whether a token is named key, with or without "=value"
	public static boolean hasKey(String[] tokens, String key) {
		for (int i = 0; i < tokens.length; i++) {
			int pos = tokens[i].indexOf('=');
			String name = (pos < 0) ? tokens[i] : tokens[i].substring(0, pos);
			if (name.equalsIgnoreCase(key)) {
				return true;
			}
		}
		return false;
	}
}
