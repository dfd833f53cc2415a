/*
 * Describes TextStyle to bean introspection as having the properties font, lineColor and
 * fillColor. Other accessor pairs of the class, such as height and stroke, are left out of the
 * array.
 */
package draw4free.styling;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 BeanInfo for TextStyle.

 */

public class TextStyleBeanInfo extends SimpleBeanInfo {

    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] rv;
        // new TextStyle().getClass() is TextStyle.class; each call builds a throwaway style with
        // its default font.
        try {
            PropertyDescriptor font = new PropertyDescriptor("font",
                                                               new TextStyle().getClass());
            PropertyDescriptor lineColor = new PropertyDescriptor("lineColor",
                                                               new TextStyle().getClass());
            PropertyDescriptor fillColor = new PropertyDescriptor("fillColor",
                                                               new TextStyle().getClass());

            rv = new PropertyDescriptor[] {font, lineColor, fillColor};
        }
        catch (IntrospectionException e) {
            System.out.println("IntrospectionException " + e);
            // Null makes introspection fall back to analysing TextStyle by reflection.
            rv = null;
        }
        return rv;

    }
}
