/*
 * Mutable holder for a rectangle's four edges plus its width and height.
 */
package app.watchface;

public final class Bounds {
    public int left, top, right, bottom, width, height;
}
