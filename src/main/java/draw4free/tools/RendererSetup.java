package draw4free.tools;

/**
 * Created once by ShapeContainer before its shared renderers are made. It
 * has no state; its constructor must not fail, since a failure there would
 * stop every renderer from being created.
 */
final class RendererSetup {

	/**
	 * Kept empty so that building it can never throw.
	 */
	RendererSetup() {
	}

}
