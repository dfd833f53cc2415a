/*
 * Lists the editable bean properties of a circle, its center x, y and radius, for java.beans
 * introspection, and gives back null when any descriptor cannot be built.
 */
package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Simple Bean info for GCircle object.
 */
public class GCircleBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors(){
		try {
			/**
			 *	List of property descriptors for the GCircle Object.
			 */
			PropertyDescriptor x = new PropertyDescriptor("x",(new GCircle()).getClass());
			// Each descriptor needs a matching getter and setter on GCircle, such as getY and
			// setY, or its constructor throws IntrospectionException.
			PropertyDescriptor y = new PropertyDescriptor("y",GCircle.class);
			PropertyDescriptor radius = new PropertyDescriptor("radius",GCircle.class);
			PropertyDescriptor result[] = { x, y, radius};
			return result;
		}catch (IntrospectionException e) {
			System.out.println("GeoCurveBeanInfo: exception = "+e);
			return null;
		}
	}
}
