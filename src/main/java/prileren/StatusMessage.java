package prileren;

public class StatusMessage
{
	private String text;
	private boolean selected;
	private boolean optional;
	private boolean cancelled;

	public StatusMessage(String pText, boolean pSelected, boolean pOptional)
	{
		setText(pText);
		setSelected(pSelected);
		setOptional(pOptional);
		setCancelled(false);
	}

	public String getText() {
		return this.text;
	}

	public void setText(String value) {
		this.text = value;
	}

	public void appendText(String MoreText) {
		if (getText().length() > 0)
			setText(MoreText + "\r\n and " + getText());
		else
			setText(MoreText);
	}

	public boolean isSelected()
	{
		return this.selected;
	}

	public void setSelected(boolean value) {
		this.selected = value;
	}

	public boolean isOptional() {
		return this.optional;
	}

	public void setOptional(boolean value) {
		this.optional = value;
	}

	@Override
	public String toString() {
		return getText();
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void setCancelled(boolean value) {
		this.cancelled = value;
	}
}
