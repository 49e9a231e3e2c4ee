/*
 * Checks the key built from two numeric serials. For pairs of 12, 13 and 15 digits the key is ten
 * letter-digit pairs, and the same pair always gives the same key. Swapping the two serials
 * changes the key. A non-digit, an 11-digit serial, a 16-digit serial or empty input gives an
 * empty key.
 */
package app.keygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyGeneratorTest {

	private static String generate(String first, String second) {
		// A fresh generator is built on each call, so nothing set for one pair carries over to the
		// next.
		KeyGenerator generator = new KeyGenerator();
		generator.setFirst(first);
		generator.setSecond(second);
		return generator.generate();
	}

	@Test
	public void chaveDeVinteCaracteresLetraEDigito() {
		String[][] serials = { { "123456789012", "210987654321" }, { "1234567890123", "3210987654321" },
				{ "123456789012345", "543210987654321" } };
		for (String[] s : serials) {
			String key = generate(s[0], s[1]);
			assertTrue(s[0].length() + " digitos", key.matches("([A-Z][0-9]){10}"));
			assertEquals(key, generate(s[0], s[1]));
		}
		assertTrue(!generate(serials[0][0], serials[0][1]).equals(generate(serials[0][1], serials[0][0])));
	}

	@Test
	public void serieInvalidaDaVazio() {
		assertEquals("", generate("12345678901a", "210987654321"));
		assertEquals("", generate("12345678901", "210987654321"));
		assertEquals("", generate("123456789012", "2109876543210987"));
		assertEquals("", generate("", ""));
	}
}
