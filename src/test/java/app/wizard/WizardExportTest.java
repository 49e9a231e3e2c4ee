/*
 * Drives the export wizard from start to finish. behindKeyScreen connects AppState to a data
 * source and opens the module screen, and companyScreen waits for the company table to fill. The
 * tests then click through while the answerer thread records every dialog's text in messages. A
 * local HttpServer serves rule files from stubs/www and logs each request URI in requests, so the
 * query the program sent can be checked. Pointing the registry url at a closed port makes the
 * fetch fail instead. After the export, the written files are decrypted and compared row by row.
 * tearDown stops the answerer and server and disposes all windows.
 */
package app.wizard;

import static app.wizard.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import dominio.banco.Conexao;
import dominio.licenca.AppPaths;
import dominio.utilitarios.AesCipher;
import prileren.ExportTest;
import prileren.RulesLoader;
import prileren.Samples;

// Wizard export behind the key screen (GUI: runs under Xvfb): module screen -> companies -> summary -> transfer.
// The rules server is an HttpServer on 127.0.0.1 serving stubs/www; the registry's url points at it.
public class WizardExportTest {
	private HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final List<String> messages = new CopyOnWriteArrayList<String>();
	private Thread answerer;

	@Before
	public void setUp() throws Exception {
		// Samples.rules("") prepares the samples with no extra rules.
		Samples.prepare(Samples.rules(""));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The request path maps onto a file under stubs/www, while the full URI with its query
		// string is logged.
		server.createContext("/", e -> {
			requests.add(e.getRequestURI().toString());
			byte[] body = Files.readAllBytes(new File("stubs/www" + e.getRequestURI().getPath()).toPath());
			e.sendResponseHeaders(200, body.length);
			e.getResponseBody().write(body);
			e.close();
		});
		server.start();
		// messages is a CopyOnWriteArrayList because the answerer thread writes to it while the
		// test thread reads it.
		answerer = new Thread(() -> answerDialogs(messages));
		answerer.setDaemon(true);
		answerer.start();
	}

	@After
	public void tearDown() throws Exception {
		answerer.interrupt();
		server.stop(0);
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void exportaEmpresasEscolhidasEVoltaAoInicioComImportar() throws Exception {
		ModuleExclusionFrame modules = behindKeyScreen("origem", server.getAddress().getPort());
		// Protocolo is toggled before moving on. Going back from the company screen must find it
		// still selected.
		click(modules, "Protocolo");
		click(modules, "Avançar >");
		companyScreen();
		click(CompanySelectionFrame.instance, "< Voltar");
		modules = (ModuleExclusionFrame) showing(ModuleExclusionFrame.class);
		assertTrue(modules.modulesPanel.isProtocoloSelected());
		click(modules, "Avançar >");
		// The rules were fetched with this exact query, and the loaded rules report version 2.
		assertTrue(requests.toString(), requests.contains("/expimp.xml?as_distribuicao_arquivo=1&contabil=-1&ponto=0"));
		assertEquals("2", new RulesLoader().getRulesVersion());
		CompanyPanel companies = companyScreen();
		// After Todas, company 3 is searched and Selecionar is clicked. The exported geempre then
		// holds only companies 1 and 2.
		click(companies, "Todas");
		click(companies, "Pesquisar");
		CompanySearchFrame search = (CompanySearchFrame) showing(CompanySearchFrame.class);
		SwingUtilities.invokeAndWait(() -> find(search, JTextField.class).setText("3"));
		click(search, "Selecionar");
		// The search frame is disposed explicitly so it does not stay showing.
		SwingUtilities.invokeAndWait(search::dispose);
		click(CompanySelectionFrame.instance, "Avançar >");
		String summary = text(showing(ExportImportWizard.class));
		assertTrue(summary, summary.contains("ORIGEM") && summary.contains("1 - Comercial Alfa Ltda")
				&& summary.contains("2 - Padaria D'Ouro Ltda") && !summary.contains("Joao") && summary.contains("Protocolo") && summary.contains("Ponto"));
		// the transfer window is minimized while it runs: it comes back to show the end
		AWTEventListener minimize = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof TransferFrame)
				((TransferFrame) e.getSource()).setExtendedState(Frame.ICONIFIED);
		};
		// The listener is registered before Exportar is clicked, so it sees the transfer window
		// open.
		Toolkit.getDefaultToolkit().addAWTEventListener(minimize, AWTEvent.WINDOW_EVENT_MASK);
		click(ExportImportWizard.instance, "Exportar");
		// await polls up to 600 × 100 ms = 60 s. The listener is removed afterwards so later
		// windows open normally.
		await(() -> messages.contains("Exportação concluída com sucesso."));
		Toolkit.getDefaultToolkit().removeAWTEventListener(minimize);
		await(() -> ActionChooserWindow.instance != null && ActionChooserWindow.instance.isShowing());
		// The chooser comes back in mode 2, the mode the import tests build AppState with.
		assertEquals(2, ActionChooserWindow.instance.selector.getMode());

