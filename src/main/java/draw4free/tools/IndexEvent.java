package draw4free.tools;

import java.util.EventObject;

public final class IndexEvent
extends EventObject {	
	private int index;
	
	public IndexEvent(Object source, int index) {
		super(source);
		this.index = index;
	}
	public final int getIndex() {return index;}
}
