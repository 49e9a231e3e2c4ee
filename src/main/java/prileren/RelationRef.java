/*
 * Plain holder linking a source column to a target column, with a vector of column bindings as
 * constraints; each field stays null until its setter runs, and getters return the stored objects.
 */
package prileren;

import java.util.Vector;

public class RelationRef {
	
	  private Vector<ColumnBinding> constraints;
	  private ColumnInfo source;
	  private ColumnInfo target;
	  
	public Vector<ColumnBinding> getConstraints() {
		return constraints;
	}
	public void setConstraints(Vector<ColumnBinding> constraints) {
		this.constraints = constraints;
	}
	public ColumnInfo getSource() {
		return source;
	}
	public void setSource(ColumnInfo column) {
		this.source = column;
	}
	public ColumnInfo getTarget() {
		return target;
	}
	public void setTarget(ColumnInfo target) {
		this.target = target;
	}
	
}