		File data = new File(Samples.base, "exporta/bethadba.geempre.txt");
		AesCipher cipher = new AesCipher();
		// The cipher is keyed the same way as the session: the default key when the session's
		// security key is empty, otherwise that key.
		if (AppPaths.AppSession.getSecurityKey().equals(""))
			cipher.initDefault();
		else
			cipher.initWithKey(AppPaths.AppSession.getSecurityKey());
		cipher.setMode(2);
		try (BufferedReader in = new BufferedReader(cipher.openReader(data.getPath()))) {
			// The first line is the key text, then one row per exported company (1, then 2), then
			// end of file.
			assertEquals(cipher.getKeyText(), in.readLine());
			assertTrue(in.readLine().startsWith("1\t"));
			assertTrue(in.readLine().startsWith("2\t"));
			assertEquals(null, in.readLine());
		}
		// efnotas_itens has no codi_emp: the rules' relacionamento keeps it to the chosen companies' notes
		List<String> items = ExportTest.read(new File(Samples.base, "exporta/bethadba.efnotas_itens.txt"), AppPaths.AppSession.getSecurityKey());
		// subList(1, ...) skips the first line that read returns. The remaining rows are the items
		// of the chosen companies' notes.
		assertEquals(Arrays.asList("1\t1\tParafuso", "1\t2\tPorca", "2\t1\tFarinha"), items.subList(1, items.size()));
	}

	// Server down: the rules come from bethadba.geRegrasExpImp; company 1 alone trips its rule, none selected is refused
	@Test
	public void regrasDoBancoApontamInconsistenciaENenhumaEmpresaERecusada() throws Exception {
		// closedPort makes the rules fetch fail.
		ModuleExclusionFrame modules = behindKeyScreen("origem", closedPort());
		click(modules, "Avançar >");
		assertTrue(messages.toString(), messages.get(0).startsWith("Não foi possível obter o arquivo de regras via internet."));
		// The configuration path falls back to tempRegras.xml in java.io.tmpdir.
		assertEquals(new File(System.getProperty("java.io.tmpdir"), "tempRegras.xml").getPath(), AppPaths.AppSession.getConfigPath());
		CompanyPanel companies = companyScreen();
		// Only company 1 is selected. The report must still name both companies involved in the
		// rule.
		SwingUtilities.invokeAndWait(() -> companies.selectByCode(1));
		click(CompanySelectionFrame.instance, "Avançar >");
		String report = messages.get(messages.size() - 1);
		assertTrue(report, report.contains("-Empregados transferidos para outra empresa")
				&& report.contains("1 - Comercial Alfa Ltda") && report.contains("2 - Padaria D'Ouro Ltda"));
		// Nenhuma empties the selection. Avançar is then refused and the company screen stays up.
		click(companies, "Nenhuma");
		click(CompanySelectionFrame.instance, "Avançar >");
		assertEquals("Você deve selecionar pelo menos uma empresa.", messages.get(messages.size() - 1));
		assertTrue(CompanySelectionFrame.instance.isShowing());
	}

	// Closing the module screen asks; "Não" keeps it open
	@Test
	public void fecharSemConfirmarMantemATela() throws Exception {
		// The shared answerer is stopped so this test can answer the close confirmation itself.
		answerer.interrupt();
		answerer.join();
		ModuleExclusionFrame modules = behindKeyScreen("origem", server.getAddress().getPort());
		// invokeLater, because the closing handler blocks the event thread on its modal
		// confirmation until the pane below is answered.
		SwingUtilities.invokeLater(() -> modules.dispatchEvent(new WindowEvent(modules, WindowEvent.WINDOW_CLOSING)));
		JOptionPane pane = find((JDialog) showing(JDialog.class), JOptionPane.class);
		// NO_OPTION closes the confirmation. The test then waits until no JDialog is showing.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.NO_OPTION));
		await(() -> showingOrNull(JDialog.class) == null);
		assertTrue(modules.isShowing());
	}

	// An origem without companies: Avançar asks for one
	@Test
	public void origemSemEmpresasPedeUmaEmpresa() throws Exception {
		ModuleExclusionFrame modules = behindKeyScreen("origem", server.getAddress().getPort());
		// Uses the same connection the wizard uses. Referential integrity is switched off so rows
		// that refer to the companies do not block deleting them all.
		Statement sql = AppState.instance.getSession().getJdbcConnection().createStatement();
		sql.execute("set referential_integrity false");
		sql.execute("delete from bethadba.geempre");
		click(modules, "Avançar >");
		// Waits for the company screen and for no WaitDialog showing before clicking.
		await(() -> CompanySelectionFrame.instance != null && CompanySelectionFrame.instance.isShowing()
				&& showingOrNull(dominio.utilitarios.WaitDialog.class) == null);
		click(CompanySelectionFrame.instance, "Avançar >");
		await(() -> messages.contains("Você deve selecionar pelo menos uma empresa."));
	}

	// Server down, no rules table (destino) and no rules file left from an earlier run
	@Test
	public void semArquivoDeRegrasNaoAvanca() throws Exception {
		// The rules file from an earlier run is removed, so no file is left to fall back on.
		new File(Samples.base, "configuracao.xml").delete();
		ModuleExclusionFrame modules = behindKeyScreen("destino", closedPort());
		click(modules, "Avançar >");
		// The last message reports the missing rules file and the module screen stays open.
		assertTrue(messages.toString(), messages.get(messages.size() - 1).startsWith("Arquivo de regras não encontrado."));
		assertTrue(modules.isShowing());
	}

	// The state SerialKeyFrame.goNext leaves on export (launch mode 1, AppState connected), then the module screen
	private static ModuleExclusionFrame behindKeyScreen(String dsn, int rulesPort) throws Exception {
		// Appends a url entry to registry.reg under Samples.base, pointing at rulesPort.
		Files.write(new File(Samples.base, "registry.reg").toPath(), ("\r\n[HKEY_LOCAL_MACHINE\\SOFTWARE\\Domínio Sistemas Ltda.\\ExpImp]\r\n"
				+ "\"url\"=\"http://127.0.0.1:" + rulesPort + "\"\r\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		ModuleExclusionFrame[] frame = new ModuleExclusionFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			// Launch mode 1 and AppState(1) are set for export, and connect must return 1 before
			// the session is handed to AppState.
			AppPaths.AppSession.setLaunchMode(1);
			AppPaths.AppSession.setState(new AppState(1));
			Conexao conexao = new Conexao();
			assertEquals(1, conexao.connect(dsn, false));
			AppState.instance.setSession(conexao);
			AppState.instance.reset();
			AppState.instance.setConnectionName(dsn);
			// The frame is built and shown on the event thread, and handed out through a
			// one-element array.
			frame[0] = new ModuleExclusionFrame();
			frame[0].setVisible(true);
		});
		return frame[0];
	}

	// The company screen once its table holds origem's companies
	private static CompanyPanel companyScreen() throws Exception {
		await(() -> CompanySelectionFrame.instance != null && CompanySelectionFrame.instance.isShowing());
		CompanyPanel panel = CompanySelectionFrame.instance.companyPanel;
		// The table fills after the screen shows, so the test waits for 3 rows with the third
		// row's column 1 filled in.
		await(() -> {
			JTable table = find(panel, JTable.class);
			return table.getRowCount() == 3 && table.getValueAt(2, 1) != null;
		});
		return panel;
	}

	private static int closedPort() throws Exception {
		// Port 0 takes a free port. The socket closes on return, so nothing is listening on it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
