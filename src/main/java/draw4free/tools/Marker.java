package draw4free.tools;

/**
 * Marks the renderer handed to the layers when they paint. It carries nothing.
 */
public interface Marker {

}// end Marker
