package draw4free.tools;

import java.util.EventListener;

public interface DrawListener2
extends EventListener {	
}
