package dominio.utilitarios;

// Text helpers of the reports: blanks for fixed-width columns, joined fields, rule messages
public class Padder {

	/**
	 * A zero or negative count gives "".
	 */
	public String pad(int count) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < count; i++) {
			result.append(' ');
		}
		return result.toString();
	}

	public String join(String[] fields, String separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				result.append(separator);
			}
			result.append(fields[i]);
		}
		return result.toString();
	}

	// Rule message (attribute "mensagem") for the report: "\n" and "\t" written in it become line break and tab
	public String formatMessage(String message) {
		// Replaces the two-character sequences backslash-n and backslash-t, after trimming
		// surrounding blanks.
		return message.trim().replace("\\n", "\r\n").replace("\\t", "\t");
	}
}
