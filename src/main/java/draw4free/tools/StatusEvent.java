package draw4free.tools;

import java.util.EventObject;

/**
 * Status event of a viewer panel: 1 when a theme was added, 2 when one was
 * removed.
 */
public final class StatusEvent extends EventObject {

	/**
	 * The status is not stored; listeners see only the source.
	 */
	public StatusEvent(Object source, int status) {
		super(source);
	}

}
