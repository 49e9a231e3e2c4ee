/*
 * Builds a list of company selections from an SQL template whose [column] placeholders are filled
 * from the company's geempre row. prepareCompany loads that row, puts each value into its
 * placeholder (quoting strings) and runs the finished query in a shared query runner. addCompany
 * then steps through that runner and loads each returned code as a branch, unless the code is
 * already in the exported list. setConnection, setSqlTemplate and setProduct must be called before
 * addCompany. setExportedCompanies must be called before any result row is read.
 */
package app.wizard;

import java.util.Vector;
import java.util.regex.Matcher;

import dominio.banco.Conexao;
import dominio.licenca.Empresa;
import prileren.SqlExecutor;

public class CompanySelector
{

	/**
	 * Searches the exported list linearly by company code. The list must be set, or the size call
	 * fails.
	 */
	private boolean isExported(int companyCode)
	{
		for(int b = 0; b < getExportedCompanies().size(); b++)
			if(getExportedCompanies().get(b).getCodigo() == companyCode)
				return true;
		return false;
	}

	// Collects the distinct names written between square brackets in the template.
	private Vector<String> parseFieldNames(String template)
	{
		Vector<String> names = new Vector<String>();
		int i = 0;
		boolean recording = false;
		for(String fieldName = ""; i < template.length(); i++)
		{
			String current = template.substring(i, i + 1);
			// Either bracket toggles recording, so a name is the text between alternating
			// brackets. Example: "a=[x] and b=[x] or c=[y]" gives x, then y, and the repeated x is
			// dropped. A name still open at the end of the template is discarded.
			if(current.equals("[") || current.equals("]") )
			{
				if(!recording)
				{
					recording = true;
					fieldName = "";
				} else
				{
					if(!names.contains(fieldName))
						names.add(fieldName);
					recording = false;
				}
			}
			if(recording && !current.equals("[") && !current.equals("]") )
				fieldName = fieldName + current;
		}

		return names;
	}

	// Fills the [field] placeholders of the template with the company's row and runs the resulting query.
	protected int prepareCompany(int companyCode)
	{
		Vector<String> fieldNames;
		SqlExecutor tempRunner = new SqlExecutor(getConnection());
		// The company's own row supplies the placeholder values, looked up by column name. If the
		// lookup fails, -1 is returned.
		if(!tempRunner.executeSqlLogged("select * from bethadba.geempre where codi_emp = " + companyCode, false) )
			return -1;
		tempRunner.nextRow();
		String sql = getSqlTemplate();
		fieldNames = parseFieldNames(sql);
		for(int f = 0; f < fieldNames.size(); f++)
		{
			Object value = tempRunner.getObjectValueByName(fieldNames.get(f));
			if(value == null)
				value = "";
			// Only String values are quoted, with any quote inside doubled, so O'Neil becomes
			// 'O''Neil'. Null becomes an empty string and so ends up as ''. Numbers and other
			// types go in through toString.
			if(value.getClass().toString().equals("class java.lang.String"))
				value = "'" + value.toString().replace("'", "''") + "'";
			// quoteReplacement keeps $ and backslashes in the value literal. The field name itself
			// sits between escaped brackets in the regex.
			sql = sql.replaceAll("\\[" + fieldNames.get(f) + "\\]", Matcher.quoteReplacement(value.toString()));
		}

		// The lookup statement is closed before the template query opens a new runner.
		tempRunner.closeStatement();
		// When the product is HONORARIOS4 and AppState marks honorarios as excluded, no query runs
		// and -1 is returned. The product must not be null here.
		if(product.equals("HONORARIOS4") && AppState.instance.isHonorariosExcluded() )
			return -1;
		// This runner replaces the shared one that addCompany and subclasses read. It is left open
		// so they can step through it and close it.
		setQueryRunner(new SqlExecutor(getConnection()));
		if(!getQueryRunner().executeSqlLogged(sql, false) )
			return -1;
		else
			return 1;
	}

	/**
	 * Stores the company itself with setCompany and turns each code from column 1 into a loaded
	 * branch. Returns true, and adds the selection, only if at least one returned code was not
	 * already exported.
	 */
	public boolean addCompany(int companyCode)
	{
		CompanySelection selection = new CompanySelection();
		Empresa company = new Empresa();
		if(prepareCompany(companyCode) != 1)
			return false;
		company.setConexao(getConnection());
		company.loadCompany(companyCode);
		selection.setCompany(company);
		while(getQueryRunner().nextRow() ) 
		{
			int branchCode = getQueryRunner().getIntValue(1);
			if(isExported(branchCode))
				continue;
			Empresa branch = new Empresa();
			branch.setConexao(getConnection());
			branch.loadCompany(branchCode);
			selection.getCompanies().add(branch);
		}
		getQueryRunner().closeStatement();
		boolean added = selection.getCompanies().size() > 0;
		if(added)
			getSelectedCompanies().add(selection);
		return added;
	}
	public CompanySelector()
	{
		// Starts with an empty selection list. The exported list stays null until it is set.
		setSelectedCompanies(new Vector<CompanySelection>());
	}
	public String getProduct()
	{
		return product;
	}

	public void setProduct(String product)
	{
		this.product = product;
	}

	public String getSqlTemplate()
	{
		return sqlTemplate;
	}

	public void setSqlTemplate(String sqlTemplate)
	{
		this.sqlTemplate = sqlTemplate;
	}

	public Vector<CompanySelection> getSelectedCompanies()
	{
		return selectedCompanies;
	}

	public void setSelectedCompanies(Vector<CompanySelection> selectedCompanies)
	{
		this.selectedCompanies = selectedCompanies;
	}

	public Conexao getConnection()
	{
		return connection;
	}

	public void setConnection(Conexao connection)
	{
		this.connection = connection;
	}

	protected SqlExecutor getQueryRunner()
	{
		return queryRunner;
	}

	private void setQueryRunner(SqlExecutor queryRunner)
	{
		this.queryRunner = queryRunner;
	}

	public Vector<Empresa> getExportedCompanies()
	{
		return exportedCompanies;
	}

	public void setExportedCompanies(Vector<Empresa> exportedCompanies)
	{
		this.exportedCompanies = exportedCompanies;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getColumnTitle()
	{
		return columnTitle;
	}

	public void setColumnTitle(String columnTitle)
	{
		this.columnTitle = columnTitle;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getReportType()
	{
		return reportType;
	}

	public void setReportType(int reportType)
	{
		this.reportType = reportType;
	}

	public static final int EXPORT = 1;
	public static final int IMPORT = 2;
	private String product;
	private String message;
	private String columnTitle;
	private String sqlTemplate;
	private int type;
	private int reportType;
	private Vector<CompanySelection> selectedCompanies;
	private Vector<Empresa> exportedCompanies;
	private Conexao connection;
	private SqlExecutor queryRunner;

}
