/*
 * Plain mutable holder pairing a selection flag with an integer code and a display label; the
 * setters store values without checks.
 */
package app.wizard;

class Option {

	private boolean	selected;
	private int		code;
	private String	label;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
