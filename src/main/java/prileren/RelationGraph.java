/*
 * Holds one table's column sets for matching, for keys and for listing, plus a description column
 * name and a type string. The constructor starts all three vectors empty and the description as an
 * empty string, while type stays null until setType. Each getter returns the stored vector itself,
 * so callers edit the kept lists directly.
 */
package prileren;

import java.util.Vector;

public class RelationGraph {
  
	  private TableRef table;
	  private Vector<ColumnInfo> matchColumns;
	  private Vector<ColumnInfo> keyColumns;
	  private Vector<ColumnInfo> listingColumns; // Auxiliar
	  private String descriptionColumn;
	  private String type;

	  /**
	   * descriptionColumn starts empty rather than null, so string calls on it need no null check.
	   */
	  public RelationGraph(TableRef table)
	  {
		  matchColumns = new Vector<ColumnInfo>();
		  keyColumns = new Vector<ColumnInfo>();
		  setListingColumns(new Vector<ColumnInfo>());
		  descriptionColumn = ""; // auxiliar
		  setTable(table);		  
	  }

	public TableRef getTable() {
		return table;
	}

	public void setTable(TableRef table) {
		this.table = table;
	}

	public Vector<ColumnInfo> getMatchColumns() {
		return matchColumns;
	}
	
	public void assignStrings(String[] value) {
		assignStrings(value);
	}
	
	public void setMatchColumns(Vector<ColumnInfo> matchColumns) {
		this.matchColumns = matchColumns;
	}

	public Vector<ColumnInfo> getKeyColumns() {
		return keyColumns;
	}

	public void setKeyColumns(Vector<ColumnInfo> keyColumns) {
		this.keyColumns = keyColumns;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public Vector<ColumnInfo> getListingColumns() {
		return listingColumns;
	}

	public void setListingColumns(Vector<ColumnInfo> listingColumns) {
		this.listingColumns = listingColumns;
	}
	
	public String getDescriptionColumn() {
		return descriptionColumn;
	}

	public void setDescriptionColumn(String descriptionColumn) {
		this.descriptionColumn = descriptionColumn;
	}

}
