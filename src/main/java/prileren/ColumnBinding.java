/*
 * Holds a binding that ties a name to a table reference and to one column description of that
 * table, through plain getters and setters.
 */
package prileren;

public class ColumnBinding
{
    private String name;
    private TableRef table;
    private ColumnInfo column;

    public TableRef getTable() { return table; }

    public void	setTable(TableRef tab) { table = tab; }

    public ColumnInfo getColumn() { return column; }

    public void	setColumn(ColumnInfo col) { column = col; }

    public String getName() { return name; }

    public void	setName(String tab) { name = tab; }

} // columnbinding
