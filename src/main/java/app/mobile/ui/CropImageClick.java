/*
 * Launches the image cropper with an output sized to the screen described by
 * activity.screenDetails. Width and height come from keys 5 and 6, and each defaults to 220dp
 * converted to pixels. The output keeps a fixed aspect ratio, and round screens get an oval crop.
 * Only the gallery is offered as a source.
 */
package app.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.pelmetec.ralrenia.activity.MobileHomeActivity;

import app.watchface.WearUtils;

public final class CropImageClick implements View.OnClickListener {

    public final MobileHomeActivity activity;

    public CropImageClick(MobileHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing is launched until screenDetails has been set.
        if (activity.screenDetails == null) return;
        int h;
        h = (int) WearUtils.dpToPx(220.0F);
        int cWidth = activity.screenDetails.getInt(5, h);
        int cHeight = activity.screenDetails.getInt(6, h);
        // reduce the output size to its smallest aspect ratio
        int divisor = WearUtils.gcd(cWidth, cHeight);
        // For example, a 320 by 360 screen with a divisor of 40 gives a ratio of 8:9. Math.max
        // keeps each side at 1 or more when a dimension divides to 0.
        int aspectX = Math.max(1, cWidth / divisor);
        int aspectY = Math.max(1, cHeight / divisor);

        CropImageOptions options = new CropImageOptions();
        if (activity.screenDetails.isRound()) {
            options.cropShape = CropImageView.CropShape.OVAL;
        }
        // crop-image-view
        options.guidelines = CropImageView.Guidelines.ON;
        options.allowFlipping = false;
        options.imageSourceIncludeGallery = true;
        options.imageSourceIncludeCamera = false;

        // out-put image
        options.fixAspectRatio = true;
        options.aspectRatioX = aspectX;
        options.aspectRatioY = aspectY;
        options.outputRequestWidth = cWidth;
        options.outputRequestHeight = cHeight;
        // RESIZE_EXACT scales the crop to exactly cWidth by cHeight, and the fixed ratio keeps the
        // crop frame the same shape as that output.
        options.outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_EXACT;
        options.outputCompressFormat = Bitmap.CompressFormat.JPEG;

        // screen
        options.toolbarColor = Color.BLACK;
        options.activityBackgroundColor = Color.parseColor("#1D1D23");

        // A null Uri makes the cropper ask the user to pick a source first.
        activity.cropLauncher.launch(new CropImageContractOptions(null, options));
    }
}
