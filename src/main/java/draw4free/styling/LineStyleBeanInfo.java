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
            PropertyDescriptor _label = new PropertyDescriptor("lineColor",
                                                               new LineStyle().getClass());
            PropertyDescriptor _label2 = new PropertyDescriptor("stroke",
                                                               new LineStyle().getClass());

            rv = new PropertyDescriptor[] {_label, _label2};
        }
        catch (IntrospectionException e) {
            System.out.println("IntrospectionException " + e);
            rv = null;
        }
        return rv;

    }
}
