/*
 * Describes GGroup to the JavaBeans introspector as having one property, join, reached through
 * getJoin and setJoin.
 */
package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A BeanInfo for GGroup.
 */
public class GGroupBeanInfo extends SimpleBeanInfo {
    //~ Methods ----------------------------------------------------------------

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor join = new PropertyDescriptor("join",
                            new GGroup().getClass());

            PropertyDescriptor[] props = { join };

            return props;
        } catch (IntrospectionException ex) {
            // Returning null after the message tells the introspector to fall back to reflection.
            System.out.println("IntrospectionException " + ex);
        }

        return null;
    }
}
