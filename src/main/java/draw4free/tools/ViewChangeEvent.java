/*
 * Event that tells ViewListener handlers a screen mapper's view changed.
 */
package draw4free.tools;

import java.util.EventObject;

public final class ViewChangeEvent extends EventObject
{

    public ViewChangeEvent(ScreenMapper source, double scale)
    {
        super(source);
    }
}
