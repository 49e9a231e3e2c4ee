/*
 * Builds SQL text for one TableRef from exported row values. It produces the insert prefix with
 * its column list, the values part, a primary-key DELETE, and select, min, max and count queries.
 * formatValue turns each exported field into an SQL literal. For binary columns it stages the
 * bytes in a connection variable created through SqlExecutor and records its name in
 * pendingVariables. Callers build and run the insert, then call dropVariables before the next row
 * creates the same per-column variable names again.
 */
package prileren;

import java.util.Vector;

public class SqlBuilder {

	private TableRef table;
	/**
	 * Names of the variables formatValue created for the current row; replaced by an empty list in
	 * dropVariables.
	 */
	private Vector<String> pendingVariables;

	public SqlBuilder(TableRef tb) {
		super();
		this.setTable(tb);
		this.setPendingVariables(new Vector<String>());
	}

	/**
	 * Leaves table and pendingVariables null, so an instance made this way suits only builders
	 * that take all their inputs as arguments, such as the min, max, count and select queries.
	 */
	public SqlBuilder() {

	}

	/**
	 * Drops each pending variable with its own statement through a new SqlExecutor on the shared
	 * connection.
	 */
	public void dropVariables() {
		SqlExecutor ex = new SqlExecutor(ExpImpMain.getConnection());
		for (int i = 0; i < this.getPendingVariables().size(); i++) {
			String buffer = "DROP VARIABLE " + this.getPendingVariables().get(i);
			ex.executeSql(buffer);
		}
		this.setPendingVariables(new Vector<String>());
	}

	/**
	 * The name is placed between single quotes exactly as given.
	 */
	public String rowCountQuery(String tableName) {
		String buffer = "select count from sys.systable where table_name = '" + tableName + "'";
		return buffer;
	}

	public String companyListQuery() {
		String buffer = "select codi_emp, nome_emp from bethadba.geempre order by codi_emp";
		return buffer;
	}

	public String maxQuery(String table, String pk) {
		return maxQueryWhere(table, pk, 0);
	}

	/**
	 * For table t, key id and codi_emp 5 this gives select max(id) from t where id < 5; zero or a
	 * negative value leaves the query unfiltered. minQueryWhere mirrors it with min and >.
	 */
	public String maxQueryWhere(String table, String pk, int codi_emp) {
		String buffer = "select max(" + pk + ") from " + table;
		if (codi_emp > 0) {
			buffer = buffer + " where " + pk + " < " + codi_emp;
		}
		return buffer;
	}

	public String minQuery(String table, String pk) {
		return minQueryWhere(table, pk, 0);
	}

	public String minQueryWhere(String table, String pk, int codi_emp) {
		String buffer = "select min(" + pk + ") from " + table;
		if (codi_emp > 0) {
			buffer = buffer + " where " + pk + " > " + codi_emp;
		}
		return buffer;
	}

	/**
	 * Returns two statements to run in order: the first creates the integer variable named by the
	 * rule's operand, and the second sets it to the integer conversion of sql.
	 */
	public Vector<String> declareVariable(ExportRule pr, String sql) {
		Vector<String> ret = new Vector<String>();
		String buffer = "create variable " + pr.getOperand() + " integer ";
		ret.add(buffer);

		buffer = "set " + pr.getOperand() + " = convert( integer, " + sql + ")";
		ret.add(buffer);

		return ret;
	}

	public String columnList() {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		for (i = 0; i < this.getTable().getColumns().size(); i++) {
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append(this.getTable().getColumns().get(i).getName());
		}
		return buffer.toString();
	}

	/**
	 * Appends the table's data order only when it is not empty.
	 */
	public String orderBy(String pbuffer) {
		String buffer = pbuffer;
		String clausula = this.getTable().getDataOrder();
		if (!clausula.equals("")) {
			buffer = buffer + " order by " + clausula;
		}
		return buffer;
	}

	/**
	 * Adds one condition per column of td, joined with and. Each column's position is looked up by
	 * name in td's table and the value at that position is used, so td may list a subset of
	 * columns in any order.
	 */
	public String buildWhereByIndex(String pbuffer, String[] values, TableDefinition td) {
		int column_index = 0;
		String buffer = pbuffer;
		String clausula_where = " where ";
		for (int i = 0; i < td.getColumns().size(); i++) {
			ColumnInfo column = td.getColumns().get(i);
			String coluna = column.getName();
			column_index = td.getTable().indexOfColumn(column.getName());

			if (!clausula_where.equalsIgnoreCase(" where ")) {
				clausula_where = clausula_where + " and ";
			}
			clausula_where = clausula_where + coluna + "="
					+ this.formatValue(values[column_index], column);
		}
		buffer = buffer + clausula_where;
		return buffer;
	}

	/**
	 * Uses only primary-key columns, each reading values[i] at that column's own position. Numeric
	 * keys a and c at positions 0 and 2, with values 7, x, 9, give " where a=7 and c=9". With no
	 * key column the text ends in " where ".
	 */
	public String buildWhereFromKeys(String pbuffer, String[] values) {
		String buffer = pbuffer;
		String clausula_where = " where ";
		for (int i = 0; i < this.getTable().getColumns().size(); i++) {
			if (this.getTable().getColumns().get(i).isPrimaryKey()) {
				if (!clausula_where.equalsIgnoreCase(" where ")) {
					clausula_where = clausula_where + " and ";
				}
				String coluna = this.getTable().getColumns().get(i).getName();
				ColumnInfo column = this.getTable().getColumns().get(i);
				clausula_where = clausula_where + coluna + "="
						+ formatValue(values[i], column);
			}
		}
		buffer = buffer + clausula_where;
		return buffer;
	}

