/*
 * Represents one database table by a lowercased owner and name. It holds the table's ordered
 * column descriptions, extra values, a data order string, and counters for the row and file
 * position being processed. It builds SELECT text from the columns, finds columns by name, writes
 * itself as XML, and resolves the paths of its export and XML files. maxValueBelow and
 * countAllRows run queries through the shared ExpImpMain connection and return 0 when they get no
 * result.
 */
package prileren;

import dominio.licenca.AppPaths;
import dominio.utilitarios.Xml;

import java.util.Vector;

@SuppressWarnings("unused")
public class TableRef {
    private String owner; // nome do usuário que "dono" da tabela
    private String name;  // nome da tabela
    private Vector<ColumnInfo> columns;  // lista de colunas, na ordem em que elas estão na tabela
    private java.util.Vector<String> extras;  // valores extras relacionados a esta tabela
    private String dataOrder;
    private long recordIndex; // indice do registro que esta sendo processado
    private long totalRows; // total de registro a ser processado
    private long byteOffset; // posicao no arquivo da linha a ser processada
    private long fileSize; // tamanho do arquivo que está sendo lido
    private Vector<ImportParams> constraints; // configurações específicas para IMPORTAÇÃO da tabela

    /**
     * Both constructors start with empty columns and extras and an empty data order. Constraints
     * stay null until they are set.
     */
    public TableRef(String owner, String nome)
    {setColumns(new Vector<ColumnInfo>());setName(nome);setOwner(owner);setExtras(new Vector<String>());setDataOrder("");}

    /**
     * The name is split on the dot, so "o.t" gives owner o and table t.
     */
    public TableRef(String nomeCompleto)
    {setColumns(new Vector<ColumnInfo>());parseName(nomeCompleto);setExtras(new Vector<String>());setDataOrder("");}

    public String getOwner()
        { return owner; }

    /**
     * Owner and name are always stored lowercased, so the qualified name and the file paths built
     * from it are lowercase.
     */
    public void setOwner(String a_)
        { owner = a_.toLowerCase(); }

    public String getName()
        { return name; }

    public void setName(String a_)
        { name = a_.toLowerCase(); }

    public String getQualifiedName()
        { return getOwner()+'.'+getName(); }

    public Vector<ColumnInfo> getColumns()
        { return columns; }

    public void setColumns(Vector<ColumnInfo> a_)
        { columns = a_; }

    public String toXml(int level)
    {
        StringBuffer res = new StringBuffer("");
        String head = Xml.attributesToString(new String[][]{{"criador",getOwner()},{"nome",getName()}});
        if (getColumns()!=null)
        for (int i=0;i<getColumns().size(); i++)
            res.append(getColumns().get(i).toXml(level+1));
        return Xml.indentedElement(level, "tabela", head, res.toString());
    }

    /**retorna um comando em sql para obter os valores da tabela
     * parâmetros
     *      onlyKeys : somente as colunas que são chaves primás serão incluídas
     *      onlyColumn : se informada, apenas esta coluna será retornada
     */
    public String selectSql(boolean onlyKeys, String onlyColumn) {
        ColumnInfo a;
        StringBuffer res = new StringBuffer("");
        boolean hasPrevious = false;

        res.append("select "); // qulquer complemento deve ser atrelado aqui
        for (int i = 0; i < getColumns().size(); i++) {
            a = getColumns().get(i);
            if ((!onlyKeys || a.isPrimaryKey()) && (onlyColumn.equals("") || a.getName().equalsIgnoreCase(onlyColumn))) {
                if (i > 0 && hasPrevious)
                    res.append(",");
                res.append(a.getName());
                hasPrevious = true;
            }
        }
        res.append(" from " + getQualifiedName());
        return res.toString();
    }

    public String selectSql(boolean onlyKeys)
        { return selectSql(onlyKeys, ""); }

    public String selectSqlAll()
    { return selectSql(false,""); }

    /**
     * Owner and name are both compared without regard to case.
     */
    public boolean sameAs(TableRef t2)
    { return this.getOwner().equalsIgnoreCase(t2.getOwner()) && this.getName().equalsIgnoreCase(t2.getName()); }

    /**
     * Returns the first column whose name matches case-insensitively, or null if none matches or
     * no columns are set.
     */
    public ColumnInfo findColumn(String nome) {
        ColumnInfo res;

        res = null;
        if (getColumns()!=null)
            for (int i=0; i<getColumns().size(); i++)
                if (getColumns().get(i).getName().equalsIgnoreCase(nome)) {
                    res = getColumns().get(i);
                    break;
                }
        return res;
    }

