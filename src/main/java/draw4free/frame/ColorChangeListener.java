/*
 * Declares no methods and only makes its implementers EventListener subtypes.
 */
package draw4free.frame;

import java.util.EventListener;

public interface ColorChangeListener extends EventListener {
	
}
