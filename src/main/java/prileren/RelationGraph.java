package prileren;

import java.util.Vector;

public class RelationGraph {
  
	  private TableRef table;
	  private Vector<ColumnInfo> outgoing;
	  private Vector<ColumnInfo> incoming;
	  private Vector<ColumnInfo> related; // Auxiliar
	  private String suffix;
	  private String label;

	  public RelationGraph(TableRef table)
	  {
		  outgoing = new Vector<ColumnInfo>();
		  incoming = new Vector<ColumnInfo>();
		  setRelated(new Vector<ColumnInfo>());
		  suffix = ""; // auxiliar
		  setTable(table);		  
	  }

	public TableRef getTable() {
		return table;
	}

	public void setTable(TableRef table) {
		this.table = table;
	}

	public Vector<ColumnInfo> getOutgoing() {
		return outgoing;
	}
	
	public void assignStrings(String[] value) {
		assignStrings(value);
	}
	
	public void setOutgoing(Vector<ColumnInfo> outgoing) {
		this.outgoing = outgoing;
	}

	public Vector<ColumnInfo> getIncoming() {
		return incoming;
	}

	public void setIncoming(Vector<ColumnInfo> incoming) {
		this.incoming = incoming;
	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public Vector<ColumnInfo> getRelated() {
		return related;
	}

	public void setRelated(Vector<ColumnInfo> related) {
		this.related = related;
	}
	
	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
