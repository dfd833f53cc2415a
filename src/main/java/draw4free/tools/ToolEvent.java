package draw4free.tools;

import java.util.EventObject;

public final class ToolEvent extends EventObject
{

    public ToolEvent(ScreenMapper source, double rot)
    {
        super(source);
    }
}
