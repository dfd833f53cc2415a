/*
 * Gives bean introspection the three properties of PolygonStyle: lineColor and stroke, inherited
 * from its style ancestors, and its own fillColor. Each descriptor needs a getter and setter of
 * that name on the class.
 */
package draw4free.styling;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 BeanInfo for PolygonStyle.

 */

public class PolygonStyleBeanInfo extends SimpleBeanInfo {

    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] rv;
        try {
            PropertyDescriptor lineColor = new PropertyDescriptor("lineColor",
                                                               new PolygonStyle().getClass());
            PropertyDescriptor stroke = new PropertyDescriptor("stroke",
                                                               new PolygonStyle().getClass());
            PropertyDescriptor fillColor = new PropertyDescriptor("fillColor",
                                                               new PolygonStyle().getClass());

            rv = new PropertyDescriptor[] {lineColor, stroke, fillColor};
        }
        catch (IntrospectionException e) {
            System.out.println("IntrospectionException " + e);
            // Null asks introspection to analyse the class itself, so one failed descriptor drops
            // all three.
            rv = null;
        }
        return rv;

    }
}
