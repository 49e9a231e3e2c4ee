/*
 * Pairs a name with a vector of strings; both stay null until set and are returned as stored.
 */
package prileren;

import java.util.Vector;

public class NamedList {

	private String name;
	private Vector<String> items;

	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	
	public Vector<String> getItems() {
		return items;
	}
	public void setItems(Vector<String> items) {
		this.items = items;
	}
	
}
