/*
 * Exports origem with one rule set, then runs configuration with execute(3) and import with
 * execute(2) against destino. The tests check the code maps written under exporta/ctrl and the
 * rows that end up in destino's H2 database. roundTrip makes the three runs once and keeps each
 * return value and status in static fields. The status is read right after each run, before the
 * next run starts. arquivoDeOutraChaveRecusado makes its own export, so it can re-encrypt a data
 * file without disturbing the shared one.
 */
package prileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import dominio.licenca.AppPaths.AppSession;
import dominio.utilitarios.AesCipher;

// Configuration and import jobs: the export of origem, then ExpImpMain.execute(3) and
// execute(2) on destino behind the key screen, and the rules they rest on.
public class ImportTest {

	// geempre codes through CodeSequence; efnotas found by nume_not (destino's note 5 is origem's 201);
	// ctcontas exported children first (self-FK: -194, retry); the row's i_empregados picks what
	// foempregados.transf_codi_emp refers to (2: a geempre code)
	static final String RULES = Samples.rules("<transfereSeNaoExiste><tabela>bethadba.efnotas_itens</tabela></transfereSeNaoExiste>\n"
			+ "<associacoes><tabela nome=\"bethadba.geempre\" chave=\"codi_emp\" colunaDesc=\"nome_emp\"/>\n"
			+ "<tabela nome=\"bethadba.efnotas\" chave=\"i_nota\" colunas=\"nume_not\"/></associacoes>\n"
			+ "<ordemDadosTabelas><tabela nome=\"bethadba.ctcontas\">codi_emp, codi_cta desc</tabela></ordemDadosTabelas>\n"
			+ "<tabelasComFkVariavel><tabela nome=\"bethadba.foempregados\"><coluna nome=\"transf_codi_emp\" fk_id=\"i_empregados\">"
			+ "<Fk codigo=\"2\" TabelaRef=\"bethadba.geempre\" ColunaRef=\"codi_emp\"/></coluna></tabela></tabelasComFkVariavel>\n"
			+ "<comandosFinais><comando>update bethadba.geempre set tins_emp = 2 where codi_emp = 4</comando></comandosFinais>\n");

	static File base;
	/**
	 * Results of the shared configuration and import runs, read by the tests instead of running
	 * again.
	 */
	static int conf, confStatus, imp, impStatus;
	/**
	 * empresas-codigos.txt as it stood right after configuration, before the import ran.
	 */
	static String confCodes;

	static File prepareAndExport() throws Exception {
		File dir = Samples.prepare(RULES);
		AppSession.setKey("");
		assertEquals(1, Samples.behindKeyScreen(1, "origem").execute(1));
		return dir;
	}

	@BeforeClass
	public static void roundTrip() throws Exception {
		base = prepareAndExport();
		conf = Samples.behindKeyScreen(2, "destino").execute(3);
		confStatus = ExpImpMain.getStatus();
		confCodes = text("empresas-codigos.txt");
		imp = Samples.behindKeyScreen(2, "destino").execute(2);
		impStatus = ExpImpMain.getStatus();
	}

	static String text(String name) throws Exception {
		return new String(Files.readAllBytes(new File(base, "exporta/ctrl/" + name).toPath()), StandardCharsets.ISO_8859_1);
	}

	// destino's rows as "a|b|…" lines
	static String query(File dir, String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		// IFEXISTS=TRUE opens only an existing database, so a wrong path fails instead of creating
		// an empty one. DATABASE_TO_LOWER lets the lowercase bethadba names resolve as written.
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + dir + "/h2/destino;MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE;IFEXISTS=TRUE", "sa", "");
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(i > 1 ? "|" : "").append(rs.getString(i));
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	@Test
	public void configuracaoGravaCodigosNovos() throws Exception {
		assertEquals(1, conf);
		assertEquals(ExpImpMain.STATE_FINISHED, confStatus);
		String geempre = text("XmlTabelas/bethadba.geempre.xml");
		assertTrue(geempre, geempre.contains("<coluna tabela=\"bethadba.geempre\" coluna=\"codi_emp\">"));
		assertTrue(geempre, geempre.contains("<codigo velho=\"1\" novo=\"2\" jaexiste=\"N\"/>"));
		assertTrue(geempre, geempre.contains("<codigo velho=\"3\" novo=\"4\" jaexiste=\"N\"/>"));
		String notas = text("XmlTabelas/bethadba.efnotas.xml");
		// Origem's note 2 has nume_not 201, which matches destino's existing note 5, so it maps to
		// 5 with jaexiste S. Note 1 is new and takes 6.
		assertTrue(notas, notas.contains("<codigo velho=\"1\" novo=\"6\" jaexiste=\"N\"/>"));
		assertTrue(notas, notas.contains("<codigo velho=\"2\" novo=\"5\" jaexiste=\"S\"/>"));
		// Destino already holds companies 1 and 10, so origem's 1, 2 and 3 take the free codes 2,
		// 3 and 4.
		assertEquals("1\t2\t\r\n2\t3\t\r\n3\t4\t\r\n", confCodes);
	}

