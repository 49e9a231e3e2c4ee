/*
 * Opens a database connection through the JDBC-ODBC URL for a DSN, with auto-commit off unless
 * asked, and wraps it in a dynamic proxy that records each Statement the connection hands out.
 * Commit, rollback, close and the database-path query all go through that wrapped connection.
 * isRunning and stop act on the last recorded statement only, so a statement created later
 * replaces the one they would cancel. Each int-returning method gives 1 on success, or prints the
 * error and gives -1.
 */
package dominio.banco;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

// Conexão com o banco de dados pelo DSN ODBC; guarda o último comando criado para poder cancelá-lo.
public class Conexao {
	private Connection jdbc;
	private Statement current;

	public Conexao() {
	}

	public int connect(String dsn) {
		return connect(dsn, false);
	}

	public int connect(String dsn, boolean autoCommit) {
		try {
			Connection c = DriverManager.getConnection("jdbc:odbc:" + dsn);
			c.setAutoCommit(autoCommit);
			// Storing the proxy and not the raw connection is what makes every statement created
			// later, including those by callers of getJdbcConnection, land in current.
			jdbc = track(c);
		} catch (SQLException e) {
			System.out.println("Erro conectando ao banco de dados: " + e.getMessage());
			return -1;
		}
		return 1;
	}

	private Connection track(final Connection c) {
		return (Connection) Proxy.newProxyInstance(Conexao.class.getClassLoader(),
				new Class<?>[] { Connection.class }, new InvocationHandler() {
					// Every call on the connection passes here; the reflective wrapper exception
					// is unwrapped so callers get the original SQLException, not
					// InvocationTargetException.
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						Object r;
						try {
							r = m.invoke(c, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						// Any method whose result is a Statement, such as createStatement or
						// prepareStatement, replaces the recorded one.
						if (r instanceof Statement)
							current = (Statement) r;
						return r;
					}
				});
	}

	public boolean isConnected() {
		try {
			return jdbc != null && !jdbc.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	public int close() {
		try {
			jdbc.close();
		} catch (SQLException e) {
			System.out.println("Erro fechando conexão: " + e.getMessage());
			return -1;
		}
		return 1;
	}

	public int commit() {
		try {
			jdbc.commit();
		} catch (SQLException e) {
			System.out.println("Erro executando commit: " + e.getMessage());
			return -1;
		}
		return 1;
	}

	public int rollback() {
		try {
			jdbc.rollback();
		} catch (SQLException e) {
			System.out.println("Erro executando rollback: " + e.getMessage());
			return -1;
		}
		return 1;
	}

	public Connection getJdbcConnection() {
		return jdbc;
	}

	public boolean isRunning() {
		// Read once into a local so the null test and isClosed look at the same statement even if
		// current is replaced meanwhile.
		Statement s = current;
		try {
			return s != null && !s.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	public int stop() {
		Statement s = current;
		try {
			if (s != null && !s.isClosed())
				s.cancel();
		} catch (SQLException e) {
			System.out.println("Erro cancelando comando: " + e.getMessage());
			return -1;
		}
		return 1;
	}

	public String getDatabasePath() {
		String path = "";
		try {
			// This statement also passes through the proxy, so it becomes current; path stays ""
			// when no row comes back or the query fails.
			Statement st = jdbc.createStatement();
			ResultSet rs = st.executeQuery("select db_property('File')");
			if (rs.next())
				path = rs.getString(1);
			st.close();
		} catch (SQLException e) {
			System.out.println("Erro lendo o arquivo do banco de dados: " + e.getMessage());
		}
		return path;
	}
}
