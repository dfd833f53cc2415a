package draw4free.tools;

import java.awt.Component;
import java.util.EventObject;

public final class ViewEvent extends EventObject {

	/**
	 * Creates a new instance of ViewEvent
	 */
	public ViewEvent(Component source, int mode) {
		// The mode is not stored. The source is all this event carries.
		super (source);
	}
	
}
