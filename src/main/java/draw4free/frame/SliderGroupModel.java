package draw4free.frame;

import javax.swing.BoundedRangeModel;

/*
 * The slider models that together stand for one RGB color.
 */
public abstract class SliderGroupModel implements SliderModels {
  protected BoundedRangeModel[] models;

  public SliderGroupModel(BoundedRangeModel[] models) {
    // The array is kept, not copied, so callers share its models.
    this.models = models;
  }

  public BoundedRangeModel getModel(int index) {
    // index must lie within the given array.
    return models[index];
  }

  /*
   * The RGB color the sliders give
   */
  public abstract int getColor();

  /*
   * Sets the sliders from an RGB color
   */
  public abstract void setColor(int color);
}
