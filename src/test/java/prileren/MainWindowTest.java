/*
 * Drives MainWindow through its Exportar and Importar buttons and checks the results on disk and
 * in the ODBC databases. The rules come from the configuracao.xml kept in src/main/config.
 * Destino's companies and employees are counted before the import, and each count must grow by
 * exactly origem's count. Creating, clicking and disposing the window all run on the Swing event
 * thread through invokeAndWait, and click waits for the background ExportThread so the assertions
 * see finished work.
 */
package prileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

// The main window (prileren.MainWindow, GUI: runs under Xvfb): Exportar (export + configuration), then Importar,
// begun behind the key screen; the plain rules shipped with the product.
public class MainWindowTest {

	@Test
	public void exportaEImportaPelosBotoes() throws Exception {
		File base = Samples.prepare(new String(Files.readAllBytes(new File("src/main/config/configuracao.xml").toPath()), StandardCharsets.ISO_8859_1));
		Samples.behindKeyScreen(1, "origem");
		// Counted before any import, so the later counts show exactly what the import added.
		int companies = count("destino", "geempre"), employees = count("destino", "foempregados");
		MainWindow[] window = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new MainWindow();
			window[0].setVisible(true);
		});
		try {
			click(window[0], "Exportar");
			// statusLabel is a private field, so label reads it by reflection.
			assertEquals("Exportação concluída.", label(window[0], "statusLabel"));
			File ctrl = new File(base, "exporta/ctrl");
			assertTrue(new File(ctrl, "ListaTabelas.xml").isFile() && new File(ctrl, "ListaFKs.xml").isFile());
			assertTrue(new File(base, "exporta/bethadba.geempre.txt").isFile());
			assertTrue(new File(ctrl, "XmlTabelas/bethadba.geempre.xml").isFile());

			click(window[0], "Importar");
			assertEquals(ExpImpMain.STATE_FINISHED, ExpImpMain.getStatus());
			// Every origem company and employee is added as a new row, so destino's count grows by
			// exactly origem's.
			assertEquals(companies + count("origem", "geempre"), count("destino", "geempre"));
			assertEquals(employees + count("origem", "foempregados"), count("destino", "foempregados"));
		} finally {
			SwingUtilities.invokeAndWait(window[0]::dispose);
		}
	}

	// Clicks the button and waits for the ExportThread it starts
	private static void click(MainWindow window, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(window, text).doClick());
		// getAllStackTraces lists the live threads, and each ExportThread is joined for at most 60
		// seconds.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof ExportThread)
				t.join(60000);
		// The button is enabled again once the job has been handled.
		SwingUtilities.invokeAndWait(() -> assertTrue(find(window, text).isEnabled()));
	}

	/**
	 * Depth-first search over nested containers. It returns null when no button has that text, and
	 * the caller's doClick then throws.
	 */
	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container && find((Container) child, text) != null)
				return find((Container) child, text);
		}
		return null;
	}

	private static String label(MainWindow window, String name) throws Exception {
		java.lang.reflect.Field f = MainWindow.class.getDeclaredField(name);
		f.setAccessible(true);
		return ((javax.swing.JLabel) f.get(window)).getText();
	}

	/**
	 * Opens the DSN through the jdbc:odbc URL and counts the rows in the named bethadba table.
	 */
	private static int count(String dsn, String table) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:odbc:" + dsn);
				ResultSet rs = c.createStatement().executeQuery("select count(*) from bethadba." + table)) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
