/*
 * Builds XML elements as strings for callers to concatenate. Each result starts with a CRLF line
 * break followed by one tab per indentation level, so appended pieces land on separate lines. A
 * null value yields a self-closing tag; otherwise the value goes between the start and end tags,
 * and the indented variants put the end tag on its own line at the same indentation. Attribute
 * text is inserted exactly as given.
 */
package dominio.utilitarios;

public class Xml {
	public static String elementWithText(int indentation, String name,
			String value) {
		return element(indentation, name, "", value);
	}

	/**
	 * attributes is appended directly after the name with no space, so it must be empty or start
	 * with a space, as attributesToString output does. For example, element(1, "a", "", "v") gives
	 * CRLF, one tab, then <a>v</a>.
	 */
	public static String element(int indentation, String name,
			String attributes, String value) {
		StringBuffer result = new StringBuffer("\r\n");
		int i;

		// Add tab indentation
		for (i = 0; i < indentation; i++) {
			result.append("	");
		}

		// Add start tag
		result.append("<" + name + attributes);

		// Add end tag
		if (value == null) {
			result.append("/>");
		} else {
			result.append(">");
			result.append(value);
			result.append("</" + name + ">");
		}

		return result.toString();
	}

	/**
	 * Always self-closing, and always inserts its own space before attributes, so empty attributes
	 * give <name />.
	 */
	public static String emptyElement(int indentation, String name,
			String attributes) {
		String result = "\r\n";
		int i;

		// Add tab indentation
		for (i = 0; i < indentation; i++) {
			result = result + "	";
		}

		// Add start tag
		result = result + "<" + name + " " + attributes + "/>";

		return result;
	}

	/**
	 * Unlike element, it adds the space before attributes itself, and only when they are
	 * non-empty. prefix goes before the line break, and a non-null value is followed by a line
	 * break and an end tag at the same indentation.
	 */
	public static String elementWithPrefix(int indentation, String name,
			String attributes, String value, String prefix) {
		StringBuffer result = new StringBuffer(prefix + "\r\n");
		int i;

		// Add tab indentation
		for (i = 0; i < indentation; i++) {
			result.append("	");
		}

		// Add start tag
		if (attributes.equals("")) {
			result.append("<" + name);
		} else {
			result.append("<" + name + " " + attributes);
		}

		// Add end tag
		if (value == null) {
			result.append("/>");
		} else {
			result.append(">");
			result.append(value);
			result.append("\r\n");

			// Add tab indentation
			for (i = 0; i < indentation; i++) {
				result.append("	");
			}
			result.append("</" + name + ">");
		}

		return result.toString();
	}

	public static String indentedElementWithText(int indentation, String name,
			String value) {
		return indentedElement(indentation, name, "", value);
	}

	/**
	 * Same as element, except that a non-null value is followed by a line break and an end tag
	 * indented like the start tag.
	 */
	public static String indentedElement(int indentation, String name,
			String attributes, String value) {
		StringBuffer result = new StringBuffer("\r\n");
		int i;

		// Add tab indentation
		for (i = 0; i < indentation; i++) {
			result.append("	");
		}

		// Add start tag
		result.append("<" + name + attributes);

		// Add end tag
		if (value == null) {
			result.append("/>");
		} else {
			result.append(">");
			result.append(value);
			result.append("\r\n");

			// Add tab indentation
			for (i = 0; i < indentation; i++) {
				result.append("	");
			}

			result.append("</" + name + ">");
		}

		return result.toString();
	}

	/**
	 * Rows that do not hold exactly two entries are skipped; {{"id","7"},{"x"}} gives " id=\"7\""
	 * with the leading space that element expects.
	 */
	public static String attributesToString(String attributes[][]) {
		int i = 0;
		StringBuffer result = new StringBuffer("");

		for (i = 0; i < attributes.length; i++) {
			if (attributes[i].length == 2) {
				result.append(" " + attributes[i][0] + "=\"" + attributes[i][1]
						+ "\"");
			}
		}

		return result.toString();
	}
}
