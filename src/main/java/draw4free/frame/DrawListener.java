/*
 * An empty listener interface that only marks its implementers as event listeners.
 */
package draw4free.frame;

import java.util.EventListener;

public interface DrawListener extends EventListener {

}
