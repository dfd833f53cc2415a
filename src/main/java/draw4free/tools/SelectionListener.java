/*
 * Listener contract with one callback, onSelect, taking a LayerIndexEvent.
 */
package draw4free.tools;

import java.util.EventListener;

public abstract interface SelectionListener extends EventListener {

	public void onSelect(LayerIndexEvent ev);

	
}
