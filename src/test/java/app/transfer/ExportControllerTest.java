/*
 * Drives ExportController with encrypted parameter strings, the same form the host passes in. load
 * sets the mode and decrypts the parameters. tempRoot and deleteTemp check the per-run temp folder
 * and then remove it. The packaging test runs ExpImpMain twice: first with no host process, so it
 * is refused, then beside a running process named contabil.exe, so the export completes and is
 * unpacked again. A background thread records and dismisses each message dialog so nothing blocks.
 * AppSession's launch mode and controller are static state shared across tests, so they are saved
 * before each test and put back after it.
 */
package app.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import dominio.licenca.AppPaths.AppSession;
import dominio.licenca.Empresa;
import dominio.utilitarios.jna.UtilCompactacao;
import prileren.ExpImpMain;
import prileren.Samples;

// Support utility: parameters from contabil.exe, the unattended export packed into a .trSuporte and
// unpacked again. Needs stubs/ on PATH (tasklist) and the compression stand-in (stubs/native/build.sh) in
// -Dstubs.native (default target/).
public class ExportControllerTest {

	// As the host encrypts them: AES/CBC with the key and IV ExportController.loadParams names, Base64
	static String encrypt(String params) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY1".getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec("PLACEHOLDER_IV_1".getBytes(StandardCharsets.UTF_8)));
		// The ciphertext is Base64-encoded so it fits into a single text argument such as the
		// exp_emp= entry passed to runFromArgs.
		return Base64.getEncoder().encodeToString(cipher.doFinal(params.getBytes(StandardCharsets.UTF_8)));
	}

	static ExportController load(int mode, String params) throws Exception {
		// The mode is set before the encrypted string reaches loadParams, and the tests then read
		// the results through getParams.
		ExportController controller = new ExportController();
		controller.setMode(mode);
		controller.loadParams(encrypt(params));
		return controller;
	}

	// The support temp folder <tmp>/<uuid>, checked to lie inside java.io.tmpdir before anything deletes it
	static File tempRoot(ExportController controller) {
		// The parameters' directory sits one level below the per-run root, so the root is its
		// parent.
		File root = new File(controller.getParams().getDirectory()).getParentFile();
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile(), root.getParentFile().getAbsoluteFile());
		return root;
	}

	static void deleteTemp(ExportController controller) {
		File root = tempRoot(controller);
		// deleteTempDir must report success and the root must be gone entirely, not just emptied.
		assertTrue(controller.deleteTempDir());
		assertFalse(root.exists());
	}

	static int[] codes(Vector<Empresa> companies) {
		// Keeps the parsed order, so empresas_exportar=1,2 becomes {1, 2}.
		int[] codes = new int[companies.size()];
		for (int i = 0; i < codes.length; i++)
			codes[i] = companies.get(i).getCodigo();
		return codes;
	}

	private int launchMode;

	@Before
	public void keepMode() {
		// Tests switch the launch mode (the packaging test sets 3), so the value from before the
		// test is kept for restoreSession.
		launchMode = AppSession.getLaunchMode();
	}

	// Work files back under the base directory (refresh in mode 3 without a temp folder), no controller
	@After
	public void restoreSession() {
		AppSession.setLaunchMode(3);
		AppSession.setController(new ExportController());
		AppSession.refresh();
		// The controller is cleared and the saved mode restored only after refresh, so later tests
		// start with no controller.
		AppSession.setController(null);
		AppSession.setLaunchMode(launchMode);
	}

	@Test
	public void parametrosDoSistema() throws Exception {
		// The parameters are @-separated key=value pairs. pid 77 and caminho /saida come back
		// unchanged through getProcessId and getPath.
		ExportController c = load(ExportController.MODE_EXPORT, "pid=77@odbc=origem@caminho=/saida@empresas_exportar=1,2");
		// Loading alone already creates the working folders under the temp directory.
		assertTrue(new File(c.getParams().getDirectory(), "exporta/ctrl/XmlTabelas").isDirectory());
		assertTrue(new File(c.getParams().getDirectory(), "ctrl").isDirectory());
		assertEquals(77, c.getParams().getProcessId());
		assertEquals("/saida", c.getParams().getPath());
		assertArrayEquals(new int[] { 1, 2 }, codes(c.getParams().getCompanies()));
		// no module named: all are exported
		assertTrue(c.getParams().getExportAccounting() && c.getParams().getExportWriting() && c.getParams().getExportPayroll());
		// Each load creates its own temp folder, so this one is removed before the second load.
		deleteTemp(c);

		// one module named: the others are left out
		c = load(ExportController.MODE_EXPORT, "pid=77@odbc=origem@caminho=/saida@exportar_contabilidade=true@empresas_exportar=3");
		assertTrue(c.getParams().getExportAccounting());
		assertFalse(c.getParams().getExportWriting() || c.getParams().getExportPayroll());
		assertArrayEquals(new int[] { 3 }, codes(c.getParams().getCompanies()));
		deleteTemp(c);
	}

	@Test
	public void exportacaoSuporteEmPacote() throws Exception {
		// The base directory is pointed at the stubs.native folder (default target) before
		// CriaLib, so the compression library is taken from there.
		AppSession.setBaseDir(new File(System.getProperty("stubs.native", "target")).getAbsolutePath());
		UtilCompactacao.CriaLib();
		Samples.prepare(new String(Files.readAllBytes(new File("src/main/config/configuracao.xml").toPath()), StandardCharsets.ISO_8859_1));
		// the vendor's rules server, on this machine
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] rules = Files.readAllBytes(new File("stubs/www/expimp.xml").toPath());
			x.sendResponseHeaders(200, rules.length);
			x.getResponseBody().write(rules);
			x.close();
		});
		server.start();
		// An HKLM url entry is appended to the registry file named by stubs.registry, so the run
		// fetches its rules from this local server.
		Files.write(new File(System.getProperty("stubs.registry")).toPath(), ("\r\n[HKEY_LOCAL_MACHINE\\SOFTWARE\\Domínio Sistemas Ltda.\\ExpImp]\r\n\"url\"=\"http://127.0.0.1:"
				+ server.getAddress().getPort() + "\"\r\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		File caminho = Files.createTempDirectory("caminho").toFile();
		// Accounting and writing are requested, payroll is not. The import side later finds their
		// files and no foempregados file.
		String[] args = { "exp_emp=" + encrypt("pid=0@odbc=origem@caminho=" + caminho + "@empresas_exportar=1,2"
				+ "@exportar_contabilidade=true@exportar_escrita=true@exportar_folha=false") };
		AppSession.setLaunchMode(3);
		List<String> said = new Vector<String>();
		List<Window> answered = new Vector<Window>();
		// Loops until interrupted. Every 50 ms it scans the showing dialogs, records each
		// JOptionPane's message once and disposes it on the event thread. The answered list stops
		// a dialog from being recorded again while its dispose is still pending.
		Thread answerer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((JDialog) w) : null;
					if (pane != null && !answered.contains(w)) {
						answered.add(w);
						said.add(pane.getMessage().toString());
						SwingUtilities.invokeLater(w::dispose);
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon thread it cannot keep the JVM alive if the test fails before the interrupt
		// in finally.
		answerer.setDaemon(true);
		answerer.start();

		// First run, with no contabil.exe running: the first recorded message is the refusal, and
		// the temp folder it still created is then removed.
		ExpImpMain.runFromArgs(args);
		assertEquals("O Utilitario de exportação/importação só pode ser iniciado pelo Sistema Exemplo", said.get(0));
		deleteTemp(AppSession.getController());

		File bin = Files.createTempDirectory("contabil").toFile();
		File exe = new File(bin, "contabil.exe");
		// contabil.exe is a symbolic link to /bin/sleep. Running it with 600 keeps a process of
		// that name alive while the second run checks for its host.
		Files.createSymbolicLink(exe.toPath(), new File("/bin/sleep").toPath());
		Process host = new ProcessBuilder(exe.getPath(), "600").start();
		try {
			ExpImpMain.runFromArgs(args);
			File root = tempRoot(AppSession.getController());
			// Waits at most 1200 × 100 ms = 120 s for the success message. said is never empty
			// here because the refusal from the first run is already in it.
			for (int i = 0; i < 1200 && !said.get(said.size() - 1).startsWith("Exportação realizada com sucesso"); i++)
				Thread.sleep(100);
			String[] files = caminho.list();
			// The output folder must hold exactly one file: the pack, named 4321_EXPORTACAO_
			// followed by 8 digits, an underscore, 6 digits and .trSuporte.
			assertEquals(1, files.length);
			assertTrue(files[0], files[0].matches("4321_EXPORTACAO_\\d{8}_\\d{6}\\.trSuporte"));
			File pack = new File(caminho, files[0]);
			assertTrue(said.get(said.size() - 1), said.get(said.size() - 1).endsWith("Arquivo disponivel em " + pack));
			// The export removed its own temp root once it had packed it.
			assertFalse(root.exists());

			// the import side unpacks it where the import reads
			ExportController imp = load(ExportController.MODE_IMPORT, "pid=0@odbc=destino@caminho=" + pack);
			// ConfigWindow is built on the event thread before extractExport runs and is disposed
			// through its static instance afterwards.
			SwingUtilities.invokeAndWait(() -> new ConfigWindow());
			imp.extractExport();
			File dir = new File(imp.getParams().getDirectory());
			assertTrue(new File(dir, "filtro_bethadba.geempre.xml").isFile());
			assertTrue(new File(dir, "exporta/ctrl/ListaTabelas.xml").isFile());
			assertTrue(new File(dir, "exporta/bethadba.ctlancto.txt").isFile());
			assertTrue(new File(dir, "exporta/bethadba.efclientes.txt").isFile());
			// Payroll was not exported, so no foempregados file comes out of the pack.
			assertFalse(new File(dir, "exporta/bethadba.foempregados.txt").exists());
			deleteTemp(imp);
			ConfigWindow.instance.dispose();
			pack.delete();
			caminho.delete();
		} finally {
			// Runs even when an assertion fails: the fake host is killed, its link and folder are
			// deleted, the answerer is stopped and the server is shut down.
			host.destroy();
			exe.delete();
			bin.delete();
			answerer.interrupt();
			server.stop(0);
		}
	}

	/**
	 * Depth-first search: returns the first JOptionPane among the nested components, or null if
	 * there is none.
	 */
	static JOptionPane find(Container c) {
		for (java.awt.Component child : c.getComponents()) {
			JOptionPane pane = child instanceof JOptionPane ? (JOptionPane) child
					: child instanceof Container ? find((Container) child) : null;
			if (pane != null)
				return pane;
		}
		return null;
	}
}
