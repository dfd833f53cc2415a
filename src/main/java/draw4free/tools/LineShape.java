package draw4free.tools;

/**
 * A Vector Line.
 * 
 */
public final class LineShape
      extends GPolyline {
   
   
   /**
    * Returns the name of this shape.
    */
   public final String toString() {

      // The name is fixed and does not depend on the line's points.
      StringBuffer out = new StringBuffer();
      out.append("Line");
      return out.toString();
   }// end toString()

}// end LineShape
