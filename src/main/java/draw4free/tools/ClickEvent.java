/*
 * Event built from a source and a point; only the source is kept.
 */
package draw4free.tools;

import java.util.EventObject;

public final class ClickEvent
extends EventObject {	
	public ClickEvent(Object source, GPoint point) {
		super(source);
	}
}
