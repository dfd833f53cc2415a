package draw4free.frame;

import javax.swing.DefaultBoundedRangeModel;

/*
 * It is the successor of the class SliderGroupModel,
 * It is used for CMYK color model of RGB colors. Colors are sets of 4 integers from 0 to 100.
 */
public final class CmykColorModel extends SliderGroupModel {
	/*
	 * CMYK colors are represented by 4 sliders, each with a range from 0 to 100
	 */
	public CmykColorModel() {
		super(new DefaultBoundedRangeModel[] {
								new DefaultBoundedRangeModel(0, 0, 0, 100),    // cyan
								new DefaultBoundedRangeModel(0, 0, 0, 100),    // magenta
								new DefaultBoundedRangeModel(0, 0, 0, 100),    // yellow
								new DefaultBoundedRangeModel(0, 0, 0, 100) });  // key(black)
	}

	/* 
	 * This representation of color model uses 4 sliders returning four color components C, M, Y and K
	 * The 3 RGB components each of possible values 0-255 are assigned according to CMYK sliders.
	 */
	public final int getColor() {
		float c = (float) models[0].getValue() / 100.0f;
		float m = (float) models[1].getValue() / 100.0f;
		float y = (float) models[2].getValue() / 100.0f;
		float k = (float) models[3].getValue() / 100.0f;
		return (0xff << 24) | 
				(((Math.round((1.0f - c * (1.0f - k) - k) * 255.0f) << 16) & 0xff0000) |
				 ((Math.round((1.0f - m * (1.0f - k) - k) * 255.0f) << 8) & 0xff00) |
				 (Math.round((1.0f - y * (1.0f - k) - k) * 255.0f) & 0xff));
	}

	/*
	 * Sets the four sliders from an RGB color
	 */
	public final void setColor(int color) {
		float k;
		float c = 1.0f - ((float) ((color & 0xff0000) >>> 16) / 255.0f);
		float m = 1.0f - ((float) ((color & 0xff00) >>> 8) / 255.0f);
		float y = 1.0f - ((float) (color & 0xff) / 255.0f);

		// Pure black would make 1 - k zero below, so it maps straight to K=100 with no colour.
		if (Math.min(Math.min(c, m), y) >= 1.0f) {
			c = m = y = 0.0f;
			k = 1.0f;
		} else {
			k = Math.min(Math.min(c, m), y);
			// With k = 0 the division would change nothing, so it is skipped.
			if (k > 0.0f) {
				c = (c - k) / (1.0f - k);
				m = (m - k) / (1.0f - k);
				y = (y - k) / (1.0f - k);
			}
		}

		models[0].setValue(Math.round(c * 100.0f));
		models[1].setValue(Math.round(m * 100.0f));
		models[2].setValue(Math.round(y * 100.0f));
		models[3].setValue(Math.round(k * 100.0f));
	}
}
