/*
 * Runs exports from the origem sample database and checks what lands on disk: the table and FK
 * lists and the command and error logs in exporta/ctrl, plus each table's encrypted data file read
 * back with read. One export with a full rule set runs once in exportaComRegras, and two tests
 * inspect its folder and error count through static fields. Other tests build TableList,
 * ForeignKeyList, ExpImpMain and FileExporter directly to check dependency order, relacionamento
 * exists clauses and value escaping. clearKey resets the session key after each test because
 * AppSession holds it statically.
 */
package prileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.wizard.AppState;
import dominio.licenca.AppPaths.AppSession;
import dominio.utilitarios.AesCipher;

// Export job: ExpImpMain.execute(1) behind the key screen, and the rules it rests on.
public class ExportTest {

	/**
	 * Folder and error count of the exportaComRegras run, shared by the tests that inspect that
	 * run.
	 */
	static File rulesBase;
	static long rulesErrors;

	// Reads a data file as Importer does: AesCipher in decrypt mode, line by line.
	public static List<String> read(File file, String key) throws Exception {
		AesCipher cipher = new AesCipher();
		// An empty key stands for an export made with no session key, which is read with the
		// default initialisation instead of initWithKey.
		if (key.equals(""))
			cipher.initDefault();
		else
			cipher.initWithKey(key);
		cipher.setMode(2);
		List<String> lines = new ArrayList<String>();
		LineNumberReader in = new LineNumberReader(cipher.openReader(file.getPath()));
		for (String line; (line = in.readLine()) != null;)
			lines.add(line);
		in.close();
		return lines;
	}

