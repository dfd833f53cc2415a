/*
 * Exposes the ellipse to JavaBeans introspection as five properties: x, y, a, b and angle, each
 * resolved to its getter and setter by name.
 */
package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <b>Beaninfo for <b>Ellipse</b></b>
 *
 *
 */
public class GEllipseBeanInfo extends SimpleBeanInfo {
    
    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    PropertyDescriptor xPos = new PropertyDescriptor("x",
							     new GEllipse().getClass());
	    PropertyDescriptor yPos = new PropertyDescriptor("y",
							     new GEllipse().getClass());
	    // The a and b properties hold radiusA and radiusB, which are half the frame's height and
	    // width.
	    PropertyDescriptor a = new PropertyDescriptor("a",
							      new GEllipse().getClass());
	    PropertyDescriptor b = new PropertyDescriptor("b",
							      new GEllipse().getClass());
	    PropertyDescriptor angle = new PropertyDescriptor("angle",
							      new GEllipse().getClass());
	    return new PropertyDescriptor[] 
		{ xPos, yPos, a, b, angle };
	} catch (IntrospectionException ex) {
	    
	    // Null makes the introspector fall back to plain reflection.
	    return null;
	}
    }
}
