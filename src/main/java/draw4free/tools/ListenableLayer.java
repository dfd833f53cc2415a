package draw4free.tools;

import java.util.Vector;

/**
 * A layer that tells its listeners, among them the layer holding it, when it
 * changes.
 */
public abstract class ListenableLayer implements Layer {

	/** The listeners. */
	private Vector layerListeners = new Vector();

	/**
	 * Adds a listener.
	 * 
	 * @param l the listener
	 */
	public final void addListener(LayerEventListener l) {
		layerListeners.addElement(l);
	}// end addListener(LayerEventListener)

	/**
	 * Removes a listener.
	 * 
	 * @param l the listener
	 */
	public final void removeListener(LayerEventListener l) {
		layerListeners.removeElement(l);
	}// end removeListener(LayerEventListener)

	/**
	 * See {@link Layer#attachTo(MultiLayer)}.
	 */
	public final void attachTo(MultiLayer parent) {
		// The parent hears this layer through the same listener list as the other listeners.
		addListener(parent);
	}// end attachTo(MultiLayer)

	/**
	 * See {@link Layer#detachFrom(MultiLayer)}.
	 */
	public final void detachFrom(MultiLayer parent) {
		removeListener(parent);
	}// end detachFrom(MultiLayer)

	/**
	 * Tells every listener that the layer changed.
	 * 
	 * @param code 1 shapes changed, 2 layers changed, 8 repaint all
	 */
	public final void fireChange(int code) {
		// Codes: 1 shapes changed, 2 layers changed, 8 repaint all.
		LayerEvent ev = new LayerEvent(this, code);
		Vector snapshot;
		synchronized (this) {
			// Listeners are called on a copy, so one can add or remove listeners while it is told.
			snapshot = (Vector) layerListeners.clone();
		}
		for (int i = 0; i < snapshot.size(); i++)
			((LayerEventListener) snapshot.elementAt(i)).onLayerEvent(ev);
	}// end fireChange(int)

}// end ListenableLayer
