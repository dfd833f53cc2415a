package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 BeanInfo for GPolyline.

 */

public class GPolylineBeanInfo extends SimpleBeanInfo {

    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] rv;
        try {
            PropertyDescriptor _label = new PropertyDescriptor("x",
                                                               new GPolyline().getClass());
            PropertyDescriptor _label2 = new PropertyDescriptor("y",
                                                                new GPolyline().getClass());
            PropertyDescriptor _label3 = new PropertyDescriptor("closed",
                                                                new GPolyline().getClass());

            rv = new PropertyDescriptor[] {_label, _label2, _label3};
        }
        catch (IntrospectionException e) {
            System.out.println("IntrospectionException " + e);
            rv = null;
        }
        return rv;

    }
}
