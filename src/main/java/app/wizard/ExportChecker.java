/*
 * Checks whether a set of companies chosen for export leaves out companies they depend on, and
 * writes the findings as a report in Portuguese. The caller sets the selection with setCompanies
 * and then calls checkInconsistencies. That method reloads each selected company through the
 * shared connection and runs ten dependency checks on it. Each check appends a CompanySelection to
 * its own issue list when it finds related companies missing from the selection. buildReport then
 * turns the non-empty lists into numbered sections, while buildNewCodesReport separately lists
 * stored companies with their old and new codes.
 */
package app.wizard;

import java.util.Vector;

import dominio.banco.Conexao;
import dominio.licenca.Empresa;
import dominio.licenca.EmpresaStore;
import dominio.utilitarios.Padder;
import prileren.SqlExecutor;

public class ExportChecker {
	/**
	 * The export selection; every check compares candidate codes against it through
	 * containsCompany, so it must be set before checkInconsistencies runs.
	 */
	private Vector<Empresa> companies;
	/**
	 * Connection handed to every Empresa and SqlExecutor this class creates, so all lookups go to
	 * the same database.
	 */
	private Conexao context;
	
	/**
	 * In each issue list an entry's getCompany is the selected company and getCompanies holds the
	 * unselected companies it depends on; closing entries carry only the selected company.
	 */
	private Vector<CompanySelection> branchIssues;
	private Vector<CompanySelection> headOfficeIssues;
	private Vector<CompanySelection> postingIssues;
	private Vector<CompanySelection> chartAccountIssues;
	private Vector<CompanySelection> historyIssues;
	private Vector<CompanySelection> eventIssues;
	private Vector<CompanySelection> closingIssues;
	private Vector<CompanySelection> transferIssues;
	private Vector<CompanySelection> pisDependencyIssues;
	private Vector<CompanySelection> pisRelationIssues;
	
	/**
	 * All ten lists are created only here and are only appended to later, so a second
	 * checkInconsistencies call adds to the earlier findings rather than replacing them.
	 */
	public ExportChecker(Conexao context) {
		setContext(context);
		setBranchIssues(new Vector<CompanySelection>());
		setHeadOfficeIssues(new Vector<CompanySelection>());
		setPostingIssues(new Vector<CompanySelection>());
		setChartAccountIssues(new Vector<CompanySelection>());
		setHistoryIssues(new Vector<CompanySelection>());
		setEventIssues(new Vector<CompanySelection>());
		setClosingIssues(new Vector<CompanySelection>());
		setTransferIssues(new Vector<CompanySelection>());
		setPisDependencyIssues(new Vector<CompanySelection>());
		setPisRelationIssues(new Vector<CompanySelection>());
		
	}
	
	public Vector<Empresa> getCompanies() {
		return this.companies;
	}
	
	public void setCompanies(Vector<Empresa> companies) {
		this.companies = companies;
	}
	