	static String text(File file) throws Exception {
		// ISO-8859-1 maps every byte to one char, so any file decodes without errors and compares
		// byte for byte.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	@After
	public void clearKey() {
		AppSession.setKey("");
	}

	@Test
	public void exportaOrigemParaArquivosCifrados() throws Exception {
		File base = Samples.prepare(Samples.rules(""));
		new File(base, "exporta").mkdir();
		// A 20-character key. The first line of each data file is its first 16 characters,
		// ABCDEFGHIJKLMNOP, and read needs the same key to decrypt.
		AppSession.setKey("ABCDEFGHIJKLMNOPQRST");
		ExpImpMain main = Samples.behindKeyScreen(1, "origem");
		assertEquals(1, main.execute(1));
		assertEquals(ExpImpMain.STATE_FINISHED, ExpImpMain.getStatus());
		assertTrue(new File(base, "exporta-1").isDirectory());

		File ctrl = new File(base, "exporta/ctrl");
		List<String> tables = new ArrayList<String>();
		// Table names are gathered in the order ListaTabelas.xml lists them, and the FK check
		// below relies on that order.
		for (Matcher m = Pattern.compile("<tabela criador=\"bethadba\" nome=\"(\\w+)\"").matcher(text(new File(ctrl, "ListaTabelas.xml"))); m.find();)
			tables.add(m.group(1));
		assertEquals(7, tables.size());
		int fks = 0;
		// For each FK the parent must come at or before the child in the list, so parents are
		// exported first. An equal index allows a table that refers to itself.
		for (Matcher m = Pattern.compile("parent=\"bethadba.(\\w+)\" child=\"bethadba.(\\w+)\"").matcher(text(new File(ctrl, "ListaFKs.xml"))); m.find(); fks++)
			assertTrue(m.group(0) + " " + tables, tables.indexOf(m.group(1)) <= tables.indexOf(m.group(2)));
		assertEquals(8, fks);
		// Every export select is logged in cmd-exp.txt, followed by CRLF and a go line.
		assertTrue(text(new File(ctrl, "cmd-exp.txt")).contains("from bethadba.ctlancto\r\ngo"));
		assertEquals("", text(new File(ctrl, "erro-exp.txt")));

		for (String table : tables)
			assertTrue(table, new File(base, "exporta/bethadba." + table + ".txt").exists());
		List<String> lines = read(new File(base, "exporta/bethadba.ctlancto.txt"), "ABCDEFGHIJKLMNOPQRST");
		// In the second row, tab, double quote, CR and LF inside the text become \x09, \x22, \x0d
		// and \x0a, so each row stays on one tab-separated line. A bare # fills columns that have
		// no value.
		assertEquals(Arrays.asList("ABCDEFGHIJKLMNOP",
				"1\t1\t2024-01-05\t2\t4\t1500.50\tVenda a vista",
				"1\t2\t2024-01-06\t2\t4\t99.90\tVenda NF 12\\x09cliente \\x22Beta\\x22\\x0d\\x0asegunda linha",
				"1\t3\t2024-02-10\t2\t#\t0.01\t#",
				"2\t1\t2024-03-15\t2\t#\t2300.00\tDeposito d\\x27agua"), lines);
	}

	// One export with rules: naoexportar, a module list, colunasNaoExportar, ordemDadosTabelas, the
	// company filter the wizard writes (filtro_bethadba.geempre.xml), a two-step relacionamento and a
	// failing initial command.
	@BeforeClass
	public static void exportaComRegras() throws Exception {
		// efnotas is still exported in this run, so the tabelasPontoNaoExportar list has no effect
		// here.
		rulesBase = Samples.prepare(Samples.rules(
				"<comandosIniciais><comando>comando invalido</comando></comandosIniciais>\n"
				+ "<naoexportar><tabela>bethadba.efclientes</tabela></naoexportar>\n"
				+ "<tabelasHonorariosNaoExportar><tabela>bethadba.ctlancto</tabela></tabelasHonorariosNaoExportar>\n"
				+ "<tabelasPontoNaoExportar><tabela>bethadba.efnotas</tabela></tabelasPontoNaoExportar>\n"
				+ "<colunasNaoExportar><tabela nome=\"bethadba.foempregados\"><coluna nome=\"SALARIO\"/></tabela></colunasNaoExportar>\n"
				+ "<ordemDadosTabelas><tabela nome=\"bethadba.ctcontas\">codi_cta desc</tabela></ordemDadosTabelas>\n"
				+ "<relacionamentos><relacionamento tabela=\"bethadba.geempre\" coluna=\"codi_emp\">"
				+ "<tabela nome=\"bethadba.efnotas_itens\"><relacionar tabelas=\"bethadba.efnotas,bethadba.geempre\" coluna=\"codi_emp\"/></tabela>"
				+ "</relacionamento></relacionamentos>\n"));
		// Only codi_emp 1, null or 0 passes this filter, with [COLUNA] replaced by the qualified
		// column. Through the relacionamento, efnotas_itens keeps only the items whose note
		// belongs to such a company.
		Files.write(new File(rulesBase, "filtro_bethadba.geempre.xml").toPath(), ("<configuracao><filtroExportacao>"
				+ "<coluna tabela=\"bethadba.geempre\" coluna=\"codi_emp\">( [COLUNA] in (1) or [COLUNA] is null or [COLUNA] = 0)</coluna>"
				+ "</filtroExportacao></configuracao>").getBytes(StandardCharsets.ISO_8859_1));
		AppSession.setKey("");
		ExpImpMain main = Samples.behindKeyScreen(1, "origem");
		// The tabelasHonorariosNaoExportar list applies only with this flag set, which is why
		// ctlancto is absent from the output.
		AppState.instance.setHonorariosExcluded(true);
		assertEquals(1, main.execute(1));
		// The invalid initial command is the only failing step, so erroDeSqlRegistradoEContado
		// expects exactly 1.
		rulesErrors = ExpImpMain.getProgress().getErrorCount();
	}

	@Test
	public void regrasEFiltroDeEmpresaLimitamAExportacao() throws Exception {
		File dir = new File(rulesBase, "exporta");
		assertFalse(new File(dir, "bethadba.efclientes.txt").exists());
		assertFalse(new File(dir, "bethadba.ctlancto.txt").exists());
		assertEquals(Arrays.asList("teste12345678910", "1\tComercial Alfa Ltda\t12345678000190\t1\t2015-03-02"),
				read(new File(dir, "bethadba.geempre.txt"), ""));
		// The ordemDadosTabelas rule codi_cta desc puts the accounts in the order 4, 3, 2, 1.
		assertEquals(Arrays.asList("teste12345678910", "1\t4\tVendas\t3.1\t3", "1\t3\tReceitas\t3\t#", "1\t2\tCaixa\t1.1\t1", "1\t1\tAtivo\t1\t#"),
				read(new File(dir, "bethadba.ctcontas.txt"), ""));
		// colunasNaoExportar drops SALARIO, which leaves five columns in each row.
		assertEquals(Arrays.asList("teste12345678910", "1\t1\tMaria Souza\t2019-05-02\t#", "1\t2\tJose Pereira\t2021-11-16\t2"),
				read(new File(dir, "bethadba.foempregados.txt"), ""));
		assertEquals(Arrays.asList("teste12345678910", "1\t1\t101"), read(new File(dir, "bethadba.efnotas.txt"), ""));
		assertEquals(Arrays.asList("teste12345678910", "1\t1\tParafuso", "1\t2\tPorca"), read(new File(dir, "bethadba.efnotas_itens.txt"), ""));
	}

	@Test
	public void erroDeSqlRegistradoEContado() throws Exception {
		assertEquals(1, rulesErrors);
		String log = text(new File(rulesBase, "exporta/ctrl/erro-exp.txt"));
		// Each error entry is a block of CRLF lines giving SQLSTATE, native error and message,
		// with the failing command last.
		assertTrue(log, log.contains("\r\n Erro SQLSTATE........: 42001\r\n      Native error....: 42001\r\n      Mensagem do erro: Syntax error"));
		assertTrue(log, log.endsWith("\r\n      Comando.........: comando invalido"));
		// The failed command is logged with a %%Erro-> prefix. Initial commands run before any
		// export, so it comes first in the log.
		assertTrue(text(new File(rulesBase, "exporta/ctrl/cmd-exp.txt")).startsWith("%%Erro-> comando invalido\r\ngo\r\n"));
	}

	static TableRef table(String name) {
		return new TableRef("bethadba", name);
	}

	/**
	 * Each comma-separated pair reads child column IS parent column. For example, cdeb_lan IS
	 * codi_cta yields ctcontas.codi_cta=ctlancto.cdeb_lan in the exists clauses below.
	 */
	static ForeignKey fk(TableRef child, TableRef parent, String columns) {
		ForeignKey key = new ForeignKey();
		key.setForeignTable(child);
		key.setPrimaryTable(parent);
		key.setRole("fk_" + child.getName() + "_" + parent.getName());
		key.parseColumns(columns);
		return key;
	}

	@Test
	public void ordemPorDependenciaDeixaCicloDeFora() {
		TableRef a = table("a"), b = table("b"), c = table("c"), d = table("d"), e = table("e"), f = table("f");
		TableList list = new TableList();
		// c needs b and b needs a, and c's reference to itself does not block it, so the order is
		// a, b, c. d and e need each other, and f needs d, so all three are left out.
		list.setTables(new Vector<TableRef>(Arrays.asList(c, b, d, a, e, f)));
		ForeignKeyList fks = new ForeignKeyList();
		fks.setEntries(new Vector<ForeignKey>(Arrays.asList(fk(c, b, "x IS x"), fk(c, c, "y IS x"), fk(b, a, "x IS x"),
				fk(d, e, "x IS x"), fk(e, d, "x IS x"), fk(f, d, "x IS x"))));
		assertEquals(Arrays.asList(a, b, c), list.sortByDependency(fks));
	}

	@Test
	public void clausulaExistsDeRelacionamento() throws Exception {
		Samples.prepare(Samples.rules("<relacionamentos><relacionamento tabela=\"bethadba.geempre\" coluna=\"codi_emp\">"
				+ "<tabela nome=\"bethadba.efnotas_itens\"><relacionar tabelas=\"bethadba.efnotas,bethadba.geempre\" coluna=\"codi_emp\"/></tabela>"
				+ "<tabela nome=\"bethadba.ctlancto\"><relacionar tabelas=\"bethadba.ctcontas\" coluna=\"codi_emp\"/></tabela>"
				+ "</relacionamento></relacionamentos>\n"));
		TableRef geempre = table("geempre"), efnotas = table("efnotas"), ctcontas = table("ctcontas");
		ForeignKeyList fks = new ForeignKeyList();
		fks.setEntries(new Vector<ForeignKey>(Arrays.asList(fk(efnotas, geempre, "codi_emp IS codi_emp"),
				fk(table("efnotas_itens"), efnotas, "i_nota IS i_nota"), fk(ctcontas, geempre, "codi_emp IS codi_emp"),
				fk(table("ctlancto"), ctcontas, "codi_emp IS codi_emp,cdeb_lan IS codi_cta"),
				fk(table("ctlancto"), ctcontas, "codi_emp IS codi_emp,ccre_lan IS codi_cta"))));
		// The joins in the expected clauses come from these FKs rather than from a database.
		ExpImpMain.setFkList(fks);
		ExpImpMain main = new ExpImpMain();
		String filter = "[COLUNA] in (1)";
		// efnotas_itens reaches geempre through efnotas. The i_nota join comes from the
		// item-to-note FK, the codi_emp join comes from the note-to-company FK, and [COLUNA]
		// becomes bethadba.geempre.codi_emp.
		assertEquals("( exists ( select 1 from bethadba.efnotas,bethadba.geempre"
				+ " where bethadba.efnotas.i_nota=bethadba.efnotas_itens.i_nota"
				+ " and bethadba.geempre.codi_emp=bethadba.efnotas.codi_emp and bethadba.geempre.codi_emp in (1)) )",
				main.buildExistsClause("bethadba.geempre", "codi_emp", "bethadba.efnotas_itens", filter).replaceAll("\\s+", " ").trim());
		// two FKs between the same tables: one exists per FK, joined by or
		assertEquals("( exists ( select 1 from bethadba.ctcontas"
				+ " where bethadba.ctcontas.codi_emp=bethadba.ctlancto.codi_emp and bethadba.ctcontas.codi_cta=bethadba.ctlancto.cdeb_lan"
				+ " and bethadba.ctcontas.codi_emp in (1)) or exists ( select 1 from bethadba.ctcontas"
				+ " where bethadba.ctcontas.codi_emp=bethadba.ctlancto.codi_emp and bethadba.ctcontas.codi_cta=bethadba.ctlancto.ccre_lan"
				+ " and bethadba.ctcontas.codi_emp in (1)) )",
				main.buildExistsClause("bethadba.geempre", "codi_emp", "bethadba.ctlancto", filter).replaceAll("\\s+", " ").trim());
		// efnotas has no tabela entry under this relacionamento, so the clause is empty.
		assertEquals("", main.buildExistsClause("bethadba.geempre", "codi_emp", "bethadba.efnotas", filter));
	}

	@Test
	public void escapaValoresDeTexto() {
		FileExporter exporter = new FileExporter();
		// Quotes, #, parentheses, backslash, tab, CR and LF become \x followed by two lowercase
		// hex digits. é becomes \xe9, its Latin-1 code. Letters, digits and spaces stay as they
		// are.
		assertEquals("a\\x27b\\x22c\\x23d\\x28e\\x29f\\x5cg\\x09h\\x0d\\x0ai\\xe9 ok", exporter.escapeValue("a'b\"c#d(e)f\\g\th\r\ni\u00e9 ok"));
		assertNull(exporter.escapeValue(null));
	}
}
