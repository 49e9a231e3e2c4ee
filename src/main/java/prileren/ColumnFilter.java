/*
 * Holds one export filter as a table reference, a column name and a filter value, with no checks,
 * so each field stays null until its setter is called.
 */
package prileren;

public class ColumnFilter {
	private TableRef  table;      //tabela
	/**
	 * The export filter reader stores an empty string here for a filter on the whole table, and a
	 * column name for a filter on one column.
	 */
	private String    column;     //coluna
	private String    value;      //valor para coluna

	public TableRef getTable() {return table;}
	public void setTable(TableRef t) { table = t;}
	public String getValue() {return value;}
	public void setValue(String s) {value = s;}
	public String getColumn() {return column;}
	public void setColumn(String s) {column = s;}
}
