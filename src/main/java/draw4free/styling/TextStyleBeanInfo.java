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
        try {
            PropertyDescriptor _label = new PropertyDescriptor("font",
                                                               new TextStyle().getClass());
            PropertyDescriptor _label2 = new PropertyDescriptor("lineColor",
                                                               new TextStyle().getClass());
            PropertyDescriptor _label3 = new PropertyDescriptor("fillColor",
                                                               new TextStyle().getClass());

            rv = new PropertyDescriptor[] {_label, _label2, _label3};
        }
        catch (IntrospectionException e) {
            System.out.println("IntrospectionException " + e);
            rv = null;
        }
        return rv;

    }
}
