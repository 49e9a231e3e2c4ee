/*
 * Runs SQL text on a Conexao's JDBC connection and keeps the outcome of the last statement for
 * later reads. executeAndLog is the single execution path behind the three execute methods. A
 * query leaves its statement open and stores the result set and column count for nextRow and the
 * typed getters. An update stores its count and closes the statement at once. Failures become
 * SqlError records for the shared error log, and the getters print any SQLException and return a
 * default value instead of throwing.
 */
package prileren;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

import dominio.banco.Conexao;
import dominio.licenca.AppPaths.AppSession;
import dominio.utilitarios.TextFile;
import app.wizard.TransferFrame;

public class SqlExecutor {

	private ResultSet resultSet;
	private Conexao connection;
	private Statement statement;
	private long updateCount;
	private int columnCount;

	public SqlExecutor(Conexao con) {
		super();
		this.setConnection(con);
	}

	public void closeStatement() {
		try {
			if (this.statement != null)
				this.statement.close();
		} catch (SQLException e) {
			System.out.println("Erro fechando statement: " + e.getMessage());
		}
	}

	public void closeResultSet() {
		try {
			this.getResultSet().close();
		} catch (SQLException e) {
			System.out.println("Erro fechando statement: " + e.getMessage());
		}
	}

	public boolean executeSql(String sql) {
		return executeAndLog(sql, 0, true);
	}

	public boolean executeSqlAtLine(String sql, int line) {
		return executeAndLog(sql, line, true);
	}

	public boolean executeSqlLogged(String sql, boolean log) {
		return executeAndLog(sql, 0, log);
	}

	/**
	 * Only error code -100 ends the process, with exit status 1. The dialog appears only in launch
	 * modes 1 and 3, and the message is printed in every mode.
	 */
	public void exitIfDisconnected(SQLException e) {
		if (e.getErrorCode() == -100) {
			String msg = "O Banco de dados não está conectado.";
			if (AppSession.getLaunchMode() == 1
					|| AppSession.getLaunchMode() == 3) {
				JOptionPane.showMessageDialog(TransferFrame.instance, msg,
						"Atenção", JOptionPane.WARNING_MESSAGE);
			}
			System.out.println(msg);
			System.exit(1);
		}
	}

	/**
	 * Returns true whenever the statement ran, whatever its kind, and false after any
	 * SQLException. The statement field is shared, so a later call replaces a result set that is
	 * still being read.
	 */
	public boolean executeAndLog(String sql, int line, boolean log) {
		boolean boo = false;
		TextFile fs = new TextFile();
		try {
			this.statement = this.connection.getJdbcConnection().createStatement();
			boo = this.statement.execute(sql);
			// A result set keeps its statement open, because closing a JDBC statement also closes
			// the result set the getters read.
			if (boo) {
				setResultSet(this.statement.getResultSet());
				this.setColumnCount(getResultSet().getMetaData().getColumnCount());
			} else {
				setUpdateCount(this.statement.getUpdateCount());
				this.closeStatement();
			}
			// A successful statement is written to the command log, followed by a go line, only
			// when both scripting and log are on.
			if (AppSession.isScriptEnabled()) {
				if (log) {
					fs.writeText(ExpImpMain.getCommandLogPath(), sql + "\r\ngo\r\n");
				}
			}

			boo = true;
		} catch (SQLException e) {
			// The disconnect check comes first, so a lost connection exits before any error is
			// recorded.
			this.exitIfDisconnected(e);
			if (log) {
				SqlError err = new SqlError();
				err.setSqlState(e.getSQLState());
				err.setNativeError(e.getErrorCode());
				err.setMessage(e.getMessage());
				err.setCommand(sql);
				// The line number becomes the error code, which importTable compares with its data
				// line numbers on retry passes.
				err.setCode(line);
				ExpImpMain.getErrorLog().handleError(err);
				if (AppSession.isScriptEnabled()) {
					fs.writeText(ExpImpMain.getCommandLogPath(), "%%Erro-> " + sql + "\r\ngo\r\n");
				}
			}
			this.closeStatement();
			boo = false;
		}
		return boo;
	}

