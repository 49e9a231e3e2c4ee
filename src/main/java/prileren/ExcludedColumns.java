/*
 * Keeps a list of (table, column) name pairs marking columns to exclude, plus a table reference
 * and a name. It answers which excluded columns belong to a given table.
 */
package prileren;

import java.util.Vector;

public class ExcludedColumns {
    /**
     * Each entry is a two-element array: index 0 is the qualified table name and index 1 is the
     * column name.
     */
    private java.util.Vector<String[]> entries; // pares (tabela, coluna)
    private TableRef table;
    private String name;

    public ExcludedColumns()  {
        setEntries(new java.util.Vector<String []>());
    }

    public	java.util.Vector<String []> getEntries()
        { return entries; }

    public void	setEntries(java.util.Vector<String []> colunas)
        { entries = colunas; }

    public TableRef getTable()
        { return table; }

    public void	setTable(TableRef tab)
        { table = tab; }

    public String getName()
        { return name; }

    public void	setName(String tab)
        { name = tab; }

    /** Obtem as colunas configuradas para exclusão da tabela informada. */
    public Vector<String> columnsFor(TableRef tab) {
        Vector<String> res;
        String [] s;
        int i;

        res = new Vector<String>();
        // Compares case-insensitively against the qualified name. For example, entries (o.t, a),
        // (O.T, b) and (o.x, c) with table o.t give [a, b]. Duplicate pairs come back duplicated,
        // and a table with no entries gives an empty vector.
        for (i = 0; i<getEntries().size(); i++) {
            s = getEntries().get(i);
            if (tab.getQualifiedName().equalsIgnoreCase(s[0]))
                res.add(s[1]);
        }
        return res;
    }
}
