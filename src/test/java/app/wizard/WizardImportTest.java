/*
 * Runs the import wizard against destino, on an export built in setUp. Samples.behindKeyScreen(1,
 * "origem").execute(1) exports origem, and ExportReport writes per-company counts for companies 1
 * to 3. tableList opens the table configuration on destino, and configure opens the code mapping
 * for one listed table. The tests either edit codes and import, or provoke a refusal and read the
 * report from messages, which the answerer thread fills from every dialog. rows reads destino back
 * through the connection setUp opened.
 */
package app.wizard;

import static app.wizard.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dominio.banco.Conexao;
import dominio.licenca.AppPaths;
import dominio.licenca.Empresa;
import prileren.ExportReport;
import prileren.Samples;

// Wizard import behind the key screen (GUI: runs under Xvfb), on an export of origem: table list ->
// code mapping (F2 picks a destino row) -> summary -> transfer. Rules associate geempre and efclientes.
public class WizardImportTest {
	/**
	 * geempre is keyed by codi_emp. efclientes is keyed by codi_cli with codi_emp and cgce_cli,
	 * and lists code and name when a row is picked.
	 */
	private static final String RULES = "<associacoes>\n<tabela nome=\"bethadba.geempre\" chave=\"codi_emp\" colunaDesc=\"nome_emp\"/>\n"
			+ "<tabela nome=\"bethadba.efclientes\" chave=\"codi_cli\" colunas=\"codi_emp,cgce_cli\" colunaDesc=\"nome_cli\">"
			+ "<select_listagem coluna=\"codi_cli\" titulo=\"Código\"/><select_listagem coluna=\"nome_cli\" titulo=\"Nome\"/></tabela>\n</associacoes>\n";
	private final List<String> messages = new CopyOnWriteArrayList<String>();
	private Thread answerer;
	private Conexao destino;

	@Before
	public void setUp() throws Exception {
		Samples.prepare(Samples.rules(RULES));
		// The export of origem must return 1 before anything reads its files.
		assertEquals(1, Samples.behindKeyScreen(1, "origem").execute(1));
		Conexao origem = new Conexao();
		origem.connect("origem", false);
		ExportReport counts = new ExportReport(); // dadosOrigem.txt, as the wizard export writes it
		counts.setMode(1);
		counts.setConnection(origem);
		// One Empresa per code 1 to 3, each with an empty name.
		for (int codigo = 1; codigo <= 3; codigo++)
			counts.getCompanies().add(new Empresa(codigo, ""));
		counts.exportCounts();
		origem.close();
		destino = new Conexao();
		// destino is opened with true as the second argument, unlike the wizard's false. It stays
		// open for the checks and is closed in tearDown.
		destino.connect("destino", true);
		answerer = new Thread(() -> answerDialogs(messages));
		answerer.setDaemon(true);
		answerer.start();
	}

