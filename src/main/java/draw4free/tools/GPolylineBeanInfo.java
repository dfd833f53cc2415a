/*
 * Tells bean introspection to expose only the x, y and closed properties of GPolyline.
 */
package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 BeanInfo for GPolyline.

 */

public class GPolylineBeanInfo extends SimpleBeanInfo {

    /**
     * A throwaway GPolyline is built for each descriptor only to get its class. On failure the
     * message is printed and null is returned, which SimpleBeanInfo callers take as a request for
     * automatic analysis.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] rv;
        try {
            PropertyDescriptor x = new PropertyDescriptor("x",
                                                               new GPolyline().getClass());
            PropertyDescriptor y = new PropertyDescriptor("y",
                                                                new GPolyline().getClass());
            PropertyDescriptor closed = new PropertyDescriptor("closed",
                                                                new GPolyline().getClass());

            rv = new PropertyDescriptor[] {x, y, closed};
        }
        catch (IntrospectionException e) {
            System.out.println("IntrospectionException " + e);
            rv = null;
        }
        return rv;

    }
}
