/*
 * Records, per company, the row counts of a set of tables, and compares those counts between an
 * export and a later import. exportCounts queries the counts and writes them tab-separated to
 * dadosOrigem.txt. buildDifferenceReport reads that file back, queries the current database and
 * describes each column that differs. setConnection must be called first, since loadCounts builds
 * its executor from the connection.
 */
package prileren;

import dominio.banco.Conexao;
import dominio.licenca.AppPaths;
import dominio.licenca.Empresa;
import dominio.licenca.EmpresaStore;
import dominio.utilitarios.Padder;
import dominio.utilitarios.TextFile;

import java.io.File;
import java.util.Vector;

public class ExportReport {

	/**
	 * Labels indexed like the query's result columns: 0 code, 1 total companies, 2 name, and 3 to
	 * 16 the per-table counts that buildDifferenceReport compares.
	 */
	private final String[] columnNames = {
			"Codigo",
			"Total",
			"Nome",
			"Clientes",
			"Fornecedores",
			"NF de Saídas",
			"NF de Entradas",
			"NF de Serviço",
			"Saldo dos Impostos",
			"Lancto Contabeis",
			"Bens",
			"Movimento da Folha",
			"Lançamentos da Folha",
			"Eventos da Folha",
			"Funcionários",
			"Dependentes",
			"Compensação INSS"
	};

	private Conexao connection;
	/**
	 * loadCounts appends to this list without clearing it; each entry is a split line whose
	 * element 0 is the company code.
	 */
	private PairList rows = new PairList();
	private Vector<Empresa> companies;
	private String filePath;
	private int mode;

	public ExportReport()
	{
		setCompanies(new Vector<Empresa>());
		setFilePath(AppPaths.AppSession.resolvePath("exporta\\ctrl\\dadosOrigem.txt"));
	}

	private int writeFile(String path)
	{
		TextFile file = new TextFile();
		Padder fmt = new Padder();
		file.writeText(path, "", false);

		for (int i = 0; i < getRows().getPairs().size(); i++) {
			String[] fields = getRows().getPairs().get(i);
			String line = fmt.join(fields, "\t");
			file.writeText(path, line + "\n");
		}
		return 1;
	}

	private PairList readFile() {
		TextFile file = new TextFile();
		file.openFile(getFilePath());
		PairList list = new PairList();

		String line;
		while ((line = file.readLine()) != null)
		{
			list.getPairs().add(line.split("\t"));
		}
		file.closeReader();

		return list;
	}

	/**
	 * Returns the first row whose code column equals table exactly as text, or null when none
	 * matches.
	 */
	private String[] findRow(String table) {
		String[] row = null;

		for (int i = 0; i < getRows().getPairs().size(); i++) {
			String[] candidate = getRows().getPairs().get(i);

			if (candidate[0].equals(table)) {
				row = candidate;
				break;
			}
		}
		return row;
	}

	// Compares the counts saved at export time with the current counts of each company.
	public String buildDifferenceReport()
	{
		EmpresaStore store = new EmpresaStore();
		store.load(AppPaths.AppSession.getFilterPath());
		setCompanies(store.getEmpresas());
		String report = "";

		// The saved rows go into a separate list, while loadCounts fills rows with the current
		// counts that findRow searches.
		PairList previous = readFile();

		loadCounts();

		for (int i = 0; i < previous.getPairs().size(); i++) {
			String[] old = previous.getPairs().get(i);
			// Saved rows carry the codigo used at export, while current rows are keyed by ordem.
			// For a company with codigo 15 and ordem 3, saved row 15 is matched with current row
			// 3.
			String[] current = findRow(Integer.toString(store.findByCodigo(Integer.parseInt(old[0])).getOrdem()));

			if (current != null) {
				String empresaDiff = "";
				// Starting at column 3 skips the code, total and name. A saved Clientes count of
				// 120 against a current 118 adds the line Total de Clientes - Origem: 120 Destino:
				// 118.
				for (int col = 3; col < old.length; col++) {
					if (!old[col].equals(current[col])) {
						String columnName = this.columnNames[col];

						empresaDiff = empresaDiff + 
								"Total de " + columnName + " - Origem: " + old[col] + " Destino: " + current[col] + "\n";
					}
				}
				if (!empresaDiff.equals("")) {
					report = report + "\n" + 
							"Empresa: " + current[0] + "\n\n";
					report = report + empresaDiff;
				}
			}
		}
		if (!report.equals("")) {
			String errFile = "exporta\\ctrl\\erro-imp.txt";

			// In launch mode 3 the error file path shown is placed beside the session's database
			// file instead of being left relative.
			if (AppPaths.AppSession.getLaunchMode() == 3) {
				File appFile = new File(AppPaths.AppSession.getState().getSession().getDatabasePath());
				errFile = appFile.getParent() + File.separator + errFile;
			}

			report = "\tA diferença na quantidade de registros mostrada abaixo, pode ter ocorrido devido a algum problema na importação, verifique o arquivo de erros para mais informações, o arquivo de erros está em " + errFile + " \n" + "\n" + 
					"Diferenças encontradas\n" + report;
		}

		return report;
	}

