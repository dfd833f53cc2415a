package draw4free.frame;

/*
 * Number of decimals shown for numbers, set by the "precision" option
 */
public final class PrecisionSettings {
  /**
   * Static and mutable: one value is shared by the whole program.
   */
  public static int decimals = 5;
}
