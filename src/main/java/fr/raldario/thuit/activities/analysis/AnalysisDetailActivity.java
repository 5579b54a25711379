/*
 * Shows the details of one biology analysis that arrives as a serializable bean. onCreate reads
 * the bean from the saved state if there is one, otherwise from the launching Intent's extras. It
 * then fills each field, or hides it when the bean's value is null. addTubes adds tube images,
 * with "and"/"or" labels between them, keeping only tubes whose form matches the sampler's tube
 * brand. Each image is filled by a TubeImageSync task that decodes a file from app storage and
 * hands it to Glide, and onSaveInstanceState writes the bean back so a recreated screen shows the
 * same analysis.
 */
package fr.raldario.thuit.activities.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.CurrencySymbolConverter;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.util.Locale;

public class AnalysisDetailActivity extends ThuitActivity {

    private final static String TAG = "fr.raldario";

    /**
     * Key for the analysis bean in both the launching Intent and the saved instance state, so
     * onCreate reads either source with the same lookup.
     */
    private static final String EXTRA_BIOLOGY_ANALYSIS = "fr.raldario.thuit.activities.analysis.AnalysisDetailActivity.BiologyAnalysis";

    /**
     * Set once in onCreate and written back in onSaveInstanceState.
     */
    private BiologyAnalysisBeans mBiology;

