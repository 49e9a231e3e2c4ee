/*
 * Carries a text built up piece by piece, along with flags for primary-key membership and
 * nullability and a matched mark that starts false. toString returns the text, so an empty text
 * reads as no result.
 */
package prileren;

public class StatusMessage
{
	private String text;
	private boolean inPrimaryKey;
	private boolean nullable;
	private boolean matched;

	public StatusMessage(String pText, boolean pInPrimaryKey, boolean pNullable)
	{
		setText(pText);
		setInPrimaryKey(pInPrimaryKey);
		setNullable(pNullable);
		setMatched(false);
	}

	public String getText() {
		return this.text;
	}

	public void setText(String value) {
		this.text = value;
	}

	/**
	 * The text must be non-null, since its length is read. New text goes in front: with text a,
	 * appending b gives b, a line break, then "and a".
	 */
	public void appendText(String MoreText) {
		if (getText().length() > 0)
			setText(MoreText + "\r\n and " + getText());
		else
			setText(MoreText);
	}

	public boolean isInPrimaryKey()
	{
		return this.inPrimaryKey;
	}

	public void setInPrimaryKey(boolean value) {
		this.inPrimaryKey = value;
	}

	public boolean isNullable() {
		return this.nullable;
	}

	public void setNullable(boolean value) {
		this.nullable = value;
	}

	@Override
	public String toString() {
		return getText();
	}

	public boolean isMatched() {
		return this.matched;
	}

	public void setMatched(boolean value) {
		this.matched = value;
	}
}
