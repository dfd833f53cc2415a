package draw4free.tools;

import java.util.EventListener;

/**
 * Marker interface for the objects that paint layers.
 */
public interface Painter extends EventListener {

}// end Painter
