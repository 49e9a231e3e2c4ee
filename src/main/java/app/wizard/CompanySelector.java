package app.wizard;

import java.util.Vector;
import java.util.regex.Matcher;

import dominio.banco.Conexao;
import dominio.licenca.Empresa;
import prileren.SqlExecutor;

public class CompanySelector
{

	private boolean hasBranch(int companyCode)
	{
		for(int b = 0; b < getBranches().size(); b++)
			if(((Empresa)getBranches().get(b)).getCodigo() == companyCode)
				return true;
		return false;
	}

	// Collects the distinct names written between square brackets in the template.
	private Vector<String> parseFieldNames(String template)
	{
		Vector names = new Vector();
		int i = 0;
		boolean recording = false;
		for(String character = ""; i < template.length(); i++)
		{
			String current = template.substring(i, i + 1);
			if(current.equals("[") || current.equals("]") )
			{
				if(!recording)
				{
					recording = true;
					character = "";
				} else
				{
					if(!names.contains(character))
						names.add(character);
					recording = false;
				}
			}
			if(recording && !current.equals("[") && !current.equals("]") )
				character = character + current;
		}

		return names;
	}

	// Fills the [field] placeholders of the template with the company's row and runs the resulting query.
	protected int prepareCompany(int companyCode)
	{
		Vector<String> fieldNames;
		SqlExecutor tempRunner = new SqlExecutor(getConnection());
		if(!tempRunner.executeSqlLogged("select * from bethadba.geempre where codi_emp = " + companyCode, false) )
			return -1;
		tempRunner.nextRow();
		String sql = getSqlTemplate();
		fieldNames = parseFieldNames(sql);
		for(int f = 0; f < fieldNames.size(); f++)
		{
			Object value = tempRunner.getObjectValueByName((String)fieldNames.get(f));
			if(value == null)
				value = "";
			if(value.getClass().toString().equals("class java.lang.String"))
				value = "'" + value.toString().replace("'", "''") + "'";
			sql = sql.replaceAll("\\[" + (String)fieldNames.get(f) + "\\]", Matcher.quoteReplacement(value.toString()));
		}

		tempRunner.closeStatement();
		if(product.equals("HONORARIOS4") && AppState.instance.isHonorariosExcluded() )
			return -1;
		setQueryRunner(new SqlExecutor(getConnection()));
		if(!getQueryRunner().executeSqlLogged(sql, false) )
			return -1;
		else
			return 1;
	}

	public boolean addCompany(int companyCode)
	{
		CompanySelection selection = new CompanySelection();
		Vector<Empresa> branches = new Vector<Empresa>();
		Empresa company = new Empresa();
		if(prepareCompany(companyCode) != 1)
			return false;
		company.setConexao(getConnection());
		company.loadCompany(companyCode);
		selection.setCompany(company);
		while(getQueryRunner().nextRow() ) 
		{
			int branchCode = getQueryRunner().getIntValue(1);
			if(hasBranch(branchCode))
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

	public Vector<Empresa> getBranches()
	{
		return branches;
	}

	public void setBranches(Vector<Empresa> branches)
	{
		this.branches = branches;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public int getCompanyCode()
	{
		return companyCode;
	}

	public void setCompanyCode(int companyCode)
	{
		this.companyCode = companyCode;
	}

	public int getSequence()
	{
		return sequence;
	}

	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	public static final int EXPORT = 1;
	public static final int IMPORT = 2;
	private String product;
	private String userName;
	private String password;
	private String sqlTemplate;
	private int companyCode;
	private int sequence;
	private Vector<CompanySelection> selectedCompanies;
	private Vector<Empresa> branches;
	private Conexao connection;
	private SqlExecutor queryRunner;

}
