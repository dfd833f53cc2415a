package draw4free.tools;

import java.util.EventListener;

/**
 * Marker listener for repaint events.
 * 
 */
public interface RepaintListener extends EventListener {

}// end RepaintListener
