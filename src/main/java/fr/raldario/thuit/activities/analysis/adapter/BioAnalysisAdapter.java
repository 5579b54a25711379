/*
 * Binds analysis rows for a sectioned RecyclerView list and leaves the item source and the section
 * headers to subclasses, through getItem, getSourceAnalysis, getItemCount and the header methods.
 * For each row, onBindViewHolder reads the catalog analysis from getItem and finds the matching
 * AnalysisBeans in the sample record's appointment by server PK. From these it sets the label,
 * badges, comment, tube images and checkbox state. Each tube picture is placed asynchronously by
 * its own TubeImageSync task. All rows share the context, environment and sample record, and
 * clicks are passed to the SelectedListener, which must be set before any row is clicked.
 */
package fr.raldario.thuit.activities.analysis.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.RecyclerSectionAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.util.Collection;

public abstract class BioAnalysisAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerSectionAdapter<VH, BioAnalysisAdapter<VH>.BiologyViewHolder> {
    private static final String TAG = "fr.raldario";

    /**
     * Holds the views of one row_analysis row, looked up once at creation so that binding does no
     * view searches.
     */
    class BiologyViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView checkbox;
        LinearLayout tubes;
        TextView label;
        ImageView imgRefund;
        RelativeLayout delay;
        TextView delayValue;
        RelativeLayout temperature;
        TextView temperatureValue;
        TextView preAnalytic;
        TextView comment;
        ImageButton detail;

