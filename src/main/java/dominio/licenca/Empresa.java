/*
 * Company records loaded by code from the database through SqlExecutor and SQL built by
 * QueryBuilder, over the connection set with setConexao, which every query method needs first.
 * Related companies are found by a query whose first column holds codes, each then loaded into a
 * new Empresa sharing the same connection. The matriz/filial tests reread the document on each
 * call, while the document lookups use the cgce field already held, so loadCompany or one of those
 * tests must have run before.
 */
package dominio.licenca;

import java.util.Vector;

import app.wizard.QueryBuilder;
import dominio.banco.Conexao;
import prileren.SqlExecutor;

// Empresa da tabela bethadba.geempre; ordem guarda o novo código da empresa.
public class Empresa {
	private int codigo;
	private String nome = "";
	private int ordem;
	private String cgce;
	private int tins;
	private Conexao conexao;

	public Empresa() {
	}

	public Empresa(int codigo, String nome) {
		setCodigo(codigo);
		setNome(nome);
	}

	/**
	 * codigo is set even when no row is found; nome, cgce and tins come from result columns 1, 2
	 * and 3, and 1 is returned only when a row was read.
	 */
	public int loadCompany(int codigo) {
		QueryBuilder q = new QueryBuilder();
		SqlExecutor exec = new SqlExecutor(getConexao());
		int ret = -1;
		setCodigo(codigo);
		if (exec.executeSqlLogged(q.queryCompanyDetails(codigo), false)) {
			if (exec.nextRow()) {
				setNome(exec.getStringValue(1));
				cgce = exec.getStringValue(2);
				tins = exec.getIntValue(3);
				ret = 1;
			}
			exec.closeStatement();
		}
		return ret;
	}

	/**
	 * Only checks for a row; no field of this object changes.
	 */
	public boolean existsById(int codigo) {
		QueryBuilder q = new QueryBuilder();
		SqlExecutor exec = new SqlExecutor(getConexao());
		boolean found = false;
		if (exec.executeSqlLogged(q.queryCompanyDetails(codigo), false)) {
			found = exec.nextRow();
			exec.closeStatement();
		}
		return found;
	}

	// Lê o CNPJ (cgce_emp) e o tipo de inscrição (tins_emp = 1 para CNPJ).
	private boolean readDocumento() {
		QueryBuilder q = new QueryBuilder();
		SqlExecutor exec = new SqlExecutor(getConexao());
		boolean found = false;
		if (exec.executeSqlLogged(q.queryCgceAndTins(getCodigo()), false)) {
			if (exec.nextRow()) {
				cgce = exec.getStringValue(1);
				tins = exec.getIntValue(2);
				// At least 12 characters are required because the matriz/filial tests read
				// characters 8 to 11.
				found = cgce != null && cgce.length() >= 12;
			}
			exec.closeStatement();
		}
		return found;
	}

	public boolean isFilial() {
		// Example: cgce "99999999000299" with tins 1 gives "0002" at positions 8 to 11, so filial;
		// "99999999000199" gives "0001", so matriz.
		return readDocumento() && tins == 1 && !cgce.substring(8, 12).equals("0001");
	}

	public boolean isMatriz() {
		return readDocumento() && tins == 1 && cgce.substring(8, 12).equals("0001");
	}

	// Matriz da filial (mesma raiz do CNPJ, final 0001).
	public Empresa findByDocumento() {
		// Uses the cgce held now; only the first company returned is kept.
		Vector<Empresa> v = findAll(new QueryBuilder().queryHeadOfficeByCgce(cgce));
		if (v.size() == 0)
			return null;
		return v.get(0);
	}

	// Filiais da matriz (mesma raiz do CNPJ).
	public Vector<Empresa> findAllByDocumento() {
		return findAll(new QueryBuilder().queryBranchesByCgce(cgce));
	}

	// Empresa que recebe os lançamentos contábeis desta.
	public Empresa findPostingCompany() {
		return findRelated(new QueryBuilder().queryPostingCompany(getCodigo()));
	}

	// Empresa cujo plano de contas esta utiliza.
	public Empresa findChartAccountCompany() {
		return findRelated(new QueryBuilder().queryChartAccountCompany(getCodigo()));
	}

	// Empresa cujos históricos esta utiliza.
	public Empresa findHistoryCompany() {
		return findRelated(new QueryBuilder().queryHistoryCompany(getCodigo()));
	}

	// Empresa cujos eventos da folha esta utiliza.
	public Empresa findEventCompany() {
		return findRelated(new QueryBuilder().queryEventCompany(getCodigo()));
	}

	// Restrição de fechamento: período de lançamentos definido nos parâmetros contábeis.
	public boolean hasClosingRestriction() {
		SqlExecutor exec = new SqlExecutor(getConexao());
		boolean restricted = false;
		if (exec.executeSqlLogged(new QueryBuilder().queryAccountParams(getCodigo()), false)) {
			if (exec.nextRow())
				restricted = exec.getObjectValue(1) != null || exec.getObjectValue(2) != null;
			exec.closeStatement();
		}
		return restricted;
	}

	private Empresa findRelated(String sql) {
		Vector<Empresa> v = findAll(sql);
		// A first code of 0 counts as no related company, the same as an empty result.
		if (v.size() == 0 || v.get(0).getCodigo() == 0)
			return null;
		return v.get(0);
	}

	private Vector<Empresa> findAll(String sql) {
		Vector<Empresa> empresas = new Vector<Empresa>();
		Vector<Integer> codigos = new Vector<Integer>();
		SqlExecutor exec = new SqlExecutor(getConexao());
		// Codes are collected and the statement closed before any company is loaded, so each
		// loadCompany query runs after this one is finished.
		if (exec.executeSqlLogged(sql, false)) {
			while (exec.nextRow())
				codigos.add(exec.getIntValue(1));
			exec.closeStatement();
		}
		for (int i = 0; i < codigos.size(); i++) {
			Empresa empresa = new Empresa();
			empresa.setConexao(getConexao());
			// A company whose row is not found is still added, with its code set and an empty
			// name; result order follows the query's rows.
			empresa.loadCompany(codigos.get(i));
			empresas.add(empresa);
		}
		return empresas;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public Conexao getConexao() {
		return conexao;
	}

	public void setConexao(Conexao conexao) {
		this.conexao = conexao;
	}
}
