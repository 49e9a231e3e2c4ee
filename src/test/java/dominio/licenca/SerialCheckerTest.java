package dominio.licenca;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

// The check as the command line (ExpImpMain.validateSecurityKey, lines of chave.txt) and the key screen
// (SerialKeyFrame.validateSerials) call it: nothing but the key of the two serials passes.
public class SerialCheckerTest {

	private static boolean commandLine(String serial, String secret, String key) {
		SerialChecker checker = new SerialChecker();
		checker.setConnection(null);
		checker.setSerial(serial);
		checker.setSecret(secret);
		checker.setSignature(key);
		return checker.validate(1);
	}

	private static boolean keyScreen(String serial1, String serial2, String key) {
		SerialChecker checker = new SerialChecker();
		checker.setSession(null);
		checker.setSerial1(serial1);
		checker.setSerial2(serial2);
		checker.setChave(key);
		return checker.validate(1);
	}

	@Test
	public void recusaChaveInventada() {
		assertFalse(commandLine("123456789012", "210987654321", "A1B2C3D4E5F6G7H8I9J0"));
		assertFalse(keyScreen("123456789012", "210987654321", "A1B2C3D4E5F6G7H8I9J0"));
		assertFalse(keyScreen("123456789012", "210987654321", ""));
		assertFalse(AppPaths.AppSession.isLicensed());
	}

	@Test
	public void recusaSerieMalFormada() {
		String[] bad = { "", "12345678901", "12345678901a", "12345678901234", "1234567890123456" };
		for (String serial : bad) {
			assertFalse(serial, commandLine(serial, "210987654321", "A1B2C3D4E5F6G7H8I9J0"));
			assertFalse(serial, keyScreen("210987654321", serial, ""));
		}
		assertFalse(new SerialChecker().checkExclusiveUse());
		assertFalse(AppPaths.AppSession.isLicensed());
	}
}