	/**
	 * Linear scan by code, so each candidate costs one pass over the selection; with an empty
	 * selection every candidate counts as missing.
	 */
	private boolean containsCompany(int code) {
		for(int i = 0; i < getCompanies().size(); i++) {
			if( getCompanies().get(i).getCodigo() == code ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Applies only to branches: findByDocumento gives the head office, and an issue is recorded
	 * when one is found and its code is not in the selection. A null result means there is nothing
	 * to report.
	 */
	private boolean addHeadOfficeIssue(Empresa company) {
		CompanySelection d = new CompanySelection();
		if(!company.isFilial()) return false;
		Empresa matriz = company.findByDocumento(); 
		if(matriz != null && !containsCompany(matriz.getCodigo())) {
			d.setCompany(company);
			d.getCompanies().add(matriz);
			getHeadOfficeIssues().add(d);
			return true;
		} else return false;
	}

	/**
	 * Applies only to head offices. Every branch from findAllByDocumento that is not selected goes
	 * into one shared entry, so a head office with three branches, one of them selected, yields a
	 * single entry listing the other two. Nothing is recorded when all branches are selected or
	 * none exist.
	 */
	private boolean addBranchIssue(Empresa company) {
		CompanySelection d = new CompanySelection();
		boolean add = false;
		if(!company.isMatriz()) return false;
		Vector<Empresa> branches = company.findAllByDocumento(); 
		for(int i = 0; i < branches.size(); i++) {
			Empresa empresa = branches.get(i);
			if(!containsCompany(empresa.getCodigo())) { 
				add = true;
				d.getCompanies().add(empresa);
			}
		}
		if( add ) {
			d.setCompany(company);
			getBranchIssues().add(d);
			return true;
		} else return false;
	}

	/**
	 * A posting company with code 0 is treated like a null result, so only a real, unselected
	 * company is reported.
	 */
	private boolean addPostingIssue(Empresa company) {
		CompanySelection d = new CompanySelection();
		Empresa empresa = company.findPostingCompany(); 
		if( empresa != null && empresa.getCodigo() != 0 && !containsCompany(empresa.getCodigo()) ) {
			d.setCompany(company);
			d.getCompanies().add(empresa);
			getPostingIssues().add(d);
			return true;
		} else return false;
	}

	/**
	 * Same rule as the posting check, applied to the company returned by findChartAccountCompany.
	 */
	private boolean addChartAccountIssue(Empresa company) {
		CompanySelection d = new CompanySelection();
		Empresa empresa = company.findChartAccountCompany(); 
		if( empresa != null && empresa.getCodigo() != 0 && !containsCompany(empresa.getCodigo()) ) {
			d.setCompany(company);
			d.getCompanies().add(empresa);
			getChartAccountIssues().add(d);
			return true;
		} else return false;
	}

	/**
	 * Same rule as the posting check, applied to the company returned by findHistoryCompany.
	 */
	private boolean addHistoryIssue(Empresa company) {
		CompanySelection d = new CompanySelection();
		Empresa empresa = company.findHistoryCompany(); 
		if( empresa != null && empresa.getCodigo() != 0 &&  !containsCompany(empresa.getCodigo()) ) {
			d.setCompany(company);
			d.getCompanies().add(empresa);
			getHistoryIssues().add(d);
			return true;
		} else return false;
	}

	/**
	 * Records the company from findEventCompany when it is not selected; here only null is
	 * excluded, with no separate test for code 0.
	 */
	private boolean addEventIssue(Empresa company) {
		CompanySelection d = new CompanySelection();
		Empresa empresa = company.findEventCompany(); 
		if( empresa != null && !containsCompany(empresa.getCodigo()) ) {
			d.setCompany(company);
			d.getCompanies().add(empresa);
			getEventIssues().add(d);
			return true;
		} else return false;
	}

	/**
	 * Needs no lookup of other companies: a company with a closing restriction is reported on its
	 * own, so the entry's company list stays empty and the report prints only getCompany.
	 */
	private boolean addClosingIssue(Empresa company) {
		CompanySelection d = new CompanySelection();
		if(company.hasClosingRestriction()) {
			d.setCompany(company);
			getClosingIssues().add(d);
			return true;
		} else return false;
	}

	/**
	 * Runs the query and turns column 1 of each row into a freshly loaded Empresa on the shared
	 * connection. The column is read as text and parsed, so a non-numeric value throws
	 * NumberFormatException. If the query does not run, the result is an empty vector and the
	 * check using it reports nothing.
	 */
	private Vector<Empresa> parseCompanyList(String sql) {
		Vector<Empresa> empresas = new Vector<Empresa>();
		SqlExecutor exec = new SqlExecutor(getContext());
		if( exec.executeSqlLogged(sql, false) ) {
			while(exec.nextRow()) {
				int code = Integer.parseInt(exec.getStringValue(1));
				Empresa empresa = new Empresa();
				empresa.setConexao(getContext());
				// The return value of loadCompany is not checked here, so a row is kept even when
				// its company does not load.
				empresa.loadCompany(code);
				empresas.add(empresa);
			}
			exec.closeStatement();
		}
		return empresas;
	}
	
	/**
	 * Same row handling as parseCompanyList, fed by the transfer-employee query for the given
	 * company code.
	 */
	private Vector<Empresa> loadCompaniesFor(int code) {
		Vector<Empresa> empresas = new Vector<Empresa>();
		QueryBuilder q = new QueryBuilder();
		SqlExecutor exec = new SqlExecutor(getContext());
		if( exec.executeSqlLogged(q.queryTransferEmployees(code), false) ) {
			while(exec.nextRow()) {
				int company = Integer.parseInt(exec.getStringValue(1));
				Empresa empresa = new Empresa();
				empresa.setConexao(getContext());
				empresa.loadCompany(company);
				empresas.add(empresa);
			}
			exec.closeStatement();
		}
		return empresas;
	}

	/**
	 * Collects every company from loadCompaniesFor that is not selected into one entry for this
	 * company; an empty query result, or one where all companies are selected, records nothing.
	 */
	private boolean addTransferIssue(Empresa company) {
		CompanySelection d = new CompanySelection();
		boolean add = false;
		Vector<Empresa> transfer = loadCompaniesFor(company.getCodigo());
		for(int i = 0; i < transfer.size(); i++) {
			Empresa empresa = transfer.get(i);
			if(!containsCompany(empresa.getCodigo())) { 
				add = true;
				d.getCompanies().add(empresa);
			}
		}
		if(add) {
			d.setCompany(company);
			transferIssues.add(d);
			return true;
		} else return false;
	}
	
	/**
	 * Asks for the head offices linked to this company as a branch and records the unselected ones
	 * in one entry.
	 */
	private boolean addPisDependencyIssue(Empresa company) {
		CompanySelection d = new CompanySelection();
		boolean add = false;
		QueryBuilder q = new QueryBuilder();
		Vector<Empresa> pisDependency = parseCompanyList(q.queryHeadOfficesOfBranch(company.getCodigo()));
		for(int i = 0; i < pisDependency.size(); i++) {
			Empresa empresa = pisDependency.get(i);
			if(!containsCompany(empresa.getCodigo())) { 
				add = true;
				d.getCompanies().add(empresa);
			}
		}
		if(add) {
			d.setCompany(company);
			getPisDependencyIssues().add(d);
			return true;
		} else return false;
	}	

	/**
	 * Mirror of the dependency check: asks for the branches linked to this company as head office
	 * and records the unselected ones.
	 */
	private boolean addPisRelationIssue(Empresa company) {
		CompanySelection d = new CompanySelection();
		boolean add = false;
		QueryBuilder q = new QueryBuilder();
		Vector<Empresa> pisRelation = parseCompanyList(q.queryBranchesOfHeadOffice(company.getCodigo()));
		for(int i = 0; i < pisRelation.size(); i++) {
			Empresa empresa = pisRelation.get(i);
			if(!containsCompany(empresa.getCodigo())) { 
				add = true;
				d.getCompanies().add(empresa);
			}
		}
		if(add) {
			d.setCompany(company);
			getPisRelationIssues().add(d);
			return true;
		} else return false;
	}		
	
	/**
	 * Returns true when at least one check found something. Each company is loaded afresh by its
	 * code instead of reusing the selected object. A company whose loadCompany result is not 1 is
	 * skipped entirely and adds nothing to any list.
	 */
	public boolean checkInconsistencies() {
		boolean inconsistency = false;
		for(int i = 0; i < getCompanies().size(); i++) {
			Empresa company = new Empresa();
			company.setConexao(getContext());
			if(company.loadCompany(getCompanies().get(i).getCodigo()) == 1){
				// Each check stands in its own if, so all ten run for every company and one
				// finding never stops the others; this order sets only the order of entries within
				// a list, since buildReport fixes the section order.
				if( addBranchIssue(company) ) inconsistency = true;
				if( addHeadOfficeIssue(company) ) inconsistency = true;
				if( addPostingIssue(company) ) inconsistency = true;
				if( addChartAccountIssue(company) ) inconsistency = true;
				if( addHistoryIssue(company) ) inconsistency = true;
				if( addEventIssue(company) ) inconsistency = true;
				if( addClosingIssue(company) ) inconsistency = true;	
				if( addTransferIssue(company) ) inconsistency = true;	
				if( addPisRelationIssue(company) ) inconsistency = true;	
				if( addPisDependencyIssue(company) ) inconsistency = true;	
			}
		}
		return inconsistency; 
	}
	
	/**
	 * Formats one two-column line from the selected company and the first dependent company only.
	 * That suffices because the posting, chart, history and event checks each add exactly one.
	 * Each side is padded and then cut to a fixed width, 32 characters for the first column
	 * including its tab and 30 for the second, so long names are truncated.
	 */
	private String formatIssuePair(CompanySelection issue) {
		Empresa origin = issue.getCompany();
		Empresa destin = issue.getCompanies().get(0);
		String result = "";
		Padder pad = new Padder();
		// Example: code 7 named Alfa gives a tab, "7 - Alfa" and padding, and substring keeps the
		// first 32 characters, so column 2 starts at the same position on every line.
		String s = "\t" + origin.getCodigo() + " - " + (origin.getNome() + pad.pad(32));
		result += s.substring(0, 32);
		s = " " + destin.getCodigo() + " - " + (destin.getNome() + pad.pad(32));
		result += s.substring(0, 30) + "\n";
		return result;
	}
	
	/**
	 * Sections appear in a fixed order and are numbered only when non-empty. With only posting and
	 * closing issues, for instance, those two sections are labelled 1 and 2. An empty string is
	 * returned when no list has entries.
	 */
	public String buildReport() {
		Padder pad = new Padder();
		int i = 0;
		String report = "";
		int n = 0;

		// Only this section omits the two leading line breaks, so when it is absent the report
		// starts with a blank line pair before the next section.
		if(getBranchIssues().size() > 0) {
			n++;
			report += n + "ª Inconsistência\n\n";
			report += "- Todas filiais das empresas selecionadas também devem ser exportadas.\n\n";
			report += "- Segue a lista de empresas com as filiais que também devem ser exportadas.\n";
			for(i = 0; i < getBranchIssues().size(); i ++) {
				CompanySelection d = getBranchIssues().get(i);
				Empresa company = d.getCompany();
				report += "\nEmpresa: " + company.getCodigo() + " - " + company.getNome() + "\n";
				for(int j = 0; j < d.getCompanies().size(); j++) {
					Empresa filial = d.getCompanies().get(j);
					report += "\tFiliais: " + filial.getCodigo() + " - " + filial.getNome() + "\n"; 
				}
			}
		}
		
		if(getHeadOfficeIssues().size() > 0) {
			n++;
			report += "\n\n" + n + "ª Inconsistência\n\n";
			report += "- A Matriz de qualquer filial também deve ser exportada.\n\n";
			report += "- Segue a lista de empresas com as matrizes que também devem ser exportadas.\n";
			for(i = 0; i < getHeadOfficeIssues().size(); i ++) {
				CompanySelection d = getHeadOfficeIssues().get(i);
				Empresa company = d.getCompany();
				report += "\nEmpresa: " + company.getCodigo() + " - " + company.getNome() + "\n";
				for(int j = 0; j < d.getCompanies().size(); j++) {
					Empresa matriz = d.getCompanies().get(j);
					report += "\tMatriz: " + matriz.getCodigo() + " - " + matriz.getNome() + "\n"; 
				}
			}
		}
		
		if(getPostingIssues().size() > 0) {
			n++;
			report += "\n\n" + n + "ª Inconsistência\n\n";
			report += "- Empresas que recebem lançamentos de outra empresa também devem ser exportadas.\n\n";
			report += "- Na Coluna 1 estão as empresas que geram lançamento contabil em outra empresa\n"; 
			report += "- Na Coluna 2 estão as empresas que recebem o lançamento contabil e que devem ser exportadas\n\n"; 
			// With the tab counted, "Coluna 2" starts at index 33, which is where the second
			// column from formatIssuePair begins after its 32-character first column and leading
			// space.
			report += "\tColuna 1                        Coluna 2\n";
			report += "\t--------                        --------\n";
			for(i = 0; i < getPostingIssues().size(); i++) {
				CompanySelection d = getPostingIssues().get(i);
				report += formatIssuePair(d);
			}
		}

		if(getChartAccountIssues().size() > 0) {
			n++;
			report += "\n\n" + n+ "ª Inconsistência\n\n";
			report += "- As empresas listadas na Coluna 1 utilizam o plano de contas das empresas listadas na Coluna 2\n";
			report += "- As empresas da Coluna 2 também devem ser Exportadas\n\n";
			report += "\tColuna 1                        Coluna 2\n";
			report += "\t--------                        --------\n";
			for(i = 0; i < getChartAccountIssues().size(); i++) {
				CompanySelection d = getChartAccountIssues().get(i);
				report += formatIssuePair(d);
			}
		}
		
		if(getHistoryIssues().size() > 0) {
			n++;
			report += "\n\n" + n + "ª Inconsistência\n\n";
			report += "- As empresas listadas na Coluna 1 utilizam os históricos das empresas listadas na Coluna 2\n";
			report += "- As empresas da Coluna 2 também devem ser Exportadas\n\n";
			report += "\tColuna 1                        Coluna 2\n";
			report += "\t--------                        --------\n";
			for(i = 0; i < getHistoryIssues().size(); i++) {
				CompanySelection d = getHistoryIssues().get(i);
				report += formatIssuePair(d);
			}
		}

		if(getEventIssues().size() > 0) {
			n++;
			report += "\n\n" + n + "ª Inconsistência\n\n";
			report += "- As empresas listadas na Coluna 1 utilizam os eventos das empresas listadas na Coluna 2\n";
			report += "- As empresas da Coluna 2 também devem ser Exportadas\n\n";
			report += "\tColuna 1                        Coluna 2\n";
			report += "\t--------                        --------\n";
			for(i = 0; i < getEventIssues().size(); i++) {
				CompanySelection d = getEventIssues().get(i);
				report += formatIssuePair(d);
			}
		}
	
		// Closing entries have no dependent companies, so each line shows only the selected
		// company, padded and cut to 40 characters.
		if(getClosingIssues().size() > 0) {
			n++;
			report += "\n\n" + n + "ª Inconsistência\n\n";
			report += "- As empresas listadas abaixo estão com restrição de Fechamento\n";
			report += "- É necessário retirar a restrição.\n\n";
			report += "\tEmpresas com restrição\n";
			report += "\t----------------------\n";
			for(i = 0; i < getClosingIssues().size(); i++) {
				CompanySelection d = getClosingIssues().get(i);
				String s = d.getCompany().getCodigo() + " - " + d.getCompany().getNome() + pad.pad(40);
				report += "\t" + s.substring(0, 40) + "\n";
			}
		}
		
		// Like the branch and head-office sections, this section and the two PIS sections list
		// every dependent company of each entry on its own line instead of using the two-column
		// layout.
		if(getTransferIssues().size() > 0) {
			n++;
			report += "\n\n" + n + "ª Inconsistência\n\n";
			report += "- As empresas listadas abaixo possuem empregados que foram transferidos de outras empresas.\n\n";
			report += "- As empresas relacionadas na transferência também devem ser exportadas.\n";
			for(i = 0; i < getTransferIssues().size(); i ++) {
				CompanySelection d = getTransferIssues().get(i);
				Empresa company = d.getCompany();
				report += "\nEmpresa: " + company.getCodigo() + " - " + company.getNome() + "\n";
				for(int j = 0; j < d.getCompanies().size(); j++) {
					Empresa relacionadas = d.getCompanies().get(j);
					report += "\tEmpresas relacionadas: " + relacionadas.getCodigo() + " - " + relacionadas.getNome() + "\n"; 
				}
			}
		}
			
		if(getPisDependencyIssues().size() > 0) {
			n++;
			report += "\n\n" + n + "ª Inconsistência\n\n";
			report += "- As empresas listadas abaixo, estão relacionadas ao cálculo do PIS de outras empresas.\r\n";
			report += "- As empresas relacionadas no cálculo também devem ser exportadas.\r\n";
			for(i = 0; i < getPisDependencyIssues().size(); i ++) {
				CompanySelection d = getPisDependencyIssues().get(i);
				Empresa company = d.getCompany();
				report += "\nEmpresa: " + company.getCodigo() + " - " + company.getNome() + "\r\n";
				for(int j = 0; j < d.getCompanies().size(); j++) {
					Empresa relacionadas = d.getCompanies().get(j);
					report += "\tEmpresas relacionadas: " + relacionadas.getCodigo()+ " - " + relacionadas.getNome() + "\r\n"; 
				}
			}
		}
		
		if(getPisRelationIssues().size() > 0) {
			n++;
			report += "\r\n\r\n" + n + "ª Inconsistência\r\n\r\n";
			report += "- O cálculo do PIS das empresas listadas abaixo, possuem relacionamento com outras empresas.\r\n";
			report += "- As empresas relacionadas no cálculo também devem ser exportadas.\r\n";
			for(i = 0; i < getPisRelationIssues().size(); i ++) {
				CompanySelection d = getPisRelationIssues().get(i);
				Empresa company = d.getCompany();
				report += "\r\nEmpresa: " + company.getCodigo() + " - " + company.getNome() + "\r\n";
				for(int j = 0; j < d.getCompanies().size(); j++) {
					Empresa relacionadas = d.getCompanies().get(j);
					report += "\tEmpresas relacionadas: " + relacionadas.getCodigo() + " - " + relacionadas.getNome() + "\r\n"; 
				}
			}
		}
		return report;
	}
	
	/**
	 * Reads the stored company list from the session's filter path. For each entry it treats
	 * getCodigo as the old code and getOrdem as the new one, and lists the entry only when
	 * loadCompany with the new code returns 1. Returns an empty string when no entry loads.
	 */
	public String buildNewCodesReport() {
		SqlExecutor exec = new SqlExecutor(getContext());
		EmpresaStore store = new EmpresaStore(); 
		
		String result = "";
		store.load(dominio.licenca.AppPaths.AppSession.getFilterPath());
		
		// list the stored companies whose new code can be loaded from the database
		for(int i = 0; i < store.getEmpresas().size(); i++) {
			store.getEmpresas().get(i).setConexao(getContext());
			// Both codes are read before loadCompany is called on the same object, and the name
			// printed in the line is read only after that load.
			int oldcode = store.getEmpresas().get(i).getCodigo();
			int newcode = store.getEmpresas().get(i).getOrdem();
			if(store.getEmpresas().get(i).loadCompany(newcode) == 1)
				result +=	"Empresa: " + oldcode + " Novo código: " + newcode + " - " + store.getEmpresas().get(i).getNome() + "\r\n";
		}
		
		return result;
	}

	/**
	 * Getters return the vectors themselves, so callers see, and can change, what
	 * checkInconsistencies has filled.
	 */
	public Vector<CompanySelection> getBranchIssues() {
		return branchIssues;
	}

	/**
	 * Setters replace a list outright, dropping any entries already collected in it.
	 */
	public void setBranchIssues(Vector<CompanySelection> branchIssues) {
		this.branchIssues = branchIssues;
	}

	public Conexao getContext() {
		return context;
	}

	public void setContext(Conexao context) {
		this.context = context;
	}

	public Vector<CompanySelection> getHeadOfficeIssues() {
		return headOfficeIssues;
	}

	public void setHeadOfficeIssues(Vector<CompanySelection> headOfficeIssues) {
		this.headOfficeIssues = headOfficeIssues;
	}

	public Vector<CompanySelection> getPostingIssues() {
		return postingIssues;
	}

	public void setPostingIssues(Vector<CompanySelection> postingIssues) {
		this.postingIssues = postingIssues;
	}

	public Vector<CompanySelection> getChartAccountIssues() {
		return chartAccountIssues;
	}

	public void setChartAccountIssues(Vector<CompanySelection> chartAccountIssues) {
		this.chartAccountIssues = chartAccountIssues;
	}

	public Vector<CompanySelection> getHistoryIssues() {
		return historyIssues;
	}

	public void setHistoryIssues(Vector<CompanySelection> historyIssues) {
		this.historyIssues = historyIssues;
	}

	public Vector<CompanySelection> getEventIssues() {
		return eventIssues;
	}

	public void setEventIssues(Vector<CompanySelection> eventIssues) {
		this.eventIssues = eventIssues;
	}

	public Vector<CompanySelection> getClosingIssues() {
		return closingIssues;
	}

	public void setClosingIssues(Vector<CompanySelection> closingIssues) {
		this.closingIssues = closingIssues;
	}

	public Vector<CompanySelection> getTransferIssues() {
		return transferIssues;
	}

	public void setTransferIssues(Vector<CompanySelection> transferIssues) {
		this.transferIssues = transferIssues;
	}

	public Vector<CompanySelection> getPisDependencyIssues() {
		return pisDependencyIssues;
	}

	public void setPisDependencyIssues(Vector<CompanySelection> pisDependencyIssues) {
		this.pisDependencyIssues = pisDependencyIssues;
	}

	public Vector<CompanySelection> getPisRelationIssues() {
		return pisRelationIssues;
	}

	public void setPisRelationIssues(Vector<CompanySelection> pisRelationIssues) {
		this.pisRelationIssues = pisRelationIssues;
	}
	
}
