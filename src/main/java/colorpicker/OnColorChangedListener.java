package colorpicker;

/**
 * Hears the colour picked on the colour wheel (com.flask.colorpicker.ColorPickerView).
 */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