	private void addRow(String fieldList)
	{
		// split drops trailing empty strings, so the tab that loadCounts appends after the last
		// value adds no field.
		getRows().getPairs().add(fieldList.split("\t"));
	}

	private String joinCompanyCodes()
	{
		String codes = "";

		for (int i = 0; i < getCompanies().size(); i++) {
			if (i > 0) {
				codes = codes + ",";
			}

			// Export mode lists companies by codigo and other modes by ordem, matching the keys
			// each side of the comparison uses.
			if (getMode() == ExpImpMain.MODE_EXPORT)
				codes = codes + getCompanies().get(i).getCodigo();
			else
				codes = codes + getCompanies().get(i).getOrdem();
		}
		return codes;
	}

	public void loadCounts()
	{
		SqlExecutor executor = new SqlExecutor(getConnection());

		// The IN list comes from joinCompanyCodes and rows are ordered by company code. Each later
		// column counts one table's rows for the company, with IsNull turning a null count into 0.
		// Entries with both cdeb_lan and ccre_lan equal to 0 are not counted.
		if (
				executor.executeSqlLogged("SELECT  emp.codi_emp, tot_empresas = (SELECT count() FROM bethadba.geempre),emp.nome_emp, clientes = IsNull((SELECT count() FROM bethadba.efclientes AS cli WHERE cli.codi_emp = emp.codi_emp), 0),fornecedores = IsNull((SELECT count() FROM bethadba.effornece AS forn WHERE forn.codi_emp = emp.codi_emp), 0),saidas = IsNull((SELECT count() FROM bethadba.efsaidas AS sai WHERE sai.codi_emp = emp.codi_emp), 0), entradas = IsNull((SELECT count() FROM bethadba.efentradas AS ent WHERE ent.codi_emp = emp.codi_emp), 0),servicos = IsNull((SELECT count() FROM bethadba.efservicos AS ser WHERE ser.codi_emp = emp.codi_emp), 0),saldo_impostos = IsNull((SELECT count() FROM bethadba.efsdoimp AS saldo WHERE saldo.codi_emp = emp.codi_emp), 0),lanctos_contabeis = IsNull((SELECT count() FROM bethadba.ctlancto AS lan WHERE lan.codi_emp = emp.codi_emp   AND not (cdeb_lan=0 and ccre_lan=0 )), 0),bens = IsNull((SELECT count() FROM bethadba.pabens AS bem WHERE bem.codi_emp = emp.codi_emp), 0),movimento = IsNull((SELECT count() FROM bethadba.fomovto AS mov WHERE mov.codi_emp = emp.codi_emp), 0),lancamentos = IsNull((SELECT count() FROM bethadba.fovariavel AS var WHERE var.codi_emp = emp.codi_emp), 0), eventos = IsNull((SELECT count() FROM bethadba.foeventos AS eve, bethadba.foparmto AS par WHERE eve.codi_emp = par.codi_emp_eve AND par.codi_emp = emp.codi_emp), 0), funcionarios = IsNull((SELECT count() FROM bethadba.foempregados AS fun WHERE fun.codi_emp = emp.codi_emp), 0),dependentes = IsNull((SELECT count() FROM bethadba.fofilhos AS fil WHERE fil.codi_emp = emp.codi_emp), 0),compensassao = IsNull((SELECT count() FROM bethadba.focalcinss_movto AS ins WHERE ins.codi_emp = emp.codi_emp), 0)   FROM bethadba.geempre AS emp WHERE emp.codi_emp in(" + 

						joinCompanyCodes() + ")" + 
						" ORDER BY emp.codi_emp", false))
		{
			while (executor.nextRow()) {
				String row = "";

				for (int i = 1; i <= executor.getColumnCount(); i++) {
					row = row + executor.getStringValue(i) + "\t";
				}

				addRow(row);
			}

			// The statement is closed only when the query succeeded; on failure nothing is added
			// to rows.
			executor.closeStatement();
		}
	}

	/**
	 * Writes the counts of the current database to filePath, for buildDifferenceReport to compare
	 * later.
	 */
	public int exportCounts()
	{
		loadCounts();
		writeFile(getFilePath());

		return 1;
	}

	public Conexao getConnection() {
		return this.connection;
	}

	public void setConnection(Conexao value) {
		this.connection = value;
	}

	public PairList getRows() {
		return this.rows;
	}

	public void setRows(PairList value) {
		this.rows = value;
	}

	public Vector<Empresa> getCompanies() {
		return this.companies;
	}

	public void setCompanies(Vector<Empresa> value) {
		this.companies = value;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String value) {
		this.filePath = value;
	}

	public int getMode() {
		return this.mode;
	}

	public void setMode(int value) {
		this.mode = value;
	}
}
