// Stand-in for two SQL Anywhere routines on H2 (aliases made by stubs/sql/catalog.sql):
// the procedure DSDBA.PC_FOSTATUS_ADD and the function db_property('File').
package stubs;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlAnywhere {

	// CALL DSDBA.PC_FOSTATUS_ADD('NO-TRIGGER', 'SIM'|'NAO'): records the flag in dsdba.fostatus
	public static void fostatusAdd(Connection con, String flag, String valor) throws SQLException {
		try (PreparedStatement del = con.prepareStatement("delete from dsdba.fostatus where flag = ?");
				PreparedStatement ins = con.prepareStatement("insert into dsdba.fostatus(flag, valor) values(?, ?)")) {
			del.setString(1, flag);
			del.executeUpdate();
			ins.setString(1, flag);
			ins.setString(2, valor);
			ins.executeUpdate();
		}
	}

	// db_property('File'): the absolute path of the database file; other properties are null
	public static String dbProperty(Connection con, String name) throws SQLException {
		// Unlike SQL Anywhere, which also returns other properties such as PageSize, this stub
		// returns null for any name but File.
		if (!"File".equalsIgnoreCase(name)) {
			return null;
		}
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select database_path()")) {
			rs.next();
			return rs.getString(1) == null ? null : new File(rs.getString(1) + ".mv.db").getAbsolutePath();
		}
	}
}
