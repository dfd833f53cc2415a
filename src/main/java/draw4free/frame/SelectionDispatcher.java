package draw4free.frame;

/*
 * Holds the object currently chosen in the shape view
 */
public final class SelectionDispatcher {
  private static SelectionDispatcher instance;

  private Object current;

  /**
   * Synchronized so the instance is created once even when threads race.
   */
  public static synchronized SelectionDispatcher getInstance() {
    if (instance == null) {
      instance = new SelectionDispatcher();
    }
    return instance;
  }

  public Object getCurrent() {
    return current;
  }

  // stores the object and shows it anew in the shape view
  public void setCurrent(Object obj) {
    // No check for a repeat or null; the view repaints on every call.
    current = obj;
    Application.getShapeView().repaint();
  }
}
