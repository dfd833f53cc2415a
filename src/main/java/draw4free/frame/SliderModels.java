package draw4free.frame;

import javax.swing.BoundedRangeModel;

/*
 * A group of slider models, each found by its index.
 */
public interface SliderModels {
  /**
   * In SliderGroupModel, index is the position in its model array.
   */
  BoundedRangeModel getModel(int index);
}