	/**
	 * Returns false both past the last row and when next fails.
	 */
	public boolean nextRow() {
		boolean ok = false;
		try {
			ok = getResultSet().next();
		} catch (SQLException e) {
			System.out.println("Erro executando next: " + e.getMessage());
		}
		return ok;
	}

	/**
	 * An SQL NULL gives an empty string, and so does an error.
	 */
	public String getObjectAsString(int coluna) {
		String ret = "";
		try {
			Object value = this.getResultSet().getObject(coluna);
			if (value != null)
				ret = value.toString();
		} catch (SQLException e) {
			System.out.println("Erro executando getValue(): " + e.getMessage());
		}
		return ret;
	}

	/**
	 * On error this returns a new plain Object rather than null; an SQL NULL still returns null.
	 */
	public Object getObjectValue(int coluna) {
		Object ret = new Object();
		try {
			ret = this.getResultSet().getObject(coluna);
		} catch (SQLException e) {
			System.out.println("Erro executando getValue(): " + e.getMessage());
		}
		return ret;
	}

	public Object getObjectValueByName(String coluna) {
		Object ret = new Object();
		try {
			ret = this.getResultSet().getObject(coluna);
		} catch (SQLException e) {
			System.out
					.println("Erro executando getObject()"
							+ ", Coluna: " + coluna + " mensagem: "
							+ e.getMessage());
		}
		return ret;
	}

	public InputStream getBinaryStream(String coluna) {
		InputStream ret = null;
		try {
			ret = this.getResultSet().getBinaryStream(coluna);
		} catch (SQLException e) {
			System.out.println("Erro executando getValue(): " + e.getMessage());
		}
		return ret;
	}

	/**
	 * Unlike getObjectAsString, an SQL NULL returns null here, while an error returns an empty
	 * string.
	 */
	public String getStringValue(int coluna) {
		String ret = "";
		try {
			ret = this.getResultSet().getString(coluna);
		} catch (SQLException e) {
			System.out.println("Erro executando getString(): " + e.getMessage());
		}
		return ret;
	}

	public String getStringValueByName(String coluna) {
		String ret = "";
		try {
			ret = this.getResultSet().getString(coluna);
		} catch (SQLException e) {
			System.out.println("Erro executando getString(): " + e.getMessage());
		}
		return ret;
	}

	/**
	 * getInt yields 0 for an SQL NULL, and an error also yields 0, so the two cases look the same
	 * to the caller.
	 */
	public int getIntValueByName(String coluna) {
		int ret = 0;
		try {
			ret = this.getResultSet().getInt(coluna);
		} catch (SQLException e) {
			System.out.println("Erro executando getInt(): " + e.getMessage());
		}
		return ret;
	}

	public int getIntValue(int coluna) {
		int ret = 0;
		try {
			ret = this.getResultSet().getInt(coluna);
		} catch (SQLException e) {
			System.out.println("Erro executando getInt(): " + e.getMessage());
		}
		return ret;
	}

	public long getLongValue(int coluna) {
		long ret = 0;
		try {
			ret = this.getResultSet().getLong(coluna);
		} catch (SQLException e) {
			System.out.println("Erro executando getLong(): " + e.getMessage());
		}
		return ret;
	}

	/**
	 * @return Returns the resultSet.
	 */
	public ResultSet getResultSet() {
		return resultSet;
	}

	/**
	 * @param resultSet
	 *            The resultSet to set.
	 */
	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	/**
	 * @return Returns the connection.
	 */
	public Conexao getConnection() {
		return connection;
	}

	/**
	 * @param con
	 *            The connection to set.
	 */
	public void setConnection(Conexao con) {
		this.connection = con;
	}

	public long getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(long updateCount) {
		this.updateCount = updateCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

}
