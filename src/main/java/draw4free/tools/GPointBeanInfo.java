/*
 * Describes GPoint to the JavaBeans introspector as having two properties, x and y, backed by
 * getX/setX and getY/setY.
 */
package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A BeanInfo for GPoint.
 */
public class GPointBeanInfo extends SimpleBeanInfo {
    //~ Methods ----------------------------------------------------------------

    /**
     * Returns the property descriptors.
     *
     * @return the x and y descriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor rx = new PropertyDescriptor("x",
                            new GPoint().getClass());
            PropertyDescriptor ry = new PropertyDescriptor("y",
                            new GPoint().getClass());
            PropertyDescriptor[] props = { rx, ry };

            return props;
        } catch (IntrospectionException ex) {
            // Null on failure makes the introspector analyse GPoint by reflection instead.
            return null;
        }
    }
}
