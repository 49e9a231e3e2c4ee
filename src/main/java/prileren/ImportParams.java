/*
 * Holds three strings (a name, a select text and a child column), all set by the constructor and
 * each readable and replaceable through its own getter and setter.
 */
package prileren;

public class ImportParams {

	private String name;
	private String select;
	private String childColumn;

	public ImportParams(String name, String select, String childColumn) {
		super();
		this.setName(name);
		this.setSelect(select);
		this.setChildColumn(childColumn);
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getName() {
		return name;
	}

	public String getChildColumn() {
		return childColumn;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChildColumn(String childColumn) {
		this.childColumn = childColumn;
	}

}
