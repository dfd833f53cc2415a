/*
 * An event object that carries a text string along with its source, read back through getText.
 */
package draw4free.frame;

import java.util.EventObject;

@SuppressWarnings("serial")
public final class TextEvent extends EventObject {

	private String text;

	public TextEvent(Object source, String text) 
	{
		super(source);
		this.text = text;
	}

	public final String getText() 
	{
		return text;
	}
}
