/*
 * Lets the user pick a tone filter, a strength level and an optional four-corner perspective crop
 * for an image file in app-private storage, then writes a JPEG copy and returns its name as the
 * activity result. Loading starts once the image view is laid out and OpenCV is available. A
 * view-sized copy then drives corner detection and the filter thumbnails, while the full-size
 * image is decoded once, auto-contrasted, cached in RGB order, filtered and shown. Each filter,
 * level or crop change reruns changeFilter on a fresh clone for display and restarts the
 * background ImageProcessing task that encodes the final JPEG. Back and home return a result only
 * after that task has completed at least once, and they wait for a task that is still running.
 */
package fr.raldario.thuit.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.rest.utils.EnvironmentAsynchronous;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.FilterImageView;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

/**
 * Implements FilterImageCallback so the crop view can toggle the crop button and close the filter
 * panels, and ImageProcessingCompleted so the encoding task can report completion or cancellation
 * back to the activity.
 */
public class FilterActivity extends ThuitActivity implements FilterImageView.FilterImageCallback, ImageProcessingCompleted {

    /**
     * These keys serve both as launch extras and as saved-state keys, so onCreate reads either
     * source the same way.
     */
    public static final String EXTRA_FILTER = "fr.raldario.thuit.activities.FilterActivity.filter";
    public static final String EXTRA_SCALE = "fr.raldario.thuit.activities.FilterActivity.crop";
    public static final String EXTRA_FILENAME = "fr.raldario.thuit.activities.FilterActivity.filename";

    /**
     * The ordinals of these constants are logged to analytics when the result is returned.
     */
    public enum Filter {
        ORIGINAL,
        BLACK_WHITE,
        GREYSCALE
    }

    /**
     * For BLACK_WHITE, each level's value feeds the adaptive-threshold constant. For ORIGINAL and
     * GREYSCALE the level selects a contrast gain, and SCALE4 leaves the image untouched.
     */
    public enum Scale {
        SCALE1(1),
        SCALE2(2),
        SCALE3(3),
        SCALE4(4),
        SCALE5(5),
        SCALE6(6),
        SCALE7(7);

        private final int value;

        Scale(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }

    private FilterImageView mImgViewCrop;
    private ImageButton mImageButtonFilter, mImageButtonCrop;
    private TextView mTextViewFilterOriginal, mTextViewFilterThreshold, mTextViewFilterGrey;
    private ImageButton mButtonFilterOriginal, mButtonFilterThreshold, mButtonFilterGrey;
    private Button mButtonScale1, mButtonScale2, mButtonScale3, mButtonScale4, mButtonScale5, mButtonScale6, mButtonScale7;
    private ProgressBar mProgressBar;
    private ImageProcessing mImageProcessing;
    private ProgressDialog mProgressDialog;

    /**
     * True while crop mode is on; changeFilter then warps the filtered image to the four handle
     * points.
     */
    private boolean mCut;
    private RelativeLayout mFilterRelativeLayout;
    private LinearLayout mScaleLinearLayout;

    /**
     * mFilename names the source file in getFilesDir(), and valid() deletes it when it returns a
     * result after processing has finished. mFilenameCompress holds the JPEG that ImageProcessing
     * wrote last, with a new random name on each run.
     */
    private String mFilename;
    private String mFilenameCompress;
    private Filter mFilterValue;
    private Scale mScaleValue;

    /**
     * Crop corners in full-image pixels, in handle order top-left, top-right, bottom-right,
     * bottom-left. They are computed on the first crop after entering crop mode and reused until
     * crop mode is turned off, which nulls them.
     */
    private List<Point> cuttingPoint;

    /**
     * Cached decoded image and its view-sized reduction. Callers only ever receive clones, because
     * the filters modify their input in place.
     */
    private Mat mOriginal, mOriginalSampledSize;
    /**
     * mValid is set when the user asks to leave while encoding is still running, so that
     * onTaskCompleted finishes instead. imageProcessOnce becomes true after the first encoding run
     * completes; until then valid() does nothing.
     */
    private boolean mValid = false;
    private boolean imageProcessOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        // After a configuration change the saved bundle is used; on first launch the intent extras
        // carry the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        mFilename = (String) savedInstanceState.getSerializable(EXTRA_FILENAME);
        mFilterValue = (Filter) savedInstanceState.getSerializable(EXTRA_FILTER);
        mScaleValue = (Scale) savedInstanceState.getSerializable(EXTRA_SCALE);

        // These defaults match those of newInstance(context, filename).
        if (mFilterValue == null)
            mFilterValue = Filter.ORIGINAL;
        if (mScaleValue == null)
            mScaleValue = Scale.SCALE4;

