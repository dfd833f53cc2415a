/*
 * Describes GPolygon to the JavaBeans introspector through two properties, x and y, resolved
 * against its getX/setX and getY/setY accessors.
 */
package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A BeanInfo for GPolygon.
 */
public class GPolygonBeanInfo extends SimpleBeanInfo {
    //~ Methods ----------------------------------------------------------------

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor rx = new PropertyDescriptor("x",
                            new GPolygon().getClass());
            PropertyDescriptor ry = new PropertyDescriptor("y",
                            new GPolygon().getClass());

            PropertyDescriptor[] props = { rx, ry };

            return props;
        } catch (IntrospectionException ex) {
            // After the message, null is returned, asking the introspector to work out the
            // properties by reflection.
            System.out.println("IntrospectionException " + ex);
        }

        return null;
    }
}
