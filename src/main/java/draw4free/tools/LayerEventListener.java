package draw4free.tools;

import java.util.EventListener;

/**
 * Listener for layer events.
 * 
 */
public interface LayerEventListener extends EventListener {

	/**
	 * Layer event handler.
	 * 
	 * @param evt
	 *            fired event
	 */
	void onLayerEvent(LayerEvent evt);

}// end LayerEventListener
