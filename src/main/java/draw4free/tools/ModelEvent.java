/*
 * Event that carries nothing beyond its source object.
 */
package draw4free.tools;

import java.util.EventObject;

public final class ModelEvent
extends EventObject {	
	public ModelEvent(Object source) {
		super(source);
	}
}
