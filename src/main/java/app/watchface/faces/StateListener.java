/*
 * Receives style codes: 0 mid-transition, then the active or ambient style.
 */
package app.watchface.faces;

public interface StateListener {
    void onStateChanged(int watchFaceStyle);
}
