package draw4free.frame;

import java.util.Vector;

import draw4free.tools.DrawObject;
import draw4free.tools.MultiLayer;

/*
 * Records what the layers save before they change; commit closes one step
 */
public class History {
  private Vector steps = new Vector();
  /**
   * step collects the entries until commit; steps holds the closed steps in order.
   */
  private Vector step = new Vector();

  public void saveLayers(MultiLayer[] layers) {
    step.add(layers);
  }

  public void saveObject(DrawObject obj) {
    step.add(obj);
  }

  public void saveObjectAt(DrawObject obj, int index) {
    // An object saved with its position is kept as an {object, index} pair.
    step.add(new Object[] {obj, new Integer(index)});
  }

  /**
   * commit adds the step even when it is empty.
   */
  public void commit() {
    steps.add(step);
    step = new Vector();
  }
}