    /**
     * Receives the tube images and coordinator labels built in addTubes.
     */
    private LinearLayout mTubes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_detail);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // After recreation the saved state takes precedence over the Intent extras; both hold the
        // bean under the same key.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        }
        mBiology = (BiologyAnalysisBeans) bundle.getSerializable(EXTRA_BIOLOGY_ANALYSIS);

        mTubes = (LinearLayout) findViewById(R.id.analysis_detail_tubes);

        TextView label = (TextView) findViewById(R.id.analysis_detail_label);
        TextView synonymous = (TextView) findViewById(R.id.analysis_detail_synonymous);
        ImageView refund = (ImageView) findViewById(R.id.analysis_detail_refund);
        TextView refundValue = (TextView) findViewById(R.id.analysis_detail_refund_value);
        ImageView outsourcing = (ImageView) findViewById(R.id.analysis_detail_outsourcing);
        TextView preanalytic = (TextView) findViewById(R.id.analysis_detail_preanalytic);
        TextView volume = (TextView) findViewById(R.id.analysis_detail_volume);
        TextView delay = (TextView) findViewById(R.id.analysis_detail_delay);
        TextView temperature = (TextView) findViewById(R.id.analysis_detail_temperature);
        TextView resultDelay = (TextView) findViewById(R.id.analysis_detail_result_delay);
        TextView comment = (TextView) findViewById(R.id.analysis_detail_comment);
        Button link = (Button) findViewById(R.id.analysis_detail_link);

        // The currency icon is set before the refund visibility below decides whether it is shown.
        initRefund(refund);

        setTitle(mBiology.getCode());

        addTubes();

        label.setText(mBiology.getLabel());

        if (mBiology.getSynonymous() == null)
            synonymous.setVisibility(View.GONE);
        else
            synonymous.setText(mBiology.getSynonymous());

        // The refund icon is hidden only when the refund key is the string "0"; any other value,
        // null included, shows it.
        if ("0".equals(mBiology.getRefundPK()))
            refund.setVisibility(View.GONE);
        else
            refund.setVisibility(View.VISIBLE);

        // The logic is inverted compared with refund: the outsourcing icon is visible only when
        // the subcontracted key is "0".
        if ("0".equals(mBiology.getSubcontractedAnalysisPK()))
            outsourcing.setVisibility(View.VISIBLE);
        else
            outsourcing.setVisibility(View.GONE);

        // Two decimals in the device locale, e.g. a price of 12.5 shows as "12.50", or "12,50"
        // under a French locale.
        if (mBiology.getPrice() == null)
            refundValue.setVisibility(View.GONE);
        else
            refundValue.setText(String.format(Locale.getDefault(), "%.2f", mBiology.getPrice().floatValue()));

        if (mBiology.getPreAnalyticAlert() == null)
            preanalytic.setVisibility(View.GONE);
        else
            preanalytic.setText(mBiology.getPreAnalyticAlert());

        if (mBiology.getCollectedVolume()== null)
            volume.setVisibility(View.GONE);
        else
            volume.setText(mBiology.getCollectedVolume());

        if (mBiology.getTechnicalDelay() == null)
            delay.setVisibility(View.GONE);
        else
            delay.setText(mBiology.getTechnicalDelay());

        if (mBiology.getStorageTemperature() == null)
            temperature.setVisibility(View.GONE);
        else
            temperature.setText(mBiology.getStorageTemperature());

        if (mBiology.getResultDelay() == null)
            resultDelay.setVisibility(View.GONE);
        else
            resultDelay.setText(mBiology.getResultDelay());

        if (mBiology.getPreparationComment() == null)
            comment.setVisibility(View.GONE);
        else
            comment.setText(mBiology.getPreparationComment());

        // Only the null case is handled here; openDocumentation reads this URL without a null
        // check.
        if (mBiology.getDocumentaryUrl() == null)
            link.setVisibility(View.GONE);

    }

    /**
     * The icon resource is chosen by CurrencySymbolConverter from the application context and
     * replaces whatever the layout set.
     */
    private void initRefund(ImageView refund) {
        CurrencySymbolConverter converter = new CurrencySymbolConverter(getApplicationContext());
        refund.setImageResource(converter.getImageWithLocal());
    }

    private void addTubes() {
        // first makes sure a coordinator label goes between tubes and never before the first one,
        // e.g. three matching tubes give tube, label, tube, label, tube.
        boolean first = true;
        for (BiologicalAnalysisTubeBeans bat : mBiology.getTubeList()) {
            TubeBeans t = bat.getTube();
            // Only show tubes matching the sampler's tube brand
            if (!(CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK())) && CatalogDao.TUBE_FORM_STANDARD.equals(t.getFormId())
                    || (CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK())) && CatalogDao.TUBE_FORM_GREINER.equals(t.getFormId())) {
                // Because && binds tighter than ||, the filter reads as (sampler not Greiner and
                // tube form standard) or (sampler Greiner and tube form Greiner). The label uses
                // this later tube's coordination id to describe its link to the previous tube.
                if (!first) {
                    TextView l = createLabel(bat);
                    mTubes.addView(l);
                }

                ImageView tubeImage = createTube(t);
                mTubes.addView(tubeImage);

                if (first)
                    first = false;
            }
        }
    }

    /**
     * Coordination ids other than AND or OR leave the label empty, but addTubes still adds it to
     * the container.
     */
    private TextView createLabel(BiologicalAnalysisTubeBeans bat) {
        TextView label = new TextView(this);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_VERTICAL;
        label.setLayoutParams(lParams);
        if (CatalogDao.TUBE_COORDINATOR_AND.equals(bat.getCoordinationId()))
            label.setText(R.string.analysis_detail_label_and);
        else if (CatalogDao.TUBE_COORDINATOR_OR.equals(bat.getCoordinationId()))
            label.setText(R.string.analysis_detail_label_or);
        return label;
    }

    /**
     * The height is fixed at 32dp converted to pixels (about 64px at a density of 2.0) and the
     * width wraps. The image loads asynchronously, so the view is returned empty.
     */
    private ImageView createTube(TubeBeans t) {
        ImageView tubeImage = new ImageView(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, metrics));
        tubeImage.setLayoutParams(lParams);
        tubeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tubeImage.setAdjustViewBounds(true);
        // The activity itself is passed as the context; onSuccessExecute later casts that context
        // to Activity.
        new TubeImageSync(this, mEnvironment, tubeImage).execute(t);
        return tubeImage;
    }

    public void openDocumentation(View v) {
        String url = mBiology.getDocumentaryUrl();
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + mBiology.getDocumentaryUrl();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    /**
     * The bean goes under the same key that onCreate reads.
     */
    public static Intent newIntance(Context context, Environment environment, BiologyAnalysisBeans biology) {
        Intent intent = new Intent(context, AnalysisDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_BIOLOGY_ANALYSIS, biology);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_analysis_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item finishes the screen; every other item is passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate prefers this copy of the bean over the Intent's when the activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_BIOLOGY_ANALYSIS, mBiology);
    }

    /**
     * doIt returns its first argument unchanged, so onSuccessExecute receives the same tube given
     * to execute; all the loading happens there.
     */
    private static class TubeImageSync extends PadAsyncTask<TubeBeans, Void, TubeBeans> {

        private final ImageView mImageView;

        public TubeImageSync(Context context, Environment environment, ImageView imageView) {
            super(context, environment);
            mImageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TubeBeans doIt(TubeBeans... tubeBeans) {
            return tubeBeans[0];
        }

        @Override
        protected void onSuccessExecute(TubeBeans tube) {

            // Both the enclosure and its link are required; the link is resolved as a path under
            // the app's internal files directory. Otherwise the image is cleared.
            if (tube != null && tube.getEnclosure() != null && tube.getEnclosure().getLink() != null) {
                File file = new File(getContext().getFilesDir(), tube.getEnclosure().getLink());
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                // Resizes the view to a 32dp square, replacing the wrapping width set in
                // createTube.
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, metrics);
                mImageView.getLayoutParams().height = h;
                mImageView.getLayoutParams().width = h;

                // Glide is skipped when decoding failed or the activity is destroyed. It loads
                // through the application context, and override keeps the bitmap's own pixel size.
                if (bitmap != null && !((Activity) getContext()).isDestroyed())
                    Glide.with(getContext().getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().
                            override(bitmap.getWidth(), bitmap.getHeight())).load(bitmap).into(mImageView);

            } else
                mImageView.setImageBitmap(null);
        }

    }

}
