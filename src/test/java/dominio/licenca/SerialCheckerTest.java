package dominio.licenca;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

// The check as the command line (ExpImpMain.validateSecurityKey, lines of chave.txt) and the key screen
// (SerialKeyFrame.validateSerials) call it: nothing but the key of the two serials passes.
public class SerialCheckerTest {

	private static boolean check(String serial1, String serial2, String key) {
		SerialChecker checker = new SerialChecker();
		// No database session is given to the check.
		checker.setSession(null);
		checker.setSerial1(serial1);
		checker.setSerial2(serial2);
		checker.setChave(key);
		return checker.validate(1);
	}

	@Test
	public void recusaChaveInventada() {
		assertFalse(check("123456789012", "210987654321", "A1B2C3D4E5F6G7H8I9J0"));
		// An empty key is refused too.
		assertFalse(check("123456789012", "210987654321", ""));
		// A refused key leaves the session unlicensed.
		assertFalse(AppPaths.AppSession.isLicensed());
	}

	// A 14-digit serial makes KeyGenerator throw: the check refuses
	@Test
	public void recusaSerieMalFormada() {
		assertFalse(check("12345678901234", "210987654321", "A1B2C3D4E5F6G7H8I9J0"));
		// A new checker does not report exclusive use.
		assertFalse(new SerialChecker().checkExclusiveUse());
		assertFalse(AppPaths.AppSession.isLicensed());
	}
}