        mImgViewCrop = findViewById(R.id.crop_image);
        mProgressBar = findViewById(R.id.prescription_progressBar);
        mProgressDialog = new ProgressDialog(this);
        mFilterRelativeLayout = findViewById(R.id.filter_relative_layout);
        mScaleLinearLayout = findViewById(R.id.scale_linear_layout);
        mImageButtonCrop = findViewById(R.id.image_button_crop);
        mImageButtonFilter = findViewById(R.id.image_button_filter);
        mButtonFilterOriginal = findViewById(R.id.button_filter_original);
        mTextViewFilterOriginal = findViewById(R.id.text_view_filter_original);
        mButtonFilterThreshold = findViewById(R.id.button_filter_threshold);
        mTextViewFilterThreshold = findViewById(R.id.text_view_filter_threshold);
        mButtonFilterGrey = findViewById(R.id.button_filter_grey);
        mTextViewFilterGrey = findViewById(R.id.text_view_filter_grey);
        mButtonScale1 = findViewById(R.id.button_scale_1);
        mButtonScale2 = findViewById(R.id.button_scale_2);
        mButtonScale3 = findViewById(R.id.button_scale_3);
        mButtonScale4 = findViewById(R.id.button_scale_4);
        mButtonScale5 = findViewById(R.id.button_scale_5);
        mButtonScale6 = findViewById(R.id.button_scale_6);
        mButtonScale7 = findViewById(R.id.button_scale_7);
        mImgViewCrop.setmCallback(this);
        // Handle radii and stroke width are given in dp and converted to pixels for the screen
        // density; for example, 20 dp at density 2.0 is 40 px.
        mImgViewCrop.setRadiusSmallCircle((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        mImgViewCrop.setRadiusCircle((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        mImgViewCrop.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        // Loading waits for the first layout pass because the sampled image and the display resize
        // both need the view's real width and height, which are 0 before layout.
        mImgViewCrop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once so loading runs only once, even though layouts
                // recur.
                mImgViewCrop.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mCut = false;

                selectFilter();
                selectFilterValue();

                // initDebug tries the OpenCV libraries bundled with the app; if that fails, the
                // asynchronous manager loader is used. Either way the same callback runs the
                // loading sequence.
                if (!OpenCVLoader.initDebug()) {
                    OpenCVLoader.initAsync("3.4.3", FilterActivity.this, getLoaderCallback());
                } else {
                    getLoaderCallback().onManagerConnected(LoaderCallbackInterface.SUCCESS);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_delete) {
            // Delete asks for confirmation and then finishes without setting a result, so the
            // caller gets RESULT_CANCELED and no JPEG name.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.filter_label_delete_alert_message)
                    .setPositiveButton(R.string._yes, (dialog, which) -> finish())
                    .setNegativeButton(R.string._no, null);

            builder.show();
            return true;
        } else if (id == android.R.id.home) {
            valid();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it goes through valid() so the caller receives the encoded
        // file name, and it is ignored until the first encoding run has completed.
        valid();
    }

    private void valid() {
        if (imageProcessOnce) {
            // A finished task means mFilenameCompress names a complete JPEG built from the current
            // settings, so the result can be returned at once.
            if (mImageProcessing.getStatus() == AsyncTask.Status.FINISHED) {
                Bundle bundle = new Bundle();
                bundle.putInt("filter", mFilterValue.ordinal());
                bundle.putInt("scale", mScaleValue.ordinal());
                FirebaseAnalytics.getInstance(this).logEvent("prescription_filter", bundle);

                // The source image is removed once the compressed copy exists.
                File file = new File(getFilesDir(), mFilename);
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
                bundle = new Bundle();
                bundle.putString(EXTRA_FILENAME, mFilenameCompress);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // A task is still pending here. The flag makes onTaskCompleted return the result,
                // and the modal dialog plus disabled buttons keep the settings from changing
                // meanwhile.
                mValid = true;

                disableButton();

                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMessage(getString(R.string.filter_dialog_compress));
                mProgressDialog.setCancelable(false);
                // ImageProcessing moves this dialog through 0, 10, 20 and 100.
                mProgressDialog.setMax(100);
                mProgressDialog.show();
            }
        }
    }

    /**
     * Synchronized because both the UI thread and the background tasks call it, and the first call
     * does the decoding. The cached image is the file's BGR data, auto-contrasted with percent
     * 1.0, then put into RGB order.
     */
    private synchronized Mat loadOriginal() {
        if (mOriginal != null) {
            return mOriginal.clone();
        } else {
            mOriginal = Imgcodecs.imread(new File(getFilesDir(), mFilename).getAbsolutePath());
            final FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            // These Crashlytics custom keys record the image size and intermediate values, so a
            // crash report shows the input being processed.
            firebaseCrashlytics.setCustomKey("before_adjustBrightnessAndContrastAuto", mOriginal.total());
            adjustBrightnessAndContrastAuto(mOriginal, mOriginal, 1.0f);
            firebaseCrashlytics.setCustomKey("after_adjustBrightnessAndContrastAuto", mOriginal.total());
            // imread yields BGR. Converting once here lets matToBitmap and the RGB-based detection
            // use the Mat directly; ImageProcessing converts back before writing.
            Imgproc.cvtColor(mOriginal, mOriginal, Imgproc.COLOR_BGR2RGB);
            return mOriginal.clone();
        }
    }

    /**
     * The width and height of the first call fix the cached size; later calls return a clone of
     * that reduction whatever they pass.
     */
    private synchronized Mat loadOriginalSampledSize(int width, int height) {
        if (mOriginalSampledSize != null) {
            return mOriginalSampledSize.clone();
        } else {
            mOriginalSampledSize = resize(loadOriginal(), width, height);
            return mOriginalSampledSize.clone();
        }
    }

    /**
     * Stretches intensities so that about percent/2 percent of pixels at each end of the grey
     * histogram are clipped and the rest spans 0..255. Example: with percent 1.0 and 1,000,000
     * pixels, clip is 1.0 × 10,000 / 2 = 5,000 pixels per side.
     */
    private void adjustBrightnessAndContrastAuto(final Mat src, Mat dst, final float percent) {
        final FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCustomKey("src_type", src.type());
        firebaseCrashlytics.setCustomKey("src_empty", src.empty());
        // One-channel 8-bit input serves as its own grey image; three- and four-channel input is
        // converted from BGR or BGRA.
        Mat gray = Mat.zeros(src.size(), CvType.CV_8UC1);

        // Convert the image to Gray
        if (src.type() == CvType.CV_8UC1) {
            gray = src;
        } else if (src.type() == CvType.CV_8UC3) {
            Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY);
        } else if (src.type() == CvType.CV_8UC4) {
            Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGRA2GRAY);
        }

        Core.MinMaxLocResult minMaxLocResult;
        // With percent 0, the plain darkest and brightest grey values bound the stretch.
        if (percent == 0.0f) {
            minMaxLocResult = Core.minMaxLoc(gray);
        } else {
            // Calculate histogram
            int histSize = 256;
            MatOfInt mHistSize = new MatOfInt(histSize);
            Mat mHist = new Mat();

            MatOfFloat mRanges = new MatOfFloat(0f, 256f);
            MatOfInt mChannels = new MatOfInt(0);
            Mat mMask = new Mat();

            // 256 bins over [0, 256) give one bin per 8-bit grey value.
            Imgproc.calcHist(Collections.singletonList(gray), mChannels, mMask, mHist, mHistSize, mRanges);

            Mat hist = mHist;
            // Calculate cumulative distribution from the histogram
            float[] accumulator = new float[histSize];
            float[] hist_array = new float[(int) (hist.total() * hist.channels())];
            hist.get(0, 0, hist_array);
            accumulator[0] = hist_array[0];
            for (int i = 1; i < histSize; i++) {
                accumulator[i] = accumulator[i - 1] + hist_array[i];
            }

            // Locate points to clip
            float maximum = accumulator[histSize - 1];
            float clip = (float) (percent * (maximum / 100.0) / 2.0);

            // Locate left cut
            minMaxLocResult = new Core.MinMaxLocResult();
            minMaxLocResult.minVal = 0;
            // The left cut is the first grey value whose cumulative count reaches clip; the bound
            // check keeps the index from passing 255.
            while (minMaxLocResult.minVal < histSize && accumulator[(int) minMaxLocResult.minVal] < clip) {
                minMaxLocResult.minVal++;
            }

            // Locate right cut
            minMaxLocResult.maxVal = histSize - 1;
            // The right cut walks down from 255 while the cumulative count is within clip of the
            // total, and stops at the highest grey value below the upper clip.
            while (minMaxLocResult.maxVal >= 0 && accumulator[(int) minMaxLocResult.maxVal] >= (maximum - clip)) {
                minMaxLocResult.maxVal--;
            }
        }
        firebaseCrashlytics.setCustomKey("minMaxLocResult_min", minMaxLocResult.minVal);
        firebaseCrashlytics.setCustomKey("minMaxLocResult_max", minMaxLocResult.maxVal);

        // This linear map sends minVal to 0 and maxVal to 255. Example: cuts at 10 and 245 give
        // alpha = 255 / 235 ≈ 1.085 and beta ≈ −10.85, so 10 maps to 0 and 245 to about 255;
        // convertTo saturates anything outside 0..255.
        double inputRange = minMaxLocResult.maxVal - minMaxLocResult.minVal;
        double alpha = 255.0 / inputRange;
        double beta = -minMaxLocResult.minVal * alpha;
        // The mapping is applied only when the left cut stopped below 256 and the right cut is not
        // 0; otherwise dst is not written.
        if (minMaxLocResult.minVal != 256 && minMaxLocResult.maxVal != 0) {
            src.convertTo(dst, -1, alpha, beta);

            // The channel pair (3, 3) copies channel 3 of src into channel 3 of dst, so a fourth
            // channel keeps src's values rather than the stretched ones.
            if (dst.type() == CvType.CV_8UC4) {
                final MatOfInt fromTo = new MatOfInt(3, 3);
                Core.mixChannels(Collections.singletonList(src), Collections.singletonList(dst), fromTo);
            }
        } else {
            src.clone();
        }
    }

    /**
     * Shrinks mat to fit within width×height, keeping its aspect ratio and never enlarging. A zero
     * bound, or an image that already fits, returns the same Mat instance rather than a copy.
     * Example: 3000×4000 into 1080×1500 gives ratios 0.36 and 0.375, so the result is 1080×1440.
     */
    private Mat resize(Mat mat, int width, int height) {
        if (width == 0 || height == 0) {
            return mat;
        } else {
            float ratioX = (float) width / (float) mat.width();
            float ratioY = (float) height / (float) mat.height();

            if (ratioX >= 1 && ratioY >= 1)
                return mat;

            float ratioMin = Math.min(ratioX, ratioY);
            Mat resizeMat = new Mat();
            Imgproc.resize(mat, resizeMat, new Size(mat.width() * ratioMin, mat.height() * ratioMin), 0, 0, Imgproc.INTER_AREA);
            return resizeMat;
        }
    }

    private BaseLoaderCallback getLoaderCallback() {
        return new BaseLoaderCallback(this) {
            @Override
            public void onManagerConnected(int status) {
                if (status == LoaderCallbackInterface.SUCCESS) {
                    // The view-sized copy goes to displayProcess for thumbnails and corner
                    // detection, which is cheaper than working on the full image.
                    Mat original = loadOriginalSampledSize(mImgViewCrop.getWidth(), mImgViewCrop.getHeight());
                    displayProcess(original);

                    // The full-size image is filtered with the restored filter and level; mCut was
                    // just set false, so no crop is applied.
                    original = loadOriginal();

                    Mat uncompress = changeFilter(original);
                    displayMat(uncompress);

                    // Starts the first encoding run; its completion sets imageProcessOnce, which
                    // is what allows leaving.
                    mImageProcessing = new ImageProcessing(FilterActivity.this);
                    mImageProcessing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Any status other than success goes to the base class handling.
                    super.onManagerConnected(status);
                }
            }
        };
    }

    /**
     * Launches with the ORIGINAL filter and SCALE4, the level at which changeFilter makes no
     * contrast change.
     */
    public static Intent newInstance(Context context, String filename) {
        return newInstance(context, filename, Filter.ORIGINAL, Scale.SCALE4);
    }

    /**
     * Values are stored as serializables under the EXTRA_ keys that onCreate reads.
     */
    public static Intent newInstance(Context context, String filename, Filter filter, Scale scale) {
        Intent intent = new Intent(context, FilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_FILENAME, filename);
        bundle.putSerializable(EXTRA_FILTER, filter);
        bundle.putSerializable(EXTRA_SCALE, scale);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds the three filter thumbnails and finds the initial crop corners on toDisplay, then
     * puts them on the buttons and the view. Controls stay disabled and the progress bar shows
     * until this is done.
     */
    private void displayProcess(final Mat toDisplay) {

        new EnvironmentAsynchronous<Void, Void, Mat>(this, mEnvironment) {

            private List<Bitmap> thumbnails;
            private List<Point> square;

            @Override
            protected void onPreExecute() {
                disableButton();
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Mat doIt(Void... voids) {
                thumbnails = createThumbnails(toDisplay);
                // Quadrilateral detection on edges and brightness comes first. If it finds
                // nothing, the largest bright, low-saturation region is tried; if neither works,
                // the view's default points are used. Analytics logs which of the three applied.
                square = detectSquare(toDisplay);
                if (square == null) {
                    square = detectWhite(toDisplay);
                    if (square != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("detected", "white");
                        FirebaseAnalytics.getInstance(FilterActivity.this).logEvent("prescription_detection", bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("detected", "none");
                        FirebaseAnalytics.getInstance(FilterActivity.this).logEvent("prescription_detection", bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("detected", "square");
                    FirebaseAnalytics.getInstance(FilterActivity.this).logEvent("prescription_detection", bundle);
                }
                return toDisplay;
            }

            @Override
            protected void onPostExecute(Mat mat) {
                // Thumbnail indices follow createThumbnails: 0 original, 1 black and white, 2
                // grey.
                mButtonFilterOriginal.setImageBitmap(thumbnails.get(0));
                mButtonFilterThreshold.setImageBitmap(thumbnails.get(1));
                mButtonFilterGrey.setImageBitmap(thumbnails.get(2));

                if (square != null)
                    mImgViewCrop.setPoints(square);
                else
                    mImgViewCrop.setDefautPoints();
                mImgViewCrop.invalidate();
                mProgressBar.setVisibility(View.GONE);
                enableButton();
            }
        }.execute();
    }

    /**
     * Recomputes the filtered full-size image from the current settings and hands it to
     * filterCallback. It also makes sure the background encoding reflects those settings.
     */
    private void filter(final FilterCallback filterCallback) {
        new EnvironmentAsynchronous<Void, Void, Mat>(this, mEnvironment) {

            @Override
            protected void onPreExecute() {
                disableButton();
                mProgressBar.setVisibility(View.VISIBLE);
                // A running encoder is cancelled rather than restarted here. At its next
                // isCancelled check it calls onTaskCanceled, which starts a fresh run; when none
                // is running, a new run starts directly.
                if (mImageProcessing != null && mImageProcessing.getStatus() == AsyncTask.Status.RUNNING) {
                    mImageProcessing.cancel(true);
                } else {
                    mImageProcessing = new ImageProcessing(FilterActivity.this);
                    mImageProcessing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            protected Mat doIt(Void... voids) {
                // A clone of the cached image is filtered, so repeated changes always start from
                // the unfiltered original.
                Mat original = loadOriginal();
                return changeFilter(original);
            }

            @Override
            protected void onPostExecute(Mat filterMat) {
                mProgressBar.setVisibility(View.GONE);
                filterCallback.onFilterCompleted(filterMat);
                enableButton();
            }
        }.execute();
    }

    /**
     * Produces the final JPEG in the background from a fresh clone, using the current filter,
     * level and crop, downsized to the prescription dimensions in mEnvironment's parameters.
     * Between steps it checks isCancelled; if set, it calls onTaskCanceled and stops without
     * writing.
     */
    private class ImageProcessing extends AsyncTask<Void, Void, Void> {

        private ImageProcessingCompleted listener;

        public ImageProcessing(ImageProcessingCompleted listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the shared dialog, which valid() may show while this run is in progress.
            mProgressDialog.setProgress(0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isCancelled()) {
                listener.onTaskCanceled();
                return null;
            }

            Mat original = loadOriginal();
            ThuitParamsBeans thuitParamsBeans = mEnvironment.getParams();
            mProgressDialog.setProgress(10);

            if (isCancelled()) {
                listener.onTaskCanceled();
                return null;
            }

            Mat uncompress = changeFilter(original);
            // resize never enlarges, so a smaller image keeps its size, and a zero width or height
            // parameter leaves it at full size.
            Mat compress = resize(uncompress, thuitParamsBeans.getPrescriptionWidth(), thuitParamsBeans.getPrescriptionHeight());

            mProgressDialog.setProgress(20);

            // A new random name is made each run and stored before writing, so valid() and
            // onTaskCompleted return the latest file.
            mFilenameCompress = String.format("%s.jpeg", UUID.randomUUID().toString());

            if (isCancelled()) {
                listener.onTaskCanceled();
                return null;
            }

            // Only ORIGINAL output still has three RGB channels, and it is put back into the BGR
            // order that imwrite expects. Grey and black-and-white output is single-channel and is
            // written as is.
            if (mFilterValue == Filter.ORIGINAL)
                Imgproc.cvtColor(compress, compress, Imgproc.COLOR_RGB2BGR);

            int percent;
            // Quality comes from the parameters only when strictly between 0 and 100, otherwise
            // 100. Example: 80 gives quality 80, while 0 or 120 gives 100.
            if (mEnvironment.getParams().getPrescriptionPercent() > 0 && mEnvironment.getParams().getPrescriptionPercent() < 100) {
                percent = mEnvironment.getParams().getPrescriptionPercent();
            } else {
                percent = 100;
            }

            MatOfInt params1 = new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, percent);
            Imgcodecs.imwrite(new File(getFilesDir(), mFilenameCompress).getAbsolutePath(), compress, params1);

            if (isCancelled()) {
                listener.onTaskCanceled();
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // AsyncTask calls onCancelled instead of this after a cancel, so only uncancelled runs
            // mark that a result exists, refresh the menu and notify the listener.
            super.onPostExecute(aVoid);
            mProgressDialog.setProgress(100);
            imageProcessOnce = true;
            invalidateOptionsMenu();
            listener.onTaskCompleted();
        }

    }

    @Override
    public void onTaskCompleted() {
        // Finishes with the new file name only if the user already asked to leave through valid();
        // otherwise the result waits for the next back or home.
        if (mValid) {
            mProgressDialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_FILENAME, mFilenameCompress);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onTaskCanceled() {
        // Called from a cancelled run; starting a new one keeps the encoded file in step with
        // settings changed through filter().
        mImageProcessing = new ImageProcessing(this);
        mImageProcessing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks for convex four-sided contours with near-right angles in a blurred copy of mat. Each
     * colour channel is checked separately with two binarisations, and the method returns the
     * largest candidate covering more than a fifth of the image, or null.
     */
    private List<Point> detectSquare(Mat mat) {
        Mat blurMat = new Mat();
        // A median blur with kernel 9 smooths small detail before edge detection and comparison.
        Imgproc.medianBlur(mat, blurMat, 9);

        Mat gray = new Mat(blurMat.size(), CvType.CV_8U);
        Mat gray0 = gray.clone();
        List<Mat> sources = new ArrayList<>(), destinations = new ArrayList<>();
        sources.add(blurMat);
        destinations.add(gray);

        List<MatOfPoint> contours = new ArrayList<>();
        ArrayList<MatOfPoint> squares = new ArrayList<>();

        for (int c = 0; c < 3; c++) {
            int ch[] = {c, 0};
            // Copies channel c of the blurred image into the single-channel gray buffer.
            Core.mixChannels(sources, destinations, new MatOfInt(ch));

            for (int l = 0; l < 2; l++) {
                if (l == 0) {
                    // First pass: Canny edges with thresholds 75 and 200, dilated once to close
                    // small gaps in outlines.
                    Imgproc.Canny(gray, gray0, 75, 200, 3, false);
                    Imgproc.dilate(gray0, gray0, new Mat(), new Point(-1, -1), 1);
                } else {
                    // Second pass: (l + 1) × 255 / 2 is 255 for l = 1, and comparison code 2 is
                    // Core.CMP_GE, so only fully saturated pixels become 255.
                    Core.compare(gray, new Mat(gray.size(), gray.type(), new Scalar((float) (l + 1) * 255 / 2)), gray0, 2);
                }

                Imgproc.findContours(gray0, contours, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

                for (MatOfPoint contour : contours) {
                    MatOfPoint2f contours2f = new MatOfPoint2f(contour.toArray());
                    double arcLength = Imgproc.arcLength(contours2f, true);

                    MatOfPoint2f approxContours2f = new MatOfPoint2f();
                    // Approximating the polygon with a tolerance of 2% of the perimeter reduces a
                    // rough outline to its corners.
                    Imgproc.approxPolyDP(contours2f, approxContours2f, arcLength * 0.02, true);

                    double approxArea = Math.abs(Imgproc.contourArea(approxContours2f));
                    MatOfPoint approxContour = new MatOfPoint(approxContours2f.toArray());

                    // A candidate needs exactly 4 vertices, an area above 1000 pixels and a convex
                    // shape.
                    if (approxContours2f.toArray().length == 4 && approxArea > 1000 && Imgproc.isContourConvex(approxContour)) {
                        double maxCosine = 0;
                        // Checks the corners at vertex indices 1, 2 and 3, since the middle
                        // argument of angle is the corner. Every |cosine| checked must be under
                        // 0.3, which is roughly an angle between 72.5 and 107.5 degrees.
                        for (int j = 2; j < 5; j++) {
                            double cosine = Math.abs(angle(approxContours2f.toArray()[j % 4], approxContours2f.toArray()[j - 2], approxContours2f.toArray()[j - 1]));
                            maxCosine = Math.max(maxCosine, cosine);
                        }
                        if (maxCosine < 0.3)
                            squares.add(approxContour);
                    }
                }
            }
        }
        return largestSquare(squares, mat);
    }

    /**
     * Fallback that treats bright, weakly saturated pixels as paper and returns the largest such
     * region if it reduces to four corners.
     */
    private List<Point> detectWhite(Mat rgb) {
        Mat hsv = new Mat(rgb.size(), CvType.CV_8U);
        Mat thresh = new Mat(rgb.size(), CvType.CV_8U);

        Imgproc.medianBlur(rgb, hsv, 3);
        Imgproc.cvtColor(hsv, hsv, Imgproc.COLOR_RGB2HSV);

        // In OpenCV 8-bit HSV, hue spans 0..180. This range keeps any hue with saturation up to 38
        // and value at least 170.
        Scalar min = new Scalar(0.0, 0.0, 170.0, 0.0);
        Scalar max = new Scalar(180.0, 38.0, 255.0, 1.0);

        Core.inRange(hsv, min, max, thresh);

        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();

        Imgproc.findContours(thresh, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

        // Released at once because only the contours are needed from here on.
        hierarchy.release();
        hsv.release();
        thresh.release();

        return largestSquare(contours, rgb);
    }

    private List<Point> largestSquare(List<MatOfPoint> contours, Mat mat) {
        // Sorts the caller's list in place, largest area first. It returns the corners of the
        // first contour that exceeds 20% of the image area and approximates to exactly four
        // points, or null when none qualifies. Example: for a 1080×1440 image the area must exceed
        // 311,040 square pixels.
        Collections.sort(contours, (o1, o2) -> {
            double area1 = Imgproc.contourArea(o1);
            double area2 = Imgproc.contourArea(o2);
            //because we want descending order
            return Double.compare(area2, area1);
        });
        for (MatOfPoint contour : contours) {
            if (Imgproc.contourArea(contour) > mat.size().width * mat.size().height * 0.2) {
                MatOfPoint2f contours2f = new MatOfPoint2f(contour.toArray());
                double arcLength = Imgproc.arcLength(contours2f, true);

                MatOfPoint2f approxContours2f = new MatOfPoint2f();
                Imgproc.approxPolyDP(contours2f, approxContours2f, arcLength * 0.02, true);

                Point[] square = approxContours2f.toArray();

                if (square.length == 4) {
                    return Arrays.asList(square);
                }
            }
        }
        return null;
    }

    private double angle(Point pt1, Point pt2, Point pt0) {
        // Returns the cosine of the angle at pt0 between the vectors to pt1 and pt2, as the dot
        // product over the product of lengths. The 1e-10 term keeps the denominator above zero
        // when points coincide. Example: pt0 (0,0), pt1 (1,0) and pt2 (0,1) give 0, a right angle.
        double dx1 = pt1.x - pt0.x;
        double dy1 = pt1.y - pt0.y;
        double dx2 = pt2.x - pt0.x;
        double dy2 = pt2.y - pt0.y;
        return (dx1 * dx2 + dy1 * dy2) / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }

    private List<Bitmap> createThumbnails(Mat mat) {
        // Returns three square thumbnails in the fixed order original, black and white, grey. Each
        // is rendered from its own clone, so mat itself is unchanged.
        List<Bitmap> thumbnails = new ArrayList<>(3);

        // The side length is 66 scaled by the horizontal dpi over the 160 dpi baseline; at 320
        // xdpi it is 132 px.
        final int size = Math.round((getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT) * 66);

        //Original filter

        Bitmap bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(mat, bitmap);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
        thumbnails.add(bitmap);

        //Black & White filter

        bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.RGB_565);
        Mat thresholdMat = mat.clone();
        // threshold uses the current mScaleValue, so this thumbnail reflects the level selected
        // when it was built.
        threshold(thresholdMat);
        Utils.matToBitmap(thresholdMat, bitmap);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
        thumbnails.add(bitmap);

        //Grey scale filter

        bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.RGB_565);
        Mat greyMat = mat.clone();
        grayscale(greyMat);
        Utils.matToBitmap(greyMat, bitmap);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
        thumbnails.add(bitmap);

        return thumbnails;
    }

    public void onClickCrop(View view) {
        // Toggles crop mode and re-filters, so the display switches between the full picture and
        // the warped crop. Leaving crop mode clears cuttingPoint, so the next crop reads the
        // handles again.
        if (mCut) {
            mCut = false;
            cuttingPoint = null;
            mImgViewCrop.setCut(false);
            filter(this::displayMat);
            mImageButtonCrop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_filter_cut));
        } else {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("crop_image", bundle);
            mCut = true;
            mImgViewCrop.setCut(true);
            filter(this::displayMat);
            mImageButtonCrop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_filter_cancel));
        }
    }

    public void onClickDisplayFilterView(@SuppressWarnings("unused") View callerButton) {

        // Shows or hides the filter and scale panels together. The crop button is disabled while
        // they are visible, a rule that enableButton also keeps.
        if (mFilterRelativeLayout.getVisibility() == View.VISIBLE) {
            mFilterRelativeLayout.setVisibility(View.GONE);
            mScaleLinearLayout.setVisibility(View.GONE);
            mImgViewCrop.setFilter(false);
            mImageButtonCrop.setEnabled(true);
        } else {
            mFilterRelativeLayout.setVisibility(View.VISIBLE);
            mScaleLinearLayout.setVisibility(View.VISIBLE);
            mImgViewCrop.setFilter(true);
            mImageButtonCrop.setEnabled(false);
        }
        mImgViewCrop.invalidate();
        invalidateOptionsMenu();
    }

    public void onClickOriginal(View view) {
        onClickFilter(view, Filter.ORIGINAL);
    }

    public void onClickThreshold(View view) {
        onClickFilter(view, Filter.BLACK_WHITE);
    }

    public void onClickGrayShade(View view) {
        onClickFilter(view, Filter.GREYSCALE);
    }

    public void onClickFilter(@SuppressWarnings("unused") View callerButton, Filter filter) {
        // Choosing the filter already in use is ignored, so no reprocessing or encoder restart
        // happens.
        if (mFilterValue != filter) {
            mFilterValue = filter;
            selectFilter();
            filter(this::displayMat);
        }
    }

    public void onClickValue1(View view) {
        onClickValue(view, Scale.SCALE1);
    }

    public void onClickValue2(View view) {
        onClickValue(view, Scale.SCALE2);
    }

    public void onClickValue3(View view) {
        onClickValue(view, Scale.SCALE3);
    }

    public void onClickValue4(View view) {
        onClickValue(view, Scale.SCALE4);
    }

    public void onClickValue5(View view) {
        onClickValue(view, Scale.SCALE5);
    }

    public void onClickValue6(View view) {
        onClickValue(view, Scale.SCALE6);
    }

    public void onClickValue7(View view) {
        onClickValue(view, Scale.SCALE7);
    }

    private void onClickValue(@SuppressWarnings("unused") View callerButton, Scale filterValue) {
        if (mScaleValue != filterValue) {
            // The old button must be unhighlighted before mScaleValue changes, because
            // unselectFilterValue reads the current value.
            unselectFilterValue();
            mScaleValue = filterValue;
            selectFilterValue();
            filter(mat -> displayMat(mat));
        }
    }

    private void selectFilter() {
        // Highlights the button and label of mFilterValue and resets the other two.
        if (mFilterValue == Filter.ORIGINAL) {
            mButtonFilterOriginal.setBackgroundResource(R.drawable.button_border_filter);
            mTextViewFilterOriginal.setTextColor(getResources().getColor(R.color.primary));
        } else {
            mButtonFilterOriginal.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mTextViewFilterOriginal.setTextColor(getResources().getColor(R.color.white));
        }
        if (mFilterValue == Filter.BLACK_WHITE) {
            mButtonFilterThreshold.setBackgroundResource(R.drawable.button_border_filter);
            mTextViewFilterThreshold.setTextColor(getResources().getColor(R.color.primary));
        } else {
            mButtonFilterThreshold.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mTextViewFilterThreshold.setTextColor(getResources().getColor(R.color.white));
        }
        if (mFilterValue == Filter.GREYSCALE) {
            mButtonFilterGrey.setBackgroundResource(R.drawable.button_border_filter);
            mTextViewFilterGrey.setTextColor(getResources().getColor(R.color.primary));
        } else {
            mButtonFilterGrey.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mTextViewFilterGrey.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void unselectFilterValue() {
        // Restores the plain colour of the button for the current level; it is called before the
        // level changes.
        switch (mScaleValue) {
            case SCALE1:
                mButtonScale1.setBackgroundColor(getResources().getColor(R.color.scale_1));
                break;
            case SCALE2:
                mButtonScale2.setBackgroundColor(getResources().getColor(R.color.scale_2));
                break;
            case SCALE3:
                mButtonScale3.setBackgroundColor(getResources().getColor(R.color.scale_3));
                break;
            case SCALE4:
                mButtonScale4.setBackgroundColor(getResources().getColor(R.color.scale_4));
                break;
            case SCALE5:
                mButtonScale5.setBackgroundColor(getResources().getColor(R.color.scale_5));
                break;
            case SCALE6:
                mButtonScale6.setBackgroundColor(getResources().getColor(R.color.scale_6));
                break;
            case SCALE7:
                mButtonScale7.setBackgroundColor(getResources().getColor(R.color.scale_7));
                break;
        }
    }

    private void selectFilterValue() {
        // Gives the current level's button its bordered background.
        switch (mScaleValue) {
            case SCALE1:
                mButtonScale1.setBackgroundResource(R.drawable.button_border_scale_1);
                break;
            case SCALE2:
                mButtonScale2.setBackgroundResource(R.drawable.button_border_scale_2);
                break;
            case SCALE3:
                mButtonScale3.setBackgroundResource(R.drawable.button_border_scale_3);
                break;
            case SCALE4:
                mButtonScale4.setBackgroundResource(R.drawable.button_border_scale_4);
                break;
            case SCALE5:
                mButtonScale5.setBackgroundResource(R.drawable.button_border_scale_5);
                break;
            case SCALE6:
                mButtonScale6.setBackgroundResource(R.drawable.button_border_scale_6);
                break;
            case SCALE7:
                mButtonScale7.setBackgroundResource(R.drawable.button_border_scale_7);
                break;
        }
    }

    private Mat changeFilter(Mat original) {
        // Applies the current filter and level to original in place. In crop mode it returns a new
        // warped Mat; otherwise it returns original itself.
        switch (mFilterValue) {
            case ORIGINAL:
                // SCALE4 is the neutral level, so no contrast pass is made; contrast has no case
                // for it either.
                if (mScaleValue != Scale.SCALE4)
                    contrast(original);
                break;
            case BLACK_WHITE:
                // Here the level sets the threshold constant instead of a contrast gain.
                threshold(original);
                break;
            default:
                grayscale(original);
                if (mScaleValue != Scale.SCALE4)
                    contrast(original);
                break;
        }
        if (mCut) {
            original = crop(original);
        }
        return original;
    }

    private void grayscale(Mat mat) {
        // Converts in place to one channel. From then on only ORIGINAL output is treated as
        // three-channel, as in ImageProcessing.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2GRAY);
    }

    private void threshold(Mat mat) {
        // Each pixel becomes 255 when it is above the mean of its 15×15 neighbourhood minus C, and
        // 0 otherwise, where C = value × 3 + 4. SCALE1 gives 7, SCALE4 16 and SCALE7 25, so higher
        // levels turn more pixels white.
        grayscale(mat);
        Imgproc.adaptiveThreshold(mat, mat, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 15, mScaleValue.value * 3.0 + 4.0);
    }

    private Mat crop(Mat original) {
        // Maps the view's handle points into image pixels, orders them, and warps the
        // quadrilateral onto an axis-aligned rectangle.
        Point top_right, top_left, bottom_left, bottom_right;

        if (cuttingPoint == null) {
            // The view-to-image mapping subtracts the drawable's origin inside the view and scales
            // by image size over drawable size. Example: handle x 540, with origin 0, drawable
            // width 1080 and image width 3000, gives 1500.
            top_left = new Point(
                    ((mImgViewCrop.getEdgePoints().get(0).x - mImgViewCrop.getOriginX()) * original.width()) / mImgViewCrop.getDrawableWidth(),
                    ((mImgViewCrop.getEdgePoints().get(0).y - mImgViewCrop.getOriginY()) * original.height()) / mImgViewCrop.getDrawableHeight());

            top_right = new Point(
                    ((mImgViewCrop.getEdgePoints().get(1).x - mImgViewCrop.getOriginX()) * original.width()) / mImgViewCrop.getDrawableWidth(),
                    ((mImgViewCrop.getEdgePoints().get(1).y - mImgViewCrop.getOriginY()) * original.height()) / mImgViewCrop.getDrawableHeight());

            bottom_right = new Point(
                    ((mImgViewCrop.getEdgePoints().get(2).x - mImgViewCrop.getOriginX()) * original.width()) / mImgViewCrop.getDrawableWidth(),
                    ((mImgViewCrop.getEdgePoints().get(2).y - mImgViewCrop.getOriginY()) * original.height()) / mImgViewCrop.getDrawableHeight());

            bottom_left = new Point(
                    ((mImgViewCrop.getEdgePoints().get(3).x - mImgViewCrop.getOriginX()) * original.width()) / mImgViewCrop.getDrawableWidth(),
                    ((mImgViewCrop.getEdgePoints().get(3).y - mImgViewCrop.getOriginY()) * original.height()) / mImgViewCrop.getDrawableHeight());

            // Cached so that later filter or level changes in crop mode keep the same crop without
            // rereading the handles.
            cuttingPoint = Arrays.asList(top_left, top_right, bottom_right, bottom_left);

        } else {
            top_left = cuttingPoint.get(0);
            top_right = cuttingPoint.get(1);
            bottom_right = cuttingPoint.get(2);
            bottom_left = cuttingPoint.get(3);
        }

        // The intersection of the two diagonals serves as the quadrilateral's centre for deciding
        // which side is on top.
        Point diag = intersectionOfLineFrom(top_left, bottom_right, top_right, bottom_left);

        //Order points

        List<Point> listPoint;
        // Whichever pair of adjacent corners lies above the centre is taken as the top edge, so
        // handles dragged into a rotated arrangement still come out upright. orderOfPoint then
        // yields top-left, top-right, bottom-right, bottom-left.
        if (top_left.y < diag.y && top_right.y < diag.y) {
            listPoint = orderOfPoint(top_left, top_right, bottom_right, bottom_left);
        } else if (top_right.y < diag.y && bottom_right.y < diag.y) {
            listPoint = orderOfPoint(top_right, bottom_right, bottom_left, top_left);
        } else if (bottom_right.y < diag.y && bottom_left.y < diag.y) {
            listPoint = orderOfPoint(bottom_right, bottom_left, top_left, top_right);
        } else {
            listPoint = orderOfPoint(bottom_left, top_left, top_right, bottom_right);
        }

        // Edge lengths, truncated to whole pixels: widthA joins points 0 and 1, widthB points 2
        // and 3, widthR points 0 and 3, and widthL points 1 and 2.
        int widthA = (int) Math.sqrt(Math.pow(listPoint.get(0).x - listPoint.get(1).x, 2) + Math.pow(listPoint.get(0).y - listPoint.get(1).y, 2));
        int widthB = (int) Math.sqrt(Math.pow(listPoint.get(2).x - listPoint.get(3).x, 2) + Math.pow(listPoint.get(2).y - listPoint.get(3).y, 2));
        int widthR = (int) Math.sqrt(Math.pow(listPoint.get(0).x - listPoint.get(3).x, 2) + Math.pow(listPoint.get(0).y - listPoint.get(3).y, 2));
        int widthL = (int) Math.sqrt(Math.pow(listPoint.get(1).x - listPoint.get(2).x, 2) + Math.pow(listPoint.get(1).y - listPoint.get(2).y, 2));

        // The output width is the shorter of widthA and widthB. widthB is then reused to hold the
        // output height, chosen from the side lengths.
        widthA = widthA >= widthB ? widthB : widthA;
        widthB = widthR >= widthB ? widthL : widthR;

        Mat src = Converters.vector_Point2f_to_Mat(listPoint);
        List<Point> listDest = new ArrayList<>();
        // Destination corners are listed in the same order as listPoint, so each source corner
        // lands on its rectangle corner.
        listDest.add(new Point(0, 0));
        listDest.add(new Point(widthA, 0));
        listDest.add(new Point(widthA, widthB));
        listDest.add(new Point(0, widthB));

        Mat dest = Converters.vector_Point2f_to_Mat(listDest);

        Mat perspectiveTransform = Imgproc.getPerspectiveTransform(src, dest);
        Size size = new Size(widthA, widthB);
        Scalar borderValue = new Scalar(1);
        Mat warpPerspective = new Mat();
        // WARP_FILL_OUTLIERS with a constant border fills any pixel that maps outside the source
        // with the border value.
        Imgproc.warpPerspective(original, warpPerspective, perspectiveTransform, size, Imgproc.INTER_LINEAR | Imgproc.WARP_FILL_OUTLIERS, Core.BORDER_CONSTANT, borderValue);
        return warpPerspective;
    }

    private void contrast(Mat mat) {
        // Multiplies every channel value by a per-level gain with no offset: 0.6, 0.8, 1.0, 1.4,
        // 1.6 and 1.8 for levels 1–3 and 5–7. convertTo saturates, so with gain 1.8 a value of 200
        // becomes 255 and 100 becomes 180. SCALE4 has no case and leaves mat unchanged.
        switch (mScaleValue) {
            case SCALE1:
                mat.convertTo(mat, -1, 0.6, 0);
                break;
            case SCALE2:
                mat.convertTo(mat, -1, 0.8, 0);
                break;
            case SCALE3:
                mat.convertTo(mat, -1, 1.0, 0);
                break;
            case SCALE5:
                mat.convertTo(mat, -1, 1.4, 0);
                break;
            case SCALE6:
                mat.convertTo(mat, -1, 1.6, 0);
                break;
            case SCALE7:
                mat.convertTo(mat, -1, 1.8, 0);
                break;
        }
    }

    private void disableButton() {
        // Locks every control while a task works from the current settings.
        mImageButtonCrop.setEnabled(false);
        mImageButtonFilter.setEnabled(false);
        mButtonFilterOriginal.setEnabled(false);
        mButtonFilterThreshold.setEnabled(false);
        mButtonFilterGrey.setEnabled(false);
        mButtonScale1.setEnabled(false);
        mButtonScale2.setEnabled(false);
        mButtonScale3.setEnabled(false);
        mButtonScale4.setEnabled(false);
        mButtonScale5.setEnabled(false);
        mButtonScale6.setEnabled(false);
        mButtonScale7.setEnabled(false);

    }

    private void enableButton() {

        // Crop stays disabled while either panel is visible, matching onClickDisplayFilterView.
        if (mFilterRelativeLayout.getVisibility() != View.VISIBLE && mScaleLinearLayout.getVisibility() != View.VISIBLE)
            mImageButtonCrop.setEnabled(true);

        mImageButtonFilter.setEnabled(true);
        mButtonFilterOriginal.setEnabled(true);
        mButtonFilterThreshold.setEnabled(true);
        mButtonFilterGrey.setEnabled(true);
        mButtonScale1.setEnabled(true);
        mButtonScale2.setEnabled(true);
        mButtonScale3.setEnabled(true);
        mButtonScale4.setEnabled(true);
        mButtonScale5.setEnabled(true);
        mButtonScale6.setEnabled(true);
        mButtonScale7.setEnabled(true);
    }

    //Override FilterImageCallback interface

    @Override
    public void croppable(Boolean enable) {
        // Called by the crop view to set the crop button's enabled state directly.
        if (enable) {
            mImageButtonCrop.setEnabled(true);
        } else {
            mImageButtonCrop.setEnabled(false);
        }
    }

    /**
     * Closes the panels as onClickDisplayFilterView does, but only when they are open, and
     * re-enables crop.
     */
    @Override
    public void undisplay() {
        if (mFilterRelativeLayout.getVisibility() == View.VISIBLE) {
            mFilterRelativeLayout.setVisibility(View.GONE);
            mScaleLinearLayout.setVisibility(View.GONE);
            mImgViewCrop.setFilter(false);
            mImageButtonCrop.setEnabled(true);
            mImgViewCrop.invalidate();
            invalidateOptionsMenu();
        }
    }

    /**
     * Intersection point of the lines (A0, A1) and (B0, B1).
     *
     * @param A0 : top left
     * @param A1 : bottom right
     * @param B0 : top right
     * @param B1 : bottom left
     * @return intersection point
     */
    private Point intersectionOfLineFrom(Point A0, Point A1, Point B0, Point B1) {
        // s is the cross product of the two direction vectors, and t is the position along A0→A1
        // where the lines meet. Example: A0 (0,0), A1 (2,2), B0 (2,0) and B1 (0,2) give s = 8, t =
        // 0.5 and the point (1,1). Parallel lines give s = 0, which with double arithmetic yields
        // an infinite or NaN point rather than an exception.
        Double s = ((A1.x - A0.x) * (B1.y - B0.y) - (A1.y - A0.y) * (B1.x - B0.x));
        Double t = ((B0.x - A0.x) * (B1.y - B0.y) - (B0.y - A0.y) * (B1.x - B0.x)) / s;
        return new Point(A0.x + t * (A1.x - A0.x), A0.y + t * (A1.y - A0.y));
    }

    private List<Point> orderOfPoint(Point first, Point second, Point third, Point fourth) {
        // Takes the top pair and then the bottom pair. It returns them left to right on top and
        // right to left on the bottom, giving top-left, top-right, bottom-right, bottom-left, the
        // same winding as the destination rectangle in crop.
        List<Point> listPoint = new ArrayList<>();
        if (first.x > second.x) {
            listPoint.add(second);
            listPoint.add(first);
        } else {
            listPoint.add(first);
            listPoint.add(second);
        }
        if (third.x > fourth.x) {
            listPoint.add(third);
            listPoint.add(fourth);
        } else {
            listPoint.add(fourth);
            listPoint.add(third);
        }
        return listPoint;
    }

    private void displayMat(Mat mat) {
        // Shrinks mat to the view before conversion to limit bitmap size; RGB_565 uses two bytes
        // per pixel.
        mat = resize(mat, mImgViewCrop.getWidth(), mImgViewCrop.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(mat, bitmap);
        mImgViewCrop.setImageBitmap(bitmap);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Only filename, filter and level are saved. After a restore, crop mode is off and the
        // handles come from detection again.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable(EXTRA_FILENAME, mFilename);
        savedInstanceState.putSerializable(EXTRA_FILTER, mFilterValue);
        savedInstanceState.putSerializable(EXTRA_SCALE, mScaleValue);
    }

    /**
     * Receives the filtered Mat from filter() once its task posts the result; the activity passes
     * displayMat.
     */
    private interface FilterCallback {
        void onFilterCompleted(Mat mat);
    }
}
