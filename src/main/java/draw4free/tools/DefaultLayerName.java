package draw4free.tools;

/**
 * The layer name cache of a theme, handed to the layers when they paint. It
 * carries nothing.
 */
public class DefaultLayerName {

}// end DefaultLayerName