	@Test
	public void importacaoInsereComCodigosNovos() throws Exception {
		assertEquals(1, imp);
		assertEquals(ExpImpMain.STATE_FINISHED, impStatus);
		assertEquals("", text("erro-imp.txt"));
		// Company 4 has tins_emp 2 only because the comandosFinais update runs after the rows are
		// inserted.
		assertEquals("1|Escritorio Contabil Gama SA|1\n2|Comercial Alfa Ltda|1\n3|Padaria D'Ouro Ltda|1\n4|Joao da Silva|2\n10|Industria Delta Ltda|1\n",
				query(base, "select codi_emp, nome_emp, tins_emp from bethadba.geempre order by 1"));
		assertEquals("1|1\n2|3\n3|1\n", query(base, "select codi_emp, count(*) from bethadba.ctlancto group by codi_emp order by 1"));
		assertEquals("3|1|Lanchonete Central\n", query(base, "select codi_emp, codi_cli, nome_cli from bethadba.efclientes where codi_emp = 3"));
	}

	@Test
	public void mapeamentoDeCodigos() throws Exception {
		// an existing note keeps destino's code and is not inserted again; its item follows it
		assertEquals("5|10|201\n6|2|101\n7|4|301\n", query(base, "select * from bethadba.efnotas order by 1"));
		assertEquals("6|1\n6|2\n", query(base, "select i_nota, i_item from bethadba.efnotas_itens where i_nota = 6 order by 2"));
		// variable FK: only the row whose i_empregados is 2 maps its transf_codi_emp
		assertEquals("1|null\n2|3\n", query(base, "select i_empregados, transf_codi_emp from bethadba.foempregados where codi_emp = 2 order by 1"));
	}

	@Test
	public void transfereSeNaoExisteDeixaLinhaExistente() throws Exception {
		// An item mapped onto note 5 with i_item 1 would collide with destino's own row. Under
		// transfereSeNaoExiste that row stays, and no such insert is issued.
		assertEquals("5|1|Farinha\n", query(base, "select * from bethadba.efnotas_itens where i_nota = 5"));
		assertFalse(text("cmd-imp.txt").contains("values(5,1,"));
	}

	@Test
	public void filhaAntesDaMaeEntraNaSegundaPassagem() throws Exception {
		String cmd = text("cmd-imp.txt");
		// With codi_cta desc, account 4 comes before its parent 3, so its first insert fails and
		// is logged with %%Erro->. It is retried once 3 exists, and it ends up with codi_cta_sup
		// 3.
		assertTrue(cmd, cmd.contains("%%Erro-> insert into bethadba.ctcontas(codi_emp,codi_cta,nome_cta,clas_cta,codi_cta_sup)values(2,4,'Vendas','3.1',3);"));
		assertEquals("1|null\n2|1\n3|null\n4|3\n", query(base, "select codi_cta, codi_cta_sup from bethadba.ctcontas where codi_emp = 2 order by 1"));
	}

	@Test
	public void arquivoDeOutraChaveRecusado() throws Exception {
		File dir = prepareAndExport();
		assertEquals(1, Samples.behindKeyScreen(2, "destino").execute(3));
		File data = new File(dir, "exporta/bethadba.ctcontas.txt");
		AesCipher plain = new AesCipher();
		plain.initDefault();
		plain.setMode(2);
		String rows = read(plain, data);
		AesCipher other = new AesCipher();
		other.initWithKey("outrachave123456");
		// The first line, which holds the key in the export tests, is replaced with another
		// 16-character key, and the whole text is re-encrypted with that key. The result is a
		// readable file that belongs to a different key.
		Files.write(data.toPath(), other.transform(rows.replaceFirst("^[^\r\n]*", "outrachave123456").getBytes(StandardCharsets.UTF_8)));

		// The whole import is refused. Destino still holds only its companies 1 and 10 and its 3
		// accounts, so no rows from the export were inserted.
		assertEquals(-1, Samples.behindKeyScreen(2, "destino").execute(2));
		assertEquals(ExpImpMain.STATE_FAILED, ExpImpMain.getStatus());
		assertTrue(ExpImpMain.getProgress().getLabel(), ExpImpMain.getProgress().getLabel().startsWith("O sistema detectou que existem arquivos incompatíveis"));
		assertEquals("1\n10\n", query(dir, "select codi_emp from bethadba.geempre order by 1"));
		assertEquals("3\n", query(dir, "select count(*) from bethadba.ctcontas"));
	}

	// a rule's coluna, indented, with codes and no acao: read as action 0, its codes kept
	@Test
	public void colunaSemAcaoNasRegras() throws Exception {
		File rules = new File(base, "alterar.xml");
		Files.write(rules.toPath(), Samples.rules("<alterarColunas>\n\t<coluna tabela=\"bethadba.efclientes\" coluna=\"codi_cli\">\n"
				+ "\t\t<codigo velho=\"1\" novo=\"9\" jaexiste=\"N\"/>\n\t</coluna>\n</alterarColunas>\n").getBytes(StandardCharsets.ISO_8859_1));
		ExportRule rule = new ExportConfigReader().readAlteredColumns(rules.getPath()).get(0);
		assertEquals(0, rule.getAction());
		assertEquals(1, rule.getPairs().size());
	}

	/**
	 * Reads char by char so the line endings survive. The rewrite above needs the exact text, and
	 * readLine would drop them.
	 */
	static String read(AesCipher cipher, File file) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (java.io.Reader in = cipher.openReader(file.getPath())) {
			for (int c; (c = in.read()) != -1;)
				sb.append((char) c);
		}
		return sb.toString();
	}
}
