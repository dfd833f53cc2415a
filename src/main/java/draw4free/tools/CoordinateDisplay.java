/*
 * Shows the mouse position in world coordinates on two labels, one per axis, cutting each value to
 * at most `decimals` digits after the point. Only mouseMoved and mouseExited do anything:
 * mouseMoved casts the event source to ViewerPanel, so the listener must be registered only on
 * such panels, and mouseExited puts the placeholder text back.
 */
package draw4free.tools;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dual-space coordinate display.
 * 
 */
public final class CoordinateDisplay
      extends JPanel
      implements MouseMotionListener,
      MouseListener,
      Serializable {

   /** The label showing the X coordinate. */
   JLabel xLabel;

   /** The label showing the Y coordinate. */
   JLabel yLabel;

   /**
    * Holds the formatted text of the last coordinate; it is reused for x and then for y within one
    * move.
    */
   String lastText;

   /** The number of decimal places displayed in the coordinates. */
   public static int decimals = 6;

   /**
    * When true, the raw world coordinates are shown instead of the world coordinates.
    */
   boolean useInverse = false;

   /** Default constructor. */
   public CoordinateDisplay() {
      xLabel = new JLabel("00000000", SwingConstants.LEFT);
      yLabel = new JLabel("00000000", SwingConstants.LEFT);
      add(xLabel);
      add(yLabel);
   }// end constructor CoordinateDisplay()

   public final void mouseDragged(MouseEvent e) {
   };

   /**
    * Updates the label text with the coordinates of the mouse position.
    * 
    * @param e the mouse event
    */
   public final void mouseMoved(MouseEvent e) {

      /* Set the actual display. */
      ViewerPanel panel = (ViewerPanel) e.getSource();
      double[] worldPoint;

      if (!useInverse) {
         worldPoint = panel.getWorldCoords();
      } else {
         worldPoint = panel.getRawWorldCoords();
      }

      // toPlainString never uses exponent notation, so the search for the decimal point below
      // finds the real fraction.
      lastText = BigDecimal.valueOf(worldPoint[0]).toPlainString();

      int dotPos;

      // With no point in the text or with decimals at zero or below, the full text is shown
      // unchanged.
      if ((dotPos = lastText.lastIndexOf('.')) != -1 && decimals > 0) {
         String decimalPart;
         String unitPart;
         // The fraction is cut, not rounded: for "12.3456789" the dot is at 2 and 2+6+1=9 < 10, so
         // ".345678" is kept and "12.345678" is shown; a shorter fraction is kept whole.
         if ((dotPos + decimals + 1) < lastText.length()) {
            decimalPart = lastText.substring(dotPos, dotPos + decimals + 1);
         } else {
            decimalPart = lastText.substring(dotPos);
         }
         unitPart = lastText.substring(0, dotPos);

         xLabel.setText(unitPart + decimalPart);
      } else {
         xLabel.setText(lastText);
      }

      // The y value is cut by the same steps as the x value.
      lastText = BigDecimal.valueOf(worldPoint[1]).toPlainString();
      if ((dotPos = lastText.lastIndexOf('.')) != -1 && decimals > 0) {
         String decimalPart;
         String unitPart;
         if ((dotPos + decimals + 1) < lastText.length()) {
            decimalPart = lastText.substring(dotPos, dotPos + decimals + 1);
         } else {
            decimalPart = lastText.substring(dotPos);
         }
         unitPart = lastText.substring(0, dotPos);
         yLabel.setText(unitPart + decimalPart);
      } else {
         yLabel.setText(lastText);
      }
   }// end mouseMoved(MouseEvent)

   public final void mouseClicked(MouseEvent e) {
   };

   public final void mouseEntered(MouseEvent e) {
   };

   public final void mousePressed(MouseEvent e) {
   };

   public final void mouseReleased(MouseEvent e) {
   };

   public final void mouseExited(MouseEvent e) {

      xLabel.setText("00000000");
      yLabel.setText("00000000");
   };

}// end CoordinateDisplay
