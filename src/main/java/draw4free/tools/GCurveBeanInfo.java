/*
 * Exposes the curve to JavaBeans introspection as just two properties, pathNodes and closed, each
 * bound to its accessors by name.
 */
package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <b>Beaninfo for <b>Curve</b></b>
 *
 *
 */
public class GCurveBeanInfo extends SimpleBeanInfo {

    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    PropertyDescriptor pathNodes = new PropertyDescriptor("pathNodes",
								  new GCurve().getClass());
	    PropertyDescriptor closed = new PropertyDescriptor("closed",
						     new GCurve().getClass());
	    return new PropertyDescriptor[] 
		{ pathNodes, closed};
	} catch (IntrospectionException ex) {
	    
	    // Null tells the introspector to fall back to reflection over the class's own methods.
	    return null;
	}
    }
    
}
