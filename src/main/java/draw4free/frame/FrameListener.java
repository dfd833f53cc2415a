package draw4free.frame;

import java.util.EventListener;

import draw4free.tools.PropertyEvent;

/*
 * Receives the changes a RootLayer reports ("shapes", "layer", "rootName")
 */
public interface FrameListener extends EventListener {
  /**
   * Called once for each change the layer reports.
   */
  void propertyChanged(PropertyEvent e);
}
