package app.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.canhub.cropper.CropImageView;
import com.pelmetec.ralrenia.activity.MobileHomeActivity;

import app.watchface.WearUtils;
import h2.l_2;
import h2.n_2;

public final class CropImageClick implements View.OnClickListener {

    public final MobileHomeActivity activity;

    public CropImageClick(MobileHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Without screen details the crop is not started.
        if (activity.screenDetails == null) return;
        int h;
        // Default for keys 5 and 6 when absent: 220dp in pixels each, which gives a square crop.
        h = (int) WearUtils.dpToPx(220.0F);
        int cWidth = activity.screenDetails.getInt(5, h);
        int cHeight = activity.screenDetails.getInt(6, h);
        // reduce the output size to its smallest aspect ratio
        int divisor = WearUtils.gcd(cWidth, cHeight);
        // E.g. 400x300 has gcd 100, giving 4:3. max keeps each term at least 1 if a side divides
        // to 0.
        int aspectX = Math.max(1, cWidth / divisor);
        int aspectY = Math.max(1, cHeight / divisor);

        n_2 n = new n_2();
        if (activity.screenDetails.isRound()) {
            n.m = CropImageView.CropShape.OVAL;
        }
        // crop-image-view
        n.r = CropImageView.Guidelines.ON;
        n.i0 = false;
        n.k = true;
        n.l = false;

        // out-put image
        n.C = true;
        n.D = aspectX;
        n.E = aspectY;
        // The output size and the aspect terms both come from cWidth and cHeight; change them
        // together.
        n.b0 = cWidth;
        n.c0 = cHeight;
        n.d0 = CropImageView.RequestSizeOptions.RESIZE_EXACT;
        n.Z = Bitmap.CompressFormat.JPEG;

        // screen
        n.x0 = Color.BLACK;
        n.w0 = Color.parseColor("#1D1D23");

        activity.cropLauncher.b(new l_2(n));
    }
}
