/*
 * Tells bean introspection that LineStyle has two properties, lineColor and stroke.
 * PropertyDescriptor looks up the get and set methods of each name on the class, so both pairs
 * must keep those names.
 */
package draw4free.styling;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 BeanInfo for LineStyle.

 */

public class LineStyleBeanInfo extends SimpleBeanInfo {

    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] rv;
        try {
            PropertyDescriptor lineColor = new PropertyDescriptor("lineColor",
                                                               new LineStyle().getClass());
            PropertyDescriptor stroke = new PropertyDescriptor("stroke",
                                                               new LineStyle().getClass());

            rv = new PropertyDescriptor[] {lineColor, stroke};
        }
        catch (IntrospectionException e) {
            // On failure the error is printed and null is returned, which for a BeanInfo means
            // introspection analyses the class by itself instead.
            System.out.println("IntrospectionException " + e);
            rv = null;
        }
        return rv;

    }
}
