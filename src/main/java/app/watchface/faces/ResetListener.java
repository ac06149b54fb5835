/*
 * No-op listener that WatchFace.release installs, replacing the caller's listener.
 */
package app.watchface.faces;

public final class ResetListener implements StateListener
{
    @Override
    public final void onStateChanged(int style) {}
}
