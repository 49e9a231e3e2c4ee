/*
 * Pairs a table reference with its configured column list; TableExporter.findTableColumns finds it
 * by table, and matchesRow passes it to SqlBuilder.buildWhereByIndex.
 */
package prileren;

import java.util.Vector;

public class TableDefinition {
    private TableRef table;
    private Vector<ColumnInfo> columns;

    public TableDefinition() {
        this.setColumns(new Vector());
    }

    public TableRef getTable() {
        return this.table;
    }

    public void setTable(TableRef table) {
        this.table = table;
    }

    public Vector<ColumnInfo> getColumns() {
        return this.columns;
    }

    public void setColumns(Vector<ColumnInfo> columns) {
        this.columns = columns;
    }
}
