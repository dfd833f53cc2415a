package draw4free.tools;

import java.awt.Component;
import java.util.EventObject;

/**
*Extended version of the EventObject class.
*
**/
public final class PointEvent extends EventObject {
    private GPoint point;
    private final boolean hasPoint;
   
    /**
    *Creates a PointEvent with a component source.
    *@param source the source of the PointEvent
    *@param p the point carried by the event, may be null
    **/ 
    public PointEvent(Component source, GPoint p)
    {
        super(source);
        // Fixed here from p alone: a null p makes isPointSet false, and no setter changes it
        // later.
        hasPoint = p != null;
        point = p;
    }

    public final GPoint getPoint() {
        return point;
    }

    public final boolean isPointSet() {
        return hasPoint;
    }
}
