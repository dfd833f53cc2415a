package draw4free.tools;

import java.util.EventObject;

/**
 * Event carrying one int index; no range check is made on the value.
 */
public final class IndexEvent
extends EventObject {	
	/** The index carried by the event. */
	private int index;
	
	/**
	 * Creates a new instance of IndexEvent
	 */
	public IndexEvent(Object source, int index) {
		super(source);
		this.index = index;
	}
	/** Returns the index carried by the event.
	 	@return the index of the event. */ 
	public final int getIndex() {return index;}
}
