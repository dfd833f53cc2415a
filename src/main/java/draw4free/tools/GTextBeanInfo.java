package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 BeanInfo for GText.
 */

public class GTextBeanInfo extends SimpleBeanInfo {

    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] rv;
        try {
            PropertyDescriptor _label = new PropertyDescriptor("x",
                                                               textClass == null ?
                                                               textClass = loadClass("draw4free.tools.GText") :
                                                               textClass);
            PropertyDescriptor _label2 = new PropertyDescriptor("y",
                                                                textClass == null ?
                                                                textClass = loadClass("draw4free.tools.GText") :
                                                                textClass);
            PropertyDescriptor _label3 = new PropertyDescriptor("angle",
                                                                textClass == null ?
                                                                textClass = loadClass("draw4free.tools.GText") :
                                                                textClass);
            PropertyDescriptor _label4 = new PropertyDescriptor("flip",
                                                                textClass == null ?
                                                                textClass = loadClass("draw4free.tools.GText") :
                                                                textClass);
            PropertyDescriptor _label5 = new PropertyDescriptor("text",
                                                                textClass == null ?
                                                                textClass = loadClass("draw4free.tools.GText") :
                                                                textClass);
            rv = new PropertyDescriptor[] {_label, _label2, _label3, _label4, _label5};
        }
        catch (IntrospectionException e) {
            System.out.println("IntrospectionException " + e);
            rv = null;
        }
        return rv;

    }
    static Class textClass;

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
