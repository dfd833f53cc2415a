package draw4free.tools;

import java.util.EventObject;

/**
 * Status event of a viewer panel: 1 when a theme was added, 2 when one was
 * removed.
 */
public final class ToolEvent2 extends EventObject {

	public ToolEvent2(Object source, int status) {
		super(source);
	}

}
