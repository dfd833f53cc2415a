/*
 * Holds one string, set at construction and never changed.
 */
package draw4free.frame;

public final class TextValue 
{
	private String text;

	public TextValue(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}
}
