/*
 * Builds SQL text for company lookups in the bethadba schema, mostly by appending an int company
 * code to a fixed query. The cgce-based queries use the first 8 characters of the given string as
 * a root and double any single quote so it stays inside its literal. Head office and branch
 * queries differ by whether characters 9 to 12 are 0001.
 */
package app.wizard;

public class QueryBuilder 
{

	/**
	 * Strings of 8 characters or fewer come back unchanged. A null value throws.
	 */
	private String truncateToEightChars(String value)
	{
		String truncated;
		if (value.length() > 8)
			truncated = value.substring(0, 8);
		else
			truncated = value;
		return truncated;
	}

	/**
	 * Matches every company that shares the 8-character root, except the one whose first 12
	 * characters are the root plus 0001. Example: "12345678000190" gives the root 12345678 and
	 * excludes 123456780001.
	 */
	public String queryBranchesByCgce(String cgce)
	{
		String truncated = truncateToEightChars(cgce).replace("'", "''");
		return "select codi_emp from bethadba.geempre where left(cgce_emp,8)='" + truncated + "' and left(cgce_emp,12) <> '" + truncated + "0001'";
	}
	/**
	 * Besides the 0001 suffix, this also requires tins_emp = 1.
	 */
	public String queryHeadOfficeByCgce(String cgce)
	{
		String truncated = truncateToEightChars(cgce).replace("'", "''");
		return "select codi_emp from bethadba.geempre where tins_emp = 1 and left(cgce_emp, 12)='" + truncated + "0001'";
	}
	public String queryCgceAndTins(int companyCode)
	{
		return "select cgce_emp, tins_emp from bethadba.geempre where cgce_emp is not null and codi_emp=" + Integer.toString(companyCode);
	}
	public String queryPostingCompany(int companyCode)
	{
		return "select codmat_par from bethadba.efparam where fili_par = 2 and lctb_par = 'S' and ctbmat_par = 'S' and codi_emp = " + companyCode;
	}
	public String queryChartAccountCompany(int companyCode)
	{
		return "select codi_pad from bethadba.ctparmto where codi_pad is not null and comp_pad = 'N' and codi_emp = " + companyCode;
	}
	public String queryHistoryCompany(int companyCode)
	{
		return "select codi_emp_his from bethadba.ctparmto where codi_emp_his is not null and compart_his = 'N' and codi_emp = " + companyCode;
	}
	public String queryEventCompany(int companyCode)
	{
		return "select codi_emp_eve from bethadba.foparmto where codi_emp = " + companyCode;
	}
	public String queryAccountParams(int companyCode)
	{
		return "select dini_par, dfin_par, lant_par from bethadba.ctparmto where codi_emp = " + companyCode;
	}
	public String queryCompanyDetails(int companyCode)
	{
		return "select nome_emp, cgce_emp, tins_emp from bethadba.geempre where codi_emp=" + Integer.toString(companyCode);
	}
	public String queryTransferEmployees(int companyCode) 
	{
		// Group by returns each transfer target once and leaves out the company's own code.
		return "select transf_codi_emp from bethadba.foempregados where transf_codi_emp is not null and transf_codi_emp <> codi_emp and codi_emp = " + Integer.toString(companyCode) + " group by transf_codi_emp";
	}
	public String queryHeadOfficesOfBranch(int companyCode) 
	{
		// Joins the branch link table to its guide table on i_guiapis. Group by removes repeated
		// head-office codes.
		return "select matriz.codi_emp from bethadba.foguiapisfiliais filial,bethadba.foguiapis matriz where filial.codi_emp = " 
				+ companyCode + " " 
				+ "and filial.i_guiapis = matriz.i_guiapis "
				+ "group by matriz.codi_emp";
	}
	/**
	 * Same join as the previous query, but filtered on the head office and returning its branch
	 * codes.
	 */
	public String queryBranchesOfHeadOffice(int companyCode) 
	{
		return "select filial.codi_emp from bethadba.foguiapisfiliais filial,bethadba.foguiapis matriz where matriz.codi_emp = " 
				+ companyCode + " " 
				+ "and filial.i_guiapis = matriz.i_guiapis "
				+ "group by filial.codi_emp";
	}
	public String queryOfficeClients() 
	{
		return "select escritorio.codigo_cliente from bethadba.geatendimento_dados_escritorio as escritorio";
	}
}