	public String deleteStatement() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete from ");
		buffer.append(this.getTable().getQualifiedName());
		return buffer.toString();
	}

	// encapsula a criação do SQL de inserção de registros
	public String insertStatement() {
		// Produces insert into <qualified name>(c1,c2,...) with no trailing space;
		// buildInsertValues appends values( directly after it.
		StringBuffer buffer = new StringBuffer();
		buffer.append("insert into ");
		buffer.append(this.getTable().getQualifiedName());
		buffer.append("(" + columnList() + ")");
		return buffer.toString();
	}

	public String selectStatement(String table, String[] pcolunas) {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		String colunas = "";
		String consulta = "select ";
		for (i = 0; i < pcolunas.length; i++) {
			if (i > 0) {
				colunas = colunas + ", ";
			}
			colunas = colunas + pcolunas[i];
		}
		consulta = consulta + colunas + " from " + table;
		return consulta;
	}

	public String formatValue(String valor, ColumnInfo ci) {
		StringBuffer buffer = new StringBuffer();
		StringBuffer buffer2 = new StringBuffer();
		SqlExecutor exc = new SqlExecutor(ExpImpMain.getConnection());
		
		int max_bin_chars = 1024;
		int bin_valor_index = 0;
		String varbin_name = "";
		// '#' representa valor nulo
		if ("#".equals(valor)) {
			// The null marker is handled before the type switch, so no filter rule is applied to
			// it.
			buffer.append("null");
		} else {
			switch (ci.getType()) {
			case java.sql.Types.BINARY:
				varbin_name = "varbin_" + ci.getName();

				// cria a variável que recebe o valor binário em partes
				exc.executeSql("CREATE VARIABLE " + varbin_name + " LONG BINARY");

				// Each two-character pair becomes a four-character \xHH escape, so a chunk is
				// flushed at 1024 characters, which is 256 bytes. A trailing odd character is
				// dropped because the loop needs two. For 0AFF, the final set appends \x0A\xFF.
				for (int i = 0; i <= valor.length() - 2; i = i + 2) {
					buffer2.append("\\x" + valor.substring(i, i + 2));
					if (buffer2.length() >= max_bin_chars) {
						exc.executeSql("set " + varbin_name + "=" + varbin_name + "||'" + escapeLiteral(buffer2.toString()) + "'");
						buffer2 = new StringBuffer();
					}
				}

				// Flushes the remainder; an empty value creates the variable but appends nothing.
				if (buffer2.length() > 0) {
					exc.executeSql("set " + varbin_name + "=" + varbin_name + "||'" + escapeLiteral(buffer2.toString()) + "'");
				}

				// The statement receives the variable name, not the bytes, and the name is
				// recorded for dropVariables.
				getPendingVariables().add(varbin_name);
				buffer.append(varbin_name);
				break;
			case java.sql.Types.NUMERIC:
			case java.sql.Types.INTEGER:
				// The text goes in unquoted only when it matches a decimal or exponent literal
				// such as -1.5e3; anything else, including an empty string, is quoted.
				if (isNumericLiteral(valor)) {
					buffer.append(valor);
				} else {
					buffer.append("'" + escapeLiteral(valor) + "'");
				}
				break;

			default:
				// Embedded single quotes are doubled, so O'Neil becomes 'O''Neil'.
				buffer.append("'" + escapeLiteral(valor) + "'");
				break;
			}
			// caso exista alguma regra aplicada neste campo
			// então processa o filtro e altera as variaveis
			// do sql gerado
			ExportRule pr = ci.getFilterRule();
			// A column filter rule may rewrite the already formatted expression.
			if (pr != null) {
				buffer = pr.buildExpression(buffer.toString(), ci);
			}
		}
		return buffer.toString();
	}

	private static String escapeLiteral(String valor) {
		return valor == null ? "" : valor.replace("'", "''");
	}

	private static boolean isNumericLiteral(String valor) {
		return valor != null
				&& valor.trim().matches("[-+]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([eE][-+]?[0-9]+)?");
	}

	/**
	 * Values are matched to columns by position, and a missing trailing value is formatted as an
	 * empty string. A primary-key value of exactly 0 on a column with a filter rule abandons the
	 * row and returns an empty string, which importTable treats as nothing to run.
	 */
	public String buildInsertValues(String insertSql, String[] pcolunas) {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		buffer.append(insertSql);
		buffer.append("values(");

		for (i = 0; i < this.getTable().getColumns().size(); i++) {
			boolean ispk = this.getTable().getColumns().get(i).isPrimaryKey();
			if (i > 0) {
				buffer.append(",");
			}
			String valor = "";
			if (i < pcolunas.length) {
				valor = pcolunas[i];
			}

			if (ispk) {
				if (valor.equalsIgnoreCase("0") && this.getTable().getColumns().get(i).getFilterRule() != null) {
					return "";
				}
			}
			buffer.append(formatValue(valor, this.getTable().getColumns().get(i)));
		}
		buffer.append(");");
		return buffer.toString();
	}

	/**
	 * @return Returns the table.
	 */
	public TableRef getTable() {
		return table;
	}

	/**
	 * @param table
	 *            The table to set.
	 */
	public void setTable(TableRef table) {
		this.table = table;
	}

	public Vector<String> getPendingVariables() {
		return pendingVariables;
	}

	public void setPendingVariables(Vector<String> pendingVariables) {
		this.pendingVariables = pendingVariables;
	}

}
