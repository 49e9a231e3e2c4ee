/*
 * Checks that the exp command run with no ODBC argument prints the usage text. System.out is
 * swapped for a UTF-8 buffer and restored in finally, so output goes back to the console even if
 * runFromArgs throws.
 */
package prileren;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import dominio.licenca.AppPaths;

public class ExpImpMainTest {

	@Test
	public void semOdbcMostraUso() throws Exception {
		AppPaths.AppSession.setLaunchMode(2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			ExpImpMain.runFromArgs(new String[] { "exp" });
		} finally {
			System.setOut(old);
		}
		String text = out.toString("UTF-8");
		assertTrue(text, text.contains("Domínio Exporta/Importa v3.5"));
		assertTrue(text, text.contains("Informe:"));
		assertTrue(text, text.contains("- ODBC=conexao"));
	}
}
