/*
 * Describes five GText properties to bean introspection: x, y, angle, flip and text.
 */
package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 BeanInfo for GText.
 */

public class GTextBeanInfo extends SimpleBeanInfo {

    /**
     * Each descriptor takes the GText class from the static cache and loads it on first use. On an
     * IntrospectionException the message is printed and null is returned, which SimpleBeanInfo
     * callers read as a request for automatic analysis.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] rv;
        try {
            PropertyDescriptor x = new PropertyDescriptor("x",
                                                               textClass == null ?
                                                               textClass = loadClass("draw4free.tools.GText") :
                                                               textClass);
            PropertyDescriptor y = new PropertyDescriptor("y",
                                                                textClass == null ?
                                                                textClass = loadClass("draw4free.tools.GText") :
                                                                textClass);
            PropertyDescriptor angle = new PropertyDescriptor("angle",
                                                                textClass == null ?
                                                                textClass = loadClass("draw4free.tools.GText") :
                                                                textClass);
            PropertyDescriptor flip = new PropertyDescriptor("flip",
                                                                textClass == null ?
                                                                textClass = loadClass("draw4free.tools.GText") :
                                                                textClass);
            PropertyDescriptor text = new PropertyDescriptor("text",
                                                                textClass == null ?
                                                                textClass = loadClass("draw4free.tools.GText") :
                                                                textClass);
            rv = new PropertyDescriptor[] {x, y, angle, flip, text};
        }
        catch (IntrospectionException e) {
            System.out.println("IntrospectionException " + e);
            rv = null;
        }
        return rv;

    }
    /**
     * Holds the GText class once it has been loaded, so that later descriptors skip the lookup.
     */
    static Class textClass;

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as the unchecked NoClassDefFoundError, so callers need
            // no checked catch for it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
