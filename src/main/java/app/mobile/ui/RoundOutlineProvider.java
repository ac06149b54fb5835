package app.mobile.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.pelmetec.ralrenia.commons.views.WatchFaceView;

/**
 * Outline of a face preview, the same shape as WatchFaceView's clip: a circle on a round screen,
 * else corners of 10% of the width.
 */
public final class RoundOutlineProvider extends ViewOutlineProvider {

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = ((WatchFaceView) view).screenRound ? view.getWidth() / 2.f : view.getWidth() * .1f;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
