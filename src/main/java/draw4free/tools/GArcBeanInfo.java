package draw4free.tools;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Simple Bean info for GArc object.
 */
public class GArcBeanInfo extends SimpleBeanInfo {

	/**
	 * 	Lists the editable beans for a GArc object.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {

			/**
			 *	List of property descriptors for the GArc Object.
			 */
			PropertyDescriptor x = new PropertyDescriptor("x",(new GArc()).getClass());
			// Each name needs a matching getter and setter on GArc. new GArc().getClass() is just
			// GArc.class.
			PropertyDescriptor y = new PropertyDescriptor("y",(new GArc()).getClass());
			PropertyDescriptor radius = new PropertyDescriptor("radius",(new GArc()).getClass());
			PropertyDescriptor startAngle = new PropertyDescriptor("startAngle",(new GArc()).getClass());
			PropertyDescriptor arcAngle = new PropertyDescriptor("arcAngle",(new GArc()).getClass());
			PropertyDescriptor result[] = { x, y, radius, startAngle, arcAngle };
			return result;

		}catch (IntrospectionException e) {
			// A null result tells the introspector to fall back on automatic analysis.
			return null;
		}
	}
}
