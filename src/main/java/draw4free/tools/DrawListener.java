package draw4free.tools;

import java.util.EventListener;

/**
 * Marker type with no methods; implementers are tagged only through EventListener.
 */
public interface DrawListener extends EventListener {
}
