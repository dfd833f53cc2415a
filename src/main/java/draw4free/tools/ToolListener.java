/*
 * Marks tool listeners as EventListener types without declaring any methods.
 */
package draw4free.tools;

import java.util.EventListener;

public interface ToolListener extends EventListener {
}
