/*
 * Reads schema metadata from the catalog of a SQL Anywhere-style database through the connection
 * it is given. It lists base tables for an owner, reads each table's columns in column order, and
 * reads foreign keys for a fixed owner. loadExcludedColumns must run before readColumns so that
 * columns marked in the configuration as not exported are left out. Table and column reads return
 * null on a SQL error, but the foreign key read returns whatever it collected.
 */
package prileren;

import dominio.banco.Conexao;
import dominio.licenca.AppPaths;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class SchemaReader {
    private Conexao connection;
    /**
     * Each list is named by a qualified table and holds the lowercase names of columns that are
     * not exported.
     */
    private java.util.Vector<NamedList> excludedColumns;

    public SchemaReader(Conexao c) {
        setConnection(c);
    }

    /**Obtem uma tabela com as colunas (VECTOR) que recebe o nome da tabela como parametro*/
    public Vector<ColumnInfo> readColumns(TableRef tab) {
        ColumnInfo a;
        Statement st;
        String consul;
        Vector<ColumnInfo> r;
        ResultSet rs;
        boolean isExcl;

        r = new Vector<ColumnInfo>();
        try {

            st = getConnection().getJdbcConnection().createStatement();
            // The owner and table name are put into the SQL text with each single quote doubled,
            // so names that contain quotes still form valid literals.
            consul =
                    "select cols.cname as cname, " +
                    "cols.coltype as coltype, " +
                    "cols.nulls as nulls, " +
                    "cols.length as length, " +
                    "cols.syslength as syslength, " +
                    "cols.in_primary_key as in_primary_key, " +
                    "tabcol.[compressed] as compress " +
                    "from sys.sysuserperm as usu " +
                    "inner join sys.systable as tabs on (usu.user_id = tabs.creator) " +
                    "inner join sys.systabcol as tabcol on (tabcol.table_id = tabs.table_id) " +
                    "inner join sys.syscolumns as cols on (cols.creator = usu.user_name and " +
                    "cols.cname = tabcol.column_name and " +
                    "cols.tname = tabs.table_name) " +
                    "where usu.user_name = '" + tab.getOwner().replace("'", "''") + "' " +
                    "and tabs.table_name = '" + tab.getName().replace("'", "''") + "' " +
                    "order by cols.colno ";
            rs    = st.executeQuery(consul);
            while (rs.next()) {
                a = new ColumnInfo();
                String colName = rs.getString("cname");
                // Excluded columns are skipped entirely, so the returned vector holds only
                // exported columns, still in column order.
                isExcl = isExcluded(tab.getOwner()+"."+tab.getName(), colName);
                if( isExcl == false){
                    a.setName(colName);
                    a.setDataType(rs.getString("coltype"));
                    a.setType(SqlTypeMapper.jdbcTypeOf(a.getDataType()));
                    // Size comes from the length column and scale from syslength. Both are parsed
                    // from text, and the Y/N flags are compared case-insensitively.
                    a.setSize(Integer.parseInt(rs.getString("length")));
                    a.setScale(Integer.parseInt(rs.getString("syslength")));
                    a.setPrimaryKey(("Y".equalsIgnoreCase(rs.getString("in_primary_key"))));
                    a.setNullable("Y".equalsIgnoreCase(rs.getString("nulls")));
                    a.setCompressed(rs.getBoolean("compress"));

                    r.addElement(a);
                  }
            }
            st.close();
        } catch (SQLException e) {
            System.out.println("Erro obtendo dados das colunas");
            e.printStackTrace();
            // On a SQL error the partial result is dropped and null is returned, so callers must
            // check for null.
            r = null;
        }

        return r;
    }

    /**Obtem as tabelas base (VECTOR) do usuario informado.*/
    public Vector<TableRef> readTables(String owner) {
        TableRef a;
        Statement st;
        String consul;
        Vector<TableRef> r;
        ResultSet rs;

        r = new Vector<TableRef>();
        try {
            st = getConnection().getJdbcConnection().createStatement();
            // Only tables whose type is base are listed, ordered by table id.
            consul =
                " SELECT user_name, table_name  from systable, sysuserperm  "+
                "where user_id=creator and  user_name = '"+owner.replace("'", "''")+"' "+
                    " and table_type = 'base' "+
                " order by table_id ";
            rs    = st.executeQuery(consul);
            while (rs.next()) {
                a = new TableRef(rs.getString("user_name"),rs.getString("table_name"));
                r.addElement(a);
            }
            st.close();
        } catch (SQLException e) {
            System.out.println("Erro obtendo dados das tabelas");
            e.printStackTrace();
            r = null;
        }

        return r;
    }


    /**Obtem todas as chaves estrangeiras do usuário bethadba.*/
    public Vector<ForeignKey> readForeignKeys() {
        String consul;
        Vector<ForeignKey> r;
        Statement st;
        ResultSet rs;

        r    = new Vector<ForeignKey>();
        // All four names are lowercased, and the rows are sorted by parent owner, parent table,
        // child owner, then child table. The role and the comma-separated column text go to
        // ForeignKey, which lowercases the role and parses the columns.
        consul =
            "select lower(foreign_creator ), lower(foreign_tname)," +
            "        lower(primary_creator ), lower(primary_tname)," +
            "        role, columns " +
            "  from sys.sysforeignkeys" +
            " where foreign_creator = 'bethadba'"+
            " order by 3,4,1,2";

            try {
                st = getConnection().getJdbcConnection().createStatement();
                rs = st.executeQuery(consul);
                while (rs.next()) {
                    TableRef a = new TableRef(rs.getString(1), rs.getString(2));
                    TableRef b = new TableRef(rs.getString(3), rs.getString(4));
                    ForeignKey c = new ForeignKey();
                    c.setForeignTable(a);
                    c.setPrimaryTable(b);
                    c.setRole(rs.getString(5));
                    c.parseColumns(rs.getString(6));
                    r.addElement(c);
                }
                st.close();
            } catch (Exception e) {
                // Any exception is printed, and the keys read before it are still returned.
                System.out.print(e);
            }
            return r;
    }

    public Conexao getConnection()  { return connection; }
    public void setConnection(Conexao a_) { connection = a_; }

    /**
     * Replaces the exclusion lists with the ones read from the session's configuration path. If
     * reading fails, the message is printed and the earlier lists, possibly none, stay in place.
     */
    public void loadExcludedColumns() {
        prileren.ExportConfigReader cfg;

        cfg = new prileren.ExportConfigReader();

        try {
            excludedColumns = cfg.readNotExportColumns(AppPaths.AppSession.getConfigPath());
        } catch (Exception e) {System.out.println("carregaColunasNaoExportar -> " + e.getMessage());}
    }

    /**Informa se a coluna especificada está marcada como "não exportar" na tabela informada.*/
    private Boolean isExcluded(String tableName, String columnName) {
        Boolean result = false;

        try {
            for (NamedList p : excludedColumns) {
                if (p.getName().equalsIgnoreCase(tableName)) {
                    result = p.getItems().contains(columnName.toLowerCase());
                }
            }
        } catch (Exception e) { System.out.println(e); }

        return result;
    }
} // fim classe
