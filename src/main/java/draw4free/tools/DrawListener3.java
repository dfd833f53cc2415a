package draw4free.tools;

import java.util.EventListener;

public abstract interface DrawListener3 extends EventListener {

	
	
}
