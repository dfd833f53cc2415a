package draw4free.tools;

import java.util.EventObject;

/**
 * An event telling that a property changed, with its new value.
 */
public class PropertyEvent extends EventObject {

	/** The new value. */
	private Object value;

	/** The name of the change. */
	private String command;

	/**
	 * Creates a property event.
	 * 
	 * @param source the source of the event
	 * @param value the new value
	 * @param command the name of the change
	 */
	public PropertyEvent(Object source, Object value, String command) {
		// The value and command are kept as given, null included, and the final getters return
		// those same references.
		super(source);
		this.value = value;
		this.command = command;
	}// end PropertyEvent(Object,Object,String)

	/**
	 * Returns the new value.
	 * 
	 * @return the value
	 */
	public final Object getValue() {
		return value;
	}// end getValue()

	/**
	 * Returns the name of the change.
	 * 
	 * @return the command
	 */
	public final String getCommand() {
		return command;
	}// end getCommand()

}// end PropertyEvent
