/*
 * No-op style listener WatchFace installs when given no listener.
 */
package app.watchface.faces;

public final class DefaultListener implements StateListener
{
    @Override
    public final void onStateChanged(int style) {}
}