	@After
	public void tearDown() throws Exception {
		answerer.interrupt();
		destino.close();
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void importaComCodigoAlteradoEEscolhidoComF2() throws Exception {
		tableList();
		CodeMappingFrame mapping = configure("bethadba.efclientes");
		JTable codes = find(mapping, JTable.class);
		// Column 2 holds the new code. Writing it on the event thread keeps the edit in step with
		// the table.
		SwingUtilities.invokeAndWait(() -> codes.setValueAt("9", 0, 2)); // Mercado O'Brien: 2 -> 9
		// invokeLater leaves the test thread free to await the result while the answerer handles
		// the record dialog that F2 opens.
		SwingUtilities.invokeLater(() -> { // F2 on Lanchonete Central; the answerer picks Distribuidora Epsilon (1)
			codes.changeSelection(1, 2, false, false);
			codes.dispatchEvent(new KeyEvent(codes, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
		});
		// The picked code lands in column 2 and its description, with a leading space, lands in
		// column 3.
		await(() -> "1".equals(String.valueOf(codes.getValueAt(1, 2))));
		assertEquals(" Distribuidora Epsilon", codes.getValueAt(1, 3));
		click(mapping, "Confirmar");
		// The saved mapping is read as ISO-8859-1. It must hold an entry moved to 9 marked not
		// existing, and one mapped onto existing code 1.
		String saved = new String(Files.readAllBytes(new File(Samples.base, "exporta/ctrl/XmlTabelas/bethadba.efclientes.xml").toPath()), "ISO-8859-1");
		assertTrue(saved, saved.contains("velho=\"1\" novo=\"9\" jaexiste=\"N\"") && saved.contains("velho=\"1\" novo=\"1\" jaexiste=\"S\""));
		click(TableConfigWindow.instance, "Avançar >");
		String summary = text(showing(ExportImportWizard.class));
		assertTrue(summary, summary.contains("Tabelas configuradas pelo usuário") && summary.contains("\tbethadba.efclientes"));
		click(ExportImportWizard.instance, "Importar");
		await(() -> messages.contains("Importação concluída com sucesso."));
		// Each row is company, code and name joined by spaces, in query order, so the expected
		// string depends on the order by clause.
		assertEquals("2 3 Consumidor final, 2 9 Mercado O'Brien, 3 9 Lanchonete Central, 10 1 Distribuidora Epsilon, ", rows("select codi_emp, codi_cli, nome_cli from bethadba.efclientes order by 1, 2"));
	}

	// No saved mapping for the table: the screen still opens with the exported rows; a code cleared
	// where there was none before is left alone
	@Test
	public void semMapeamentoSalvoATelaAbre() throws Exception {
		tableList();
		// The mapping file is deleted only after tableList, so configure finds none.
		new File(Samples.base, "exporta/ctrl/XmlTabelas/bethadba.efclientes.xml").delete();
		CodeMappingFrame mapping = configure("bethadba.efclientes");
		JTable codes = find(mapping, JTable.class);
		assertEquals(3, codes.getRowCount());
		// getModel reads the model directly, so the row index ignores any view sorting.
		assertEquals("Lanchonete Central", codes.getModel().getValueAt(2, 1));
		// Setting code 0 on a row that had no code leaves the mapping screen open.
		SwingUtilities.invokeAndWait(() -> codes.setValueAt("0", 0, 2));
		assertTrue(mapping.isShowing());
	}

	// Support import (launch mode 3): a configuration that fails has no loading dialog to close
	@Test
	public void configuracaoQueFalhaNoModoSuporte() throws Exception {
		// Without ListaTabelas.xml the configuration cannot load. In launch mode 3, runAndFinish
		// still has to return 1.
		new File(Samples.base, "exporta/ctrl/ListaTabelas.xml").delete();
		SwingUtilities.invokeAndWait(() -> {
			AppPaths.AppSession.setLaunchMode(3);
			AppPaths.AppSession.setState(new AppState(2));
			AppState.instance.setSession(destino);
			AppState.instance.setConnectionName("destino");
			assertEquals(1, new TableConfigWindow().runAndFinish());
		});
	}

	// destino gained a company under the new code of origem's company 1 (2) after the configuration
	@Test
	public void novoCodigoDeEmpresaExistenteNoDestinoERecusado() throws Exception {
		tableList();
		// Company 2 is added to destino after the table list loaded, so the check at Avançar meets
		// it.
		destino.getJdbcConnection().createStatement().execute("insert into bethadba.geempre values(2, 'Filial Nova', null, null, null)");
		click(TableConfigWindow.instance, "Avançar >");
		await(() -> !messages.isEmpty());
		assertTrue(messages.get(0), messages.get(0).contains("Inconsistências encontradas") && messages.get(0).contains("Empresa: 1 Novo código: 2 - Filial Nova"));
		// The table screen stays up and the summary never opens.
		assertTrue(TableConfigWindow.instance.isShowing());
		assertEquals(null, showingOrNull(ExportImportWizard.class));
	}

	// destino refuses origem company 2's client: its count differs from dadosOrigem.txt
	@Test
	public void linhaRecusadaTerminaNoRelatorioDeDiferencas() throws Exception {
		// The check constraint makes destino reject one client row during the import.
		destino.getJdbcConnection().createStatement().execute("alter table bethadba.efclientes add constraint ck_cliente check (nome_cli <> 'Lanchonete Central')");
		tableList();
		click(TableConfigWindow.instance, "Avançar >");
		click(showing(ExportImportWizard.class), "Importar");
		await(() -> messages.stream().anyMatch(m -> m.contains("Dados não importados")));
		String report = messages.get(messages.size() - 1);
		// The report lists company 3 with origin count 1 and destination count 0, and no company 2
		// entry. Success is never announced.
		assertTrue(report, report.contains("Empresa: 3\n\nTotal de Clientes - Origem: 1 Destino: 0") && !report.contains("Empresa: 2"));
		assertFalse(messages.contains("Importação concluída com sucesso."));
	}

	// The state SerialKeyFrame.goNext leaves on import (launch mode 1, AppState connected to destino), then the table screen
	private static void tableList() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Launch mode 1 and AppState(2) are set, with a session on destino, before the table
			// screen is shown.
			AppPaths.AppSession.setLaunchMode(1);
			AppPaths.AppSession.setState(new AppState(2));
			Conexao conexao = new Conexao();
			assertEquals(1, conexao.connect("destino", false));
			AppState.instance.setSession(conexao);
			AppState.instance.reset();
			AppState.instance.setConnectionName("destino");
			new TableConfigWindow().setVisible(true);
		});
		// The list fills asynchronously. Names carry a leading space, and efclientes is expected
		// in row 1.
		await(() -> " bethadba.efclientes".equals(find(TableConfigWindow.instance.panel, JTable.class).getValueAt(1, 0)));
	}

	private static CodeMappingFrame configure(String table) throws Exception {
		JTable list = find(TableConfigWindow.instance.panel, JTable.class);
		// Selects the row whose name, with its leading space, matches the requested table.
		for (int i = 0; i < list.getRowCount(); i++)
			if ((" " + table).equals(list.getValueAt(i, 0)))
				list.setRowSelectionInterval(i, i);
		click(TableConfigWindow.instance.panel, "Configurar");
		return (CodeMappingFrame) showing(CodeMappingFrame.class);
	}

	private String rows(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Each row is read as three string columns, each followed by a space, and the row ends
		// with ", ".
		ResultSet rs = destino.getJdbcConnection().createStatement().executeQuery(sql);
		while (rs.next())
			sb.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(", ");
		return sb.toString();
	}
}