    public void parseName(String a_) {
        // Only a name with exactly one dot is accepted. Any other form leaves owner and name
        // unchanged.
        String[] x = a_.split("\\.");
        if (x.length==2) {
            this.setOwner(x[0]);
            this.setName(x[1]);
            return;
        }
    }

    public String exportFilePath() {
        // The relative path uses backslash separators and is resolved against the session's
        // directories.
        return AppPaths.AppSession.resolvePath("exporta\\" + getQualifiedName() + ".txt");
    }

    public String xmlFilePath() {
        return AppPaths.AppSession.resolvePath("exporta\\ctrl\\XmlTabelas\\" + getQualifiedName() + ".xml");
    }

    public java.util.Vector<String> getExtras()                  { return extras; }

    public void setExtras(java.util.Vector<String> i)   { extras = i; }


    /**
     * retorna o indice ordinal da coluna, com base no nome da coluna, ou -1 se a coluna não foi encontrada
     */
    public int indexOfColumn(String nomeColuna) {
        String s1;

        // The argument is trimmed before the case-insensitive comparison, but the stored column
        // names are not.
        for (int i=0;i<getColumns().size(); i++)
            {
            s1 = getColumns().get(i).getName();
            if (nomeColuna.trim().equalsIgnoreCase(s1))
                return i;
            }
        return -1;
}

    public Vector<ColumnInfo> getKeyColumns() {
        int i;
        Vector<ColumnInfo> res;

        res = new Vector<ColumnInfo>();
        for (i=0; i<getColumns().size(); i++)
            if (getColumns().get(i).isPrimaryKey())
                res.add(getColumns().get(i));

        return res;
    }

    /**
     * Keeps key columns in table order whose filter rule exists and has the given index. Columns
     * without a filter rule are skipped.
     */
    public Vector<ColumnInfo> getColumnsOfIndex(int indiceChave) {
        int i;
        Vector<ColumnInfo> res;

        res = new Vector<ColumnInfo>();
        for (i=0; i<getColumns().size(); i++)
            if (    getColumns().get(i).isPrimaryKey()
                 && getColumns().get(i).getFilterRule()!=null
                 && getColumns().get(i).getFilterRule().getIndex()==indiceChave)
                res.add(getColumns().get(i));

        return res;
    }

    public long maxValue(String coluna)  {
        return maxValueBelow(coluna,0);
    }

    /**
     * An empty column name means the first key column. If there is none, 0 is returned without
     * running a query. The result is the first field of the first row, and stays 0 if the query
     * fails or returns no rows.
     */
    public long maxValueBelow(String coluna, int indice)  {
        SqlBuilder b = new SqlBuilder();
        SqlExecutor q = new SqlExecutor(ExpImpMain.getConnection());
        String sql;
        long r;

        r = 0;
        if (coluna.equals("") && getKeyColumns().size() == 0) // sem coluna informada nem chave primária
            return r;
        sql = b.maxQueryWhere(getQualifiedName(), coluna.equals("") ? getKeyColumns().get(0).getName() : coluna, indice);

        if (q.executeSql(sql)) {
            if (q.nextRow()) {
                r = q.getLongValue(1);
            }
            q.closeStatement();
        }
        return r;
    }

    public long countAllRows()  {
        SqlBuilder b = new SqlBuilder();
        SqlExecutor q = new SqlExecutor(ExpImpMain.getConnection());
        String sql;
        long r;

        r = 0;
        // The count query is built from the table name alone, without the owner.
        sql = b.rowCountQuery(getName());

        if (q.executeSqlLogged(sql,false)) {
            if (q.nextRow()) {
                r = q.getLongValue(1);
            }
            q.closeStatement();
        }
        return r;
    }

    public String getDataOrder() {
        return dataOrder;
    }

    public void setDataOrder(String dataOrder) {
        this.dataOrder = dataOrder;
    }


    public long getRecordIndex()                  { return recordIndex; }

    public void setRecordIndex(long i)   { recordIndex = i; }


    public long getTotalRows()                  { return totalRows; }

    public void setTotalRows(long i)   { totalRows = i; }

    public long getByteOffset()                  { return byteOffset; }

    public void setByteOffset(long i)   { byteOffset = i; }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * tamanho do arquivo que está sendo lido no momento.
     * */
    public void setFileSize(long l) {
        fileSize = l;
    }

    public Vector<ImportParams> getConstraints() {
        return constraints;
    }

    public void setConstraints(Vector<ImportParams> constraints) {
        this.constraints = constraints;
    }
}