        public BiologyViewHolder(View itemView) {
            super(itemView);
            this.checkbox = (AppCompatImageView) itemView.findViewById(R.id.row_analysis_checkbox);
            this.tubes = (LinearLayout) itemView.findViewById(R.id.row_analysis_tubes);
            this.label = (TextView) itemView.findViewById(R.id.row_analysis_label);
            this.imgRefund = (ImageView) itemView.findViewById(R.id.row_analysis_refund);
            this.delay = (RelativeLayout) itemView.findViewById(R.id.row_analysis_delay);
            this.delayValue = (TextView) itemView.findViewById(R.id.row_analysis_delay_value);
            this.temperature = (RelativeLayout) itemView.findViewById(R.id.row_analysis_temperature);
            this.temperatureValue = (TextView) itemView.findViewById(R.id.row_analysis_temperature_value);
            this.preAnalytic = (TextView) itemView.findViewById(R.id.row_analysis_preanalytic);
            this.comment = (TextView) itemView.findViewById(R.id.row_analysis_comment);
            this.detail = (ImageButton) itemView.findViewById(R.id.row_analysis_detail);
        }
    }

    protected Context mContext;
    protected Environment mEnvironment;
    protected SampleRecord mSampleRecord;

    private SelectedListener selectedListener;

    public BioAnalysisAdapter(Context context, Environment environment, SampleRecord record) {
        this.mContext = context;
        this.mEnvironment = environment;
        this.mSampleRecord = record;
    }

    /**
     * Returns the catalog analysis shown at position. onBindViewHolder, getAnalysis and
     * notifyItemChanged all call it, so it can run more than once for a single bind.
     */
    public abstract BiologyAnalysisBeans getItem(int position);

    /**
     * By default there is no run analysis, so the comment comes only from the appointment's
     * matching analysis. Subclasses return the entry the row was built from, and its comment then
     * takes precedence.
     */
    protected AnalysisBeans getSourceAnalysis(int position) {
        return null;
    }

    @Override
    public BioAnalysisAdapter<VH>.BiologyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_analysis, parent, false);
        BiologyViewHolder vh = new BiologyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(BiologyViewHolder holder, final int position) {
        final BiologyAnalysisBeans biologyAnalysis = getItem(position);

        AnalysisBeans fromRun = getSourceAnalysis(position);
        AnalysisBeans origin = getAnalysis(position);

        addTubes(holder.tubes, biologyAnalysis.getTubeList());
        holder.label.setText(biologyAnalysis.getLabel());

        // A refund PK of "0" hides the refund icon but keeps its space (INVISIBLE); any other
        // value, null included, shows it.
        if ("0".equals(biologyAnalysis.getRefundPK())) {
            holder.imgRefund.setVisibility(View.INVISIBLE);
        } else {
            holder.imgRefund.setVisibility(View.VISIBLE);
        }

        // The delay, temperature and pre-analytic blocks collapse (GONE) when their value is null.
        // Their text is set either way, so a recycled holder never shows an earlier row's value.
        if (biologyAnalysis.getTechnicalDelay() != null) {
            holder.delay.setVisibility(View.VISIBLE);
        } else {
            holder.delay.setVisibility(View.GONE);
        }
        holder.delayValue.setText(biologyAnalysis.getTechnicalDelay());

        if (biologyAnalysis.getStorageTemperature() != null) {
            holder.temperature.setVisibility(View.VISIBLE);
        } else {
            holder.temperature.setVisibility(View.GONE);
        }
        holder.temperatureValue.setText(biologyAnalysis.getStorageTemperature());

        if (biologyAnalysis.getPreAnalyticAlert() != null) {
            holder.preAnalytic.setVisibility(View.VISIBLE);
        } else {
            holder.preAnalytic.setVisibility(View.GONE);
        }
        holder.preAnalytic.setText(biologyAnalysis.getPreAnalyticAlert());

        // When a source analysis exists, its comment alone decides, even when it is null, and the
        // appointment's analysis is not consulted. Only without a source analysis does the
        // matching appointment analysis supply the comment.
        if (fromRun != null) {
            if (fromRun.getComment() == null) {
                holder.comment.setVisibility(View.GONE);
            } else {
                holder.comment.setVisibility(View.VISIBLE);
                holder.comment.setText(fromRun.getComment());
            }
        } else if (origin != null && origin.getComment() != null) {
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(origin.getComment());
        } else {
            holder.comment.setVisibility(View.GONE);
        }

        // mutate() gives this row's drawable its own state, so the red tint for a preparation
        // comment does not reach other rows that share the drawable. A null filter clears a tint
        // left by an earlier bind.
        if (biologyAnalysis.getPreparationComment() == null) {
            holder.detail.getDrawable().mutate().setColorFilter(null);
        } else {
            holder.detail.getDrawable().mutate().setColorFilter(Color.argb(255, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }

        // Listeners are attached only when the row may be toggled. A row that cannot be removed
        // has its listeners cleared, since a recycled holder can keep one from an earlier bind.
        if (origin != null) {
            if (mSampleRecord.canBeRemove(mContext, origin, mEnvironment)) {
                holder.checkbox.setVisibility(View.VISIBLE);

                // The position is read at click time through getBindingAdapterPosition, because
                // the bound position can be stale after insertions or removals. selectedListener
                // is dereferenced here, so it must be set by the time of the click.
                holder.itemView.setOnClickListener(l -> {
                    selectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getBindingAdapterPosition());
                });
                holder.detail.setOnClickListener(l -> {
                    selectedListener.onLongPressItem(mContext, mEnvironment, holder.detail, holder.getBindingAdapterPosition());
                });
            } else {
                holder.checkbox.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(null);
                holder.detail.setOnClickListener(null);
            }
        } else {
            // With no matching appointment analysis the row is always selectable, since there is
            // nothing for canBeRemove to check.
            holder.checkbox.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(l -> {
                selectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getBindingAdapterPosition());
            });
            holder.detail.setOnClickListener(l -> {
                selectedListener.onLongPressItem(mContext, mEnvironment, holder.detail, holder.getBindingAdapterPosition());
            });
        }

        // This uses the same match as getAnalysis: the box shows as checked exactly when the
        // appointment holds an analysis whose PK equals this item's server PK.
        boolean checked = false;
        for (AnalysisBeans analysis : mSampleRecord.getAppointment().getAnalysisList()) {
            if (analysis.getAnalysisPK().equals(biologyAnalysis.getServerPK())) {
                checked = true;
                break;
            }
        }

        if(checked) {
            holder.checkbox.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            holder.checkbox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }
    }

    /**
     * Searches the appointment's analyses in order and returns the first whose analysis PK equals
     * the item's server PK, or null when none matches. It calls getItem again, so any lookup a
     * subclass does there runs again for the same bind.
     */
    private AnalysisBeans getAnalysis(int position) {
        BiologyAnalysisBeans biologyAnalysis = getItem(position);
        for (AnalysisBeans analysis : mSampleRecord.getAppointment().getAnalysisList()) {
            if (analysis.getAnalysisPK().equals(biologyAnalysis.getServerPK())) {
                return analysis;
            }
        }

        return null;
    }

    /**
     * Rebuilds the tube strip from scratch on each bind, clearing views left by a recycled holder
     * first.
     */
    private void addTubes(LinearLayout tubes, Collection<BiologicalAnalysisTubeBeans> biologicalAnalysisTubes) {
        tubes.removeAllViews();

        boolean firstTube = true;
        for (BiologicalAnalysisTubeBeans biologicalAnalysisTube : biologicalAnalysisTubes) {
            TubeBeans tube = biologicalAnalysisTube.getTube();
            // When the sampler's phone sample PK equals PHONE_SAMPLE_TUBE_GREINER, only tubes of
            // form TUBE_FORM_GREINER are drawn; otherwise only TUBE_FORM_STANDARD tubes are drawn.
            // Tubes of any other form are skipped.
            if ((!CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()) &&
                    CatalogDao.TUBE_FORM_STANDARD.equals(tube.getFormId())) ||
                    (CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()) &&
                            CatalogDao.TUBE_FORM_GREINER.equals(tube.getFormId()))) {
                LinearLayout tubeLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                tubeLayout.setLayoutParams(layoutParams);
                tubeLayout.setGravity(Gravity.CENTER_VERTICAL);
                tubeLayout.setOrientation(LinearLayout.HORIZONTAL);

                // A coordinator label goes before every drawn tube except the first, so tubes A, B
                // (OR) and C (AND) show as A, "or" B, "and" C. Skipped tubes do not count as the
                // first.
                if (!firstTube) {
                    tubeLayout.addView(createLabel(biologicalAnalysisTube));
                }
                ImageView image = createTube(tube);
                tubeLayout.addView(image);

                tubes.addView(tubeLayout);

                if (firstTube) {
                    firstTube = false;
                }
            }
        }
    }

    private TextView createLabel(BiologicalAnalysisTubeBeans tube) {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);

        // A coordination id other than AND or OR leaves the label without text, but the label is
        // still added to the row.
        if (CatalogDao.TUBE_COORDINATOR_AND.equals(tube.getCoordinationId())) {
            textView.setText(R.string.analysis_detail_label_and);
        } else if (CatalogDao.TUBE_COORDINATOR_OR.equals(tube.getCoordinationId())) {
            textView.setText(R.string.analysis_detail_label_or);
        }

        return textView;
    }

    private ImageView createTube(TubeBeans tube) {
        ImageView image = new ImageView(mContext);

        // 32 dp is converted to pixels for the current screen, for example 64 px at density 2.0.
        // The width wraps the image, which is scaled to fit inside.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        float desiredHeight = 32;
        float dpiHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredHeight, displayMetrics);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dpiHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        image.setLayoutParams(layoutParams);

        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setAdjustViewBounds(true);

        // The ImageView is returned at once while still empty; the bitmap is set later, when the
        // task finishes.
        new TubeImageSync(mContext, mEnvironment, image).execute(tube);

        return image;
    }

    /**
     * Checks every position and notifies each one whose item equals analysis, so duplicate rows
     * are all refreshed; nothing happens when no row matches.
     */
    public void notifyItemChanged(BiologyAnalysisBeans analysis) {
        for (int i = 0, max = getItemCount(); i < max; i++) {
            if (analysis.equals(getItem(i))) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Does not notify the list; rows pick up the new record at their next bind.
     */
    public void setSampleRecord(SampleRecord record) {
        this.mSampleRecord = record;
    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * doIt passes the tube through unchanged, and all image work happens in onSuccessExecute.
     */
    private static class TubeImageSync extends PadAsyncTask<TubeBeans, Void, TubeBeans> {
        private final ImageView mImageView;

        public TubeImageSync(Context context, Environment environment, ImageView imageView) {
            super(context, environment);
            this.mImageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TubeBeans doIt(TubeBeans... params) {
            return params[0];
        }

        @Override
        protected void onSuccessExecute(final TubeBeans tube) {
            // Loads the file named by the enclosure link, resolved under the app's files
            // directory. A missing link or a file that cannot be decoded leaves the view empty
            // instead of showing a recycled image.
            if (tube != null && tube.getEnclosure() != null && tube.getEnclosure().getLink() != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(new File(getContext().getFilesDir(), tube.getEnclosure().getLink()).getAbsolutePath());
                if (bitmap == null) {
                    mImageView.setImageBitmap(null);
                    return;
                }

                DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                float desiredHeight = 32;
                float dpiHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredHeight, displayMetrics);

                // Forces a square of 32 dp on both sides, replacing the wrap-content width set in
                // createTube.
                mImageView.getLayoutParams().height = (int) dpiHeight;
                mImageView.getLayoutParams().width = (int) dpiHeight;

                // getContext() is cast to Activity, so the task must be created with an Activity
                // context. Nothing is loaded once that activity is destroyed, and Glide is given
                // the bitmap's own size as its override.
                if (!((Activity) getContext()).isDestroyed()) {
                    Glide.with(getContext().getApplicationContext())
                            .applyDefaultRequestOptions(new RequestOptions().override(bitmap.getWidth(), bitmap.getHeight()))
                            .load(bitmap)
                            .into(mImageView);
                }
            } else {
                mImageView.setImageBitmap(null);
            }
        }
    }
}
