/*
 * Launches the application and checks its window title, the five toolbars, a showing canvas
 * holding one shape, and more than 40 buttons.
 */
package draw4free.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.List;

import org.junit.jupiter.api.Test;

import draw4free.Gui;

class StartTest {

  @Test
  void launchOpensTheWindowWithToolbarsCanvasAndOneTheme() {
    Application app = Gui.app();
    assertTrue(app.isShowing());
    assertEquals("Draw4Free", ((Frame) javax.swing.SwingUtilities.getWindowAncestor(app)).getTitle());
    for (Class<?> bar : new Class<?>[] {MainToolBar.class, EditToolBar.class, BooleanToolBar.class,
        StyleToolBar.class, StatusToolBar.class}) {
      // The toolbar's class name is the failure message, so a missing toolbar is named.
      assertFalse(Gui.all(app, bar).isEmpty(), bar.getSimpleName());
    }
    assertTrue(Gui.view().isShowing());
    assertEquals(1, Gui.view().getShapes().size());
    List<javax.swing.AbstractButton> buttons = Gui.all(app, javax.swing.AbstractButton.class);
    assertTrue(buttons.size() > 40);
  }
}
