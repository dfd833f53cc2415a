/*
 * Event whose source is an AWT component and which carries the GPoint passed to its constructor,
 * returned unchanged by getPoint.
 */
package draw4free.tools;

import java.awt.Component;
import java.util.EventObject;

public final class ComponentPointEvent
extends EventObject {
	
	private GPoint point;
	
	public ComponentPointEvent(Component source, GPoint point) {
		super(source);
		this.point = point;
	}
	public final GPoint getPoint() {
		return point;
	}
}
