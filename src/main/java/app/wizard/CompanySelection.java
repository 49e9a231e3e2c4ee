/*
 * Holds one current company and a list of companies; the list starts empty, not null, while the
 * single company starts null.
 */
package app.wizard;

import java.util.Vector;

import dominio.licenca.Empresa;

public class CompanySelection {
	private Empresa company;
	private Vector<Empresa> companies;

	public CompanySelection() {
		setCompanies(new Vector<Empresa>());
	}

	public Empresa getCompany() {
		return company;
	}

	public void setCompany(Empresa e) {
		company = e;
	}

	public Vector<Empresa> getCompanies() {
		return companies;
	}

	public void setCompanies(Vector<Empresa> v) {
		companies = v;
	}
}
