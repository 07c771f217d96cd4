/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImage (Android Image Cropper, not on any
 * registry here), with what ActivityEstiloDalbenPerfil uses: activity(Uri) returning a builder with
 * the setters performCrop calls and start(Activity), the request and error result codes, and
 * getActivityResult(Intent) with getUri() and getError(). start opens CropImageActivity, which
 * crops the image with no UI and returns the cropped file's Uri as the activity result.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_PROPORCAO_X = "com.theartofdev.edmodo.cropper.PROPORCAO_X";
    static final String EXTRA_PROPORCAO_Y = "com.theartofdev.edmodo.cropper.PROPORCAO_Y";
    static final String EXTRA_PROPORCAO_FIXA = "com.theartofdev.edmodo.cropper.PROPORCAO_FIXA";
    static final String EXTRA_ERRO = "com.theartofdev.edmodo.cropper.ERRO";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result CropImageActivity returned (the cropped image's Uri, or the error), or null without data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERRO));
    }

    public static final class ActivityBuilder {

        private final Uri uri;
        private int proporcaoX = 1;
        private int proporcaoY = 1;
        private boolean proporcaoFixa = false;

        ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        /** As in the library, giving a ratio also fixes it. */
        public ActivityBuilder setAspectRatio(int x, int y) {
            if (x <= 0 || y <= 0) throw new IllegalArgumentException("proporção inválida: " + x + ":" + y);
            proporcaoX = x;
            proporcaoY = y;
            proporcaoFixa = true;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixa) {
            proporcaoFixa = fixa;
            return this;
        }

        // Guidelines, rotation and zoom only concern the library's crop view, which the stand-in
        // does not have.
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAllowRotation(boolean permite) {
            return this;
        }

        public ActivityBuilder setAllowCounterRotation(boolean permite) {
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean ativo) {
            return this;
        }

        /** Opens CropImageActivity; its result arrives under CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(uri);
            intent.putExtra(EXTRA_PROPORCAO_X, proporcaoX);
            intent.putExtra(EXTRA_PROPORCAO_Y, proporcaoY);
            intent.putExtra(EXTRA_PROPORCAO_FIXA, proporcaoFixa);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;
        private final Exception erro;

        ActivityResult(Uri uri, Exception erro) {
            this.uri = uri;
            this.erro = erro;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return erro;
        }
    }
}
