package android.support.v7.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropScreenActivity;

/**
 * Stand-in for the image-cropper library's entry point, which no registry here serves:
 * jq.K530Stsgst(Uri) builds a crop request that starts the crop screen (CropScreenActivity) for
 * request 203, and jq.K530Stsgst(Intent) reads that screen's result.
 */
public class jq {

    public static final int CROP_REQUEST = 203;
    public static final int CROP_ERROR = 204;

    public static final String SOURCE = "source";
    static final String GUIDELINES = "guidelines";
    public static final String FIXED_ASPECT_RATIO = "fixed_aspect_ratio";
    public static final String OUTPUT = "output";
    public static final String ERROR = "error";

    public static Request K530Stsgst(Uri source) {
        return new Request(source);
    }

    /**
     * A null Intent still gives a result object here, and its getters then throw
     * NullPointerException; the library returns null for null data instead.
     */
    public static Wja3o2vx62 K530Stsgst(Intent data) {
        return new Wja3o2vx62(data);
    }

    /**
     * The crop request: its options, then the screen that it starts.
     */
    public static class Request {

        private final Intent intent = new Intent();

        Request(Uri source) {
            intent.putExtra(SOURCE, source);
        }

        public Request K530Stsgst(CropImageView.Guidelines guidelines) {
            intent.putExtra(GUIDELINES, guidelines);
            return this;
        }

        /**
         * With a fixed aspect ratio the crop is square.
         */
        public Request K530Stsgst(boolean fixedAspectRatio) {
            intent.putExtra(FIXED_ASPECT_RATIO, fixedAspectRatio);
            return this;
        }

        public void K530Stsgst(Activity activity) {
            intent.setClass(activity, CropScreenActivity.class);
            activity.startActivityForResult(intent, CROP_REQUEST);
        }
    }

    /**
     * The crop screen's result: the cropped image's Uri, or the error.
     */
    public static class Wja3o2vx62 {

        private final Intent data;

        Wja3o2vx62(Intent data) {
            this.data = data;
        }

        public Uri K530Stsgst() {
            return data.getParcelableExtra(OUTPUT);
        }

        public Exception K530Stsgst_2() {
            return (Exception) data.getSerializableExtra(ERROR);
        }
    }
}
