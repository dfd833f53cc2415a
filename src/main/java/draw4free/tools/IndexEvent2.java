package draw4free.tools;

import java.util.EventObject;

public final class IndexEvent2 extends EventObject {

	/** The index carried by the event. */
	private int index;

	/**
	 * Creates a new instance of IndexEvent2
	 */
	public IndexEvent2(Object source, int shape) {
		super (source);
		
		this.index = shape;
	}

	/** Returns the index carried by the event.
	 	@return the index of the event. */ 
	public int getIndex() {
		return index;
	}
}
