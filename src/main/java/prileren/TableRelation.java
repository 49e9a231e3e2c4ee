/*
 * Links a table to its relation items. TableExporter.applyRelation reads the row value for each
 * item and sets the item's source filter rule from the matching constraint.
 */
package prileren;

import java.util.Vector;

public class TableRelation {
    private TableRef table;
    private Vector<RelationRef> items;

    public TableRef getTable() {
        return this.table;
    }

    public void setTable(TableRef table) {
        this.table = table;
    }

    public Vector<RelationRef> getItems() {
        return this.items;
    }

    public void setItems(Vector<RelationRef> items) {
        this.items = items;
    }
}
