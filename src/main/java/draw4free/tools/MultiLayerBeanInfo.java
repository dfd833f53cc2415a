/*
 * Bean metadata for MultiLayer that publishes layerName as its only property, looking up the class
 * by name on first use and caching it in a static field.
 */
package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class MultiLayerBeanInfo
    extends SimpleBeanInfo
{

    public MultiLayerBeanInfo()
    {
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            Class cc[] = { 
                (layerClass == null ? (layerClass = loadClass("draw4free.tools.MultiLayer")) : layerClass)
            };
            return new PropertyDescriptor[] {
                new PropertyDescriptor("layerName", cc[0])
            };
        }
        catch(IntrospectionException ex)
        {
            // Returning null tells the bean introspector to fall back to plain reflection.
            return null;
        }
    }

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException ex)
        {
            // A lookup failure is turned into an Error instead of a checked exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static Class layerClass;
}
