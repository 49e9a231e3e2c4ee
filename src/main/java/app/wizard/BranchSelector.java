/*
 * Adds the chosen company as a single selection entry with an empty branch list, provided the
 * prepared template query returns at least one row.
 */
package app.wizard;

import dominio.licenca.Empresa;

public class BranchSelector extends CompanySelector {

	@Override
	public boolean addCompany(int companyCode)
	{
		CompanySelection selection = new CompanySelection();
		Empresa company = new Empresa();
		boolean added = false;
		if(prepareCompany(companyCode) != 1)
			return false;
		company.setConexao(getConnection());
		company.loadCompany(companyCode);
		selection.setCompany(company);
		// One row is enough here: its values are not read, and no code is checked against the
		// exported list.
		if(getQueryRunner().nextRow() )
		{
			added = true;
			getSelectedCompanies().add(selection);
		}
		getQueryRunner().closeStatement();
		return added;
	}
	public BranchSelector()
	{
	}
}
