package draw4free.tools;

/**
 * One theme registered in a viewer panel, with its paint mode and whether it
 * is shown.
 */
public final class ShapeEntry {

	private Theme theme;

	/** The paint weight: entries of a lower mode are painted first. */
	private int mode;

	/**
	 * No setters exist, so showing or hiding a theme needs a new entry.
	 */
	private boolean enabled;

	public ShapeEntry(Theme theme, int mode, boolean enabled) {
		this.theme = theme;
		this.mode = mode;
		this.enabled = enabled;
	}

	public final Theme getTheme() {
		return theme;
	}

	public final int getMode() {
		return mode;
	}

	public final boolean isEnabled() {
		return enabled;
	}

}
