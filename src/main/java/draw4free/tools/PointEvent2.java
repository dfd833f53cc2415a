package draw4free.tools;

import java.util.EventObject;

public final class PointEvent2
extends EventObject {	
	public PointEvent2(Object source, GPoint point) {
		super(source);
	}
}
