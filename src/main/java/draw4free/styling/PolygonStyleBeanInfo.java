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
            PropertyDescriptor _label = new PropertyDescriptor("lineColor",
                                                               new PolygonStyle().getClass());
            PropertyDescriptor _label2 = new PropertyDescriptor("stroke",
                                                               new PolygonStyle().getClass());
            PropertyDescriptor _label3 = new PropertyDescriptor("fillColor",
                                                               new PolygonStyle().getClass());

            rv = new PropertyDescriptor[] {_label, _label2, _label3};
        }
        catch (IntrospectionException e) {
            System.out.println("IntrospectionException " + e);
            rv = null;
        }
        return rv;

    }
}
