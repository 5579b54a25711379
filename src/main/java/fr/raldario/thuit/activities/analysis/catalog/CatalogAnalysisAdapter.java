/*
 * Shows biology analyses in a RecyclerView with section headers and lets the list be narrowed by a
 * text filter. The constructor, setAnalysis and the filter's publishResults all go through
 * loadBiologyAnalysis. It copies the list it is given, reloads the title and subtitle catalogs,
 * sorts the copy and refreshes the view. mOriginAnalysis keeps the unfiltered input, and
 * mBiologyAnalysis holds the sorted rows that every bind method indexes into. Tube pictures are
 * loaded per row by a small async task, and the detail button reports clicks to a
 * SelectedListener, which must be set before any click.
 */
package fr.raldario.thuit.activities.analysis.catalog;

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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.utils.StringUtils;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.RecyclerSectionAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.utils.CurrencySymbolConverter;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogAnalysisAdapter extends RecyclerSectionAdapter<CatalogAnalysisAdapter.BiologyHeaderViewHolder, CatalogAnalysisAdapter.BiologyViewHolder> implements
        Filterable {

    private static final String TAG = "fr.raldario";
    private Context mContext;
    private Environment mEnvironment;
    private SelectedListener mSelectedListener;
    /**
     * Unfiltered list as last passed in. The filter always reads from it, so successive filters
     * never narrow an already filtered result.
     */
    private List<BiologyAnalysisBeans> mOriginAnalysis;
    /**
     * Sorted copy currently displayed. Row positions and header positions both index into this
     * list.
     */
    private List<BiologyAnalysisBeans> mBiologyAnalysis;
    /**
     * Title catalogs keyed by their server id, rebuilt on every load so headers and sort order
     * follow the current catalog contents.
     */
    private Map<Long, CatalogBeans> titlesCache;
    private Map<Long, CatalogBeans> subtitlesCache;
    /**
     * Created lazily by getFilter and reused afterwards.
     */
    private ArrayFilter mFilter;

    /**
     * The context passed here is what TubeImageSync later casts to Activity to check isDestroyed,
     * so it must really be an Activity.
     */
    public CatalogAnalysisAdapter(final Activity c,
                                  final Environment environment, final List<BiologyAnalysisBeans> beans) {
        mContext = c;
        mEnvironment = environment;
        mOriginAnalysis = beans;
        loadBiologyAnalysis(mOriginAnalysis);
    }

    /**
     * Replaces the source list and shows it whole and sorted, dropping whatever filter result was
     * on screen.
     */
    public void setAnalysis(final List<BiologyAnalysisBeans> beans) {
        mOriginAnalysis = beans;
        loadBiologyAnalysis(mOriginAnalysis);
    }

    public BiologyAnalysisBeans getItem(final int position) {
        return mBiologyAnalysis.get(position);
    }

    private void loadBiologyAnalysis(final List<BiologyAnalysisBeans> beans) {
        // Sorting works on a copy, so neither the caller's list nor mOriginAnalysis is reordered.
        mBiologyAnalysis = new ArrayList<>(beans);

        // Load titles
        CatalogDao dao = new CatalogDaoImpl(mContext);
        // The DAO is queried each time this runs, including after every filter pass, not only at
        // construction.
        titlesCache = cacheFromCatalogs(dao.findByType(mEnvironment, CatalogDao.TYPE_ANALYSIS_TITLE));
        subtitlesCache = cacheFromCatalogs(dao.findByType(mEnvironment, CatalogDao.TYPE_ANALYSIS_SUBTITLE));

        // Sort
        Collections.sort(mBiologyAnalysis, (b1, b2) -> {
            int result;

            // Sort by title
            CatalogBeans t1 = titlesCache.get(b1.getTitleId());
            CatalogBeans t2 = titlesCache.get(b2.getTitleId());
            // When both titles are missing this step is skipped. When only one is missing, the
            // analysis with a known title goes first. For example, b1 without title and b2 with
            // title returns 1, placing b1 after b2.
            if (t1 != null || t2 != null) {
                if (t1 == null) {
                    return 1;
                } else if (t2 == null) {
                    return -1;
                }

                result = t1.compareTo(t2);
                if (result != 0) {
                    return result;
                }
            }

            // Sort by subtitles
            CatalogBeans st1 = subtitlesCache.get(b1.getSubTitleId());
            CatalogBeans st2 = subtitlesCache.get(b2.getSubTitleId());
            // Same rule as for titles: a missing subtitle catalog sorts after a known one, and two
            // missing ones fall through to the label.
            if (st1 != null || st2 != null) {
                if (st1 == null) {
                    return 1;
                } else if (st2 == null) {
                    return -1;
                }

                result = st1.compareTo(st2);
                if (result != 0) {
                    return result;
                }
            }

            // Sort by label
            result = b1.getLabel().compareTo(b2.getLabel());
            if (result != 0) {
                return result;
            }

            // Otherwise, sort by server id
            return b1.getServerId().compareTo(b2.getServerId());
        });

        // Rows and headers are rebound from the new sorted list.
        notifyDataSetChanged();
    }

    /**
     * When two catalogs share a server id, the later one in the list overwrites the earlier in the
     * map.
     */
    private Map<Long, CatalogBeans> cacheFromCatalogs(List<CatalogBeans> catalogs) {
        Map<Long, CatalogBeans> map = new HashMap<>(catalogs.size());
        for(CatalogBeans c : catalogs) {
            map.put(c.getServerId(), c);
        }
        return map;
    }

    @Override
    public BiologyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_analysis, parent, false);
        return new BiologyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BiologyViewHolder holder, int position) {
        // Holders are kept out of the recycle pool, so an asynchronous tube image cannot end up in
        // a row later bound to another analysis.
        holder.setIsRecyclable(false);

        // The refund icon is set again on each bind from the currency matching the device locale.
        initImageRefund(holder.imgRefund);
        final BiologyAnalysisBeans analysis = mBiologyAnalysis.get(position);

        // Hide checkbox by default
        holder.checkbox.setVisibility(View.GONE);

        // Tubes
        addTubes(holder.tubes, analysis.getTubeList());

        // Label
        holder.label.setText(analysis.getLabel());

        // Refund
        if ("0".equals(analysis.getRefundPK())) {
            holder.imgRefund.setVisibility(View.INVISIBLE);
        } else {
            holder.imgRefund.setVisibility(View.VISIBLE);
        }

        // Delay
        if (analysis.getTechnicalDelay() == null) {
            holder.delay.setVisibility(View.GONE);
        } else {
            holder.delay.setVisibility(View.VISIBLE);
        }
        // The text is set even when the value is null; in that case the container is already
        // hidden.
        holder.delayValue.setText(analysis.getTechnicalDelay());

        // Temperature
        if (analysis.getStorageTemperature() == null) {
            holder.temperature.setVisibility(View.GONE);
        } else {
            holder.temperature.setVisibility(View.VISIBLE);
        }
        holder.temperatureValue.setText(analysis.getStorageTemperature());

        // Preanalytic
        if (analysis.getPreAnalyticAlert() == null) {
            holder.preAnalytic.setVisibility(View.GONE);
        } else {
            holder.preAnalytic.setVisibility(View.VISIBLE);
        }
        // Here the TextView itself is toggled, as there is no separate value view.
        holder.preAnalytic.setText(analysis.getPreAnalyticAlert());

        // Preparation
        if (analysis.getPreparationComment() == null) {
            // mutate() keeps the tint on this row's drawable instead of the state possibly shared
            // with other rows using the same resource. A null comment clears any red left from an
            // earlier bind.
            holder.detail.getDrawable().mutate().setColorFilter(null);
        } else {
            holder.detail.getDrawable().mutate().setColorFilter(Color.argb(255, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
        // The position is read when the click happens rather than captured at bind time.
        // mSelectedListener has no null check, so it must be set before the button is tapped.
        holder.detail.setOnClickListener(v -> mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getBindingAdapterPosition()));

    }

    private void initImageRefund(final ImageView imageView) {
        imageView.setImageResource(new CurrencySymbolConverter(mContext).getImageWithLocal());
    }

    /**
     * Old tube views are removed first so rebinding the same holder does not stack tubes. With a
     * Greiner phone sampler only Greiner-form tubes are shown; otherwise only standard-form tubes
     * are.
     */
    private void addTubes(LinearLayout parent, Collection<BiologicalAnalysisTubeBeans> tubes) {
        parent.removeAllViews();

        boolean first = true;

        for (BiologicalAnalysisTubeBeans tube : tubes) {
            TubeBeans t = tube.getTube();
            // Example: tubes A (standard), B (Greiner), C (standard) with a non-Greiner sampler
            // show A alone, then C preceded by its and/or label. B is skipped.
            if ((!CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()) &&
                    CatalogDao.TUBE_FORM_STANDARD.equals(t.getFormId())) ||
                    (CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()) &&
                            CatalogDao.TUBE_FORM_GREINER.equals(t.getFormId()))) {

                LinearLayout tubeLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams tublp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tublp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                tubeLayout.setLayoutParams(tublp);
                tubeLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Each shown tube after the first gets a coordination label before it. first only
                // changes once a tube is actually shown, so a skipped leading tube does not use it
                // up.
                if (!first) {
                    tubeLayout.addView(createLabel(tube));
                }
                tubeLayout.addView(createTube(t));

                parent.addView(tubeLayout);

                if (first) {
                    first = false;
                }
            }
        }
    }

    /**
     * If the coordination id matches neither AND nor OR, the label stays empty but is still added
     * to the row.
     */
    private TextView createLabel(BiologicalAnalysisTubeBeans tubeBeans) {
        TextView label = new TextView(mContext);
        LinearLayout.LayoutParams lbllp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lbllp.gravity = Gravity.CENTER_VERTICAL;
        label.setLayoutParams(lbllp);
        if (CatalogDao.TUBE_COORDINATOR_AND.equals(tubeBeans.getCoordinationId())) {
            label.setText(R.string.analysis_detail_label_and);
        } else if (CatalogDao.TUBE_COORDINATOR_OR.equals(tubeBeans.getCoordinationId())) {
            label.setText(R.string.analysis_detail_label_or);
        }
        return label;
    }

    /**
     * Builds a 32dp-high image view and starts a TubeImageSync to fill it; the view is returned
     * before any image is set.
     */
    private ImageView createTube(TubeBeans tubeBeans) {
        // Tube
        ImageView tube = new ImageView(mContext);

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        LinearLayout.LayoutParams tubelp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, metrics));
        tubelp.gravity = Gravity.CENTER_VERTICAL;
        tube.setLayoutParams(tubelp);
        tube.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tube.setAdjustViewBounds(true);

        TubeImageSync task = new TubeImageSync(mContext, mEnvironment, tube);
        task.execute(tubeBeans);
        return tube;
    }

    @Override
    public int getItemCount() {
        return mBiologyAnalysis.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Packs the title id hash into the upper 32 bits and the subtitle id hash into the lower
        // 32 bits. A null id counts as 0. Different id pairs whose hashes match share one header
        // id.
        BiologyAnalysisBeans beans = mBiologyAnalysis.get(position);

        long result = ((long) (beans.getTitleId() != null ? beans.getTitleId().hashCode() : 0)) << 32;
        // The 0xFFFFFFFFL mask stops sign extension. With title hash 1 and subtitle hash -1 the
        // result is 0x00000001FFFFFFFF; without the mask, -1 would set all 64 bits and wipe the
        // title part.
        result |= (beans.getSubTitleId() != null ? beans.getSubTitleId().hashCode() : 0) & 0xFFFFFFFFL;

        return result;
    }

    @Override
    public BiologyHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_analysis_header, parent, false);
        return new BiologyHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(BiologyHeaderViewHolder holder, int position) {
        BiologyAnalysisBeans beans = mBiologyAnalysis.get(position);
        CatalogBeans title = titlesCache.get(beans.getTitleId());
        CatalogBeans subtitle = subtitlesCache.get(beans.getSubTitleId());
        // Gives "Title - Subtitle", " - Subtitle" when only the title catalog is missing, the
        // title alone when there is no subtitle, or an empty string.
        String label = "";
        if (subtitle == null) {
            label = title != null ? title.getLabel() : "";
        } else {
            label = (title != null ? title.getLabel() : "") + " - " + subtitle.getLabel();
        }
        holder.label.setText(label);
    }

    class BiologyHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public BiologyHeaderViewHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.row_analysis_header_label);
        }
    }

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
        ImageButton detail;

        public BiologyViewHolder(View view) {
            super(view);

            checkbox = (AppCompatImageView) view.findViewById(R.id.row_analysis_checkbox);
            tubes = (LinearLayout) view.findViewById(R.id.row_analysis_tubes);
            label = (TextView) view.findViewById(R.id.row_analysis_label);
            imgRefund = (ImageView) view.findViewById(R.id.row_analysis_refund);
            delay = (RelativeLayout) view.findViewById(R.id.row_analysis_delay);
            delayValue = (TextView) view.findViewById(R.id.row_analysis_delay_value);
            temperature = (RelativeLayout) view.findViewById(R.id.row_analysis_temperature);
            temperatureValue = (TextView) view.findViewById(R.id.row_analysis_temperature_value);
            preAnalytic = (TextView) view.findViewById(R.id.row_analysis_preanalytic);
            detail = (ImageButton) view.findViewById(R.id.row_analysis_detail);
        }
    }

    /**
     * doIt only returns the first tube unchanged. Reading the file, decoding it and handing the
     * bitmap to Glide all happen in onSuccessExecute.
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
        protected TubeBeans doIt(final TubeBeans... tubeBeans) {
            return tubeBeans[0];
        }

        @Override
        protected void onSuccessExecute(TubeBeans result) {

            // Any missing link part clears the view, so a row never keeps an image from an earlier
            // tube.
            if (result == null || result.getEnclosure() == null || result.getEnclosure().getLink() == null) {
                mImageView.setImageBitmap(null);
                return;
            }

            String pathExt = result.getEnclosure().getLink();
            // The link is resolved as a path relative to the app's internal files directory.
            File imgFile = new File(getContext().getFilesDir(), pathExt);
            Bitmap image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, metrics);
            // Forces a 32dp square before loading, overriding the wrap-content width set in
            // createTube.
            mImageView.getLayoutParams().height = imageSize;
            mImageView.getLayoutParams().width = imageSize;

            // Image file missing or unreadable
            if (image == null) {
                mImageView.setImageBitmap(null);
                return;
            }

            // Skip loading when the activity is already destroyed
            if (!((Activity) getContext()).isDestroyed()) {
                // The request size is the decoded bitmap's own width and height, so Glide loads
                // the bitmap at its decoded size rather than resizing it to the view.
                Glide.with(getContext().getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().override(image.getWidth(), image.getHeight())).load(image).into(mImageView);
            }
        }


    }


    public SelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    /**
     * @param selectedListener the mSelectedListener to set
     */
    public void setSelectedListener(final SelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so every caller shares the same filter instance.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() != 0) {
                String prefix = StringUtils.normalize(constraint.toString());

                // Get content to filter
                List<BiologyAnalysisBeans> origin;
                // A copy is taken because Filter runs this method on a worker thread, while
                // mOriginAnalysis can be replaced from the UI thread.
                origin = new ArrayList<>(mOriginAnalysis);

                int count = origin.size();
                List<BiologyAnalysisBeans> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    BiologyAnalysisBeans value = origin.get(i);
                    String valueText = StringUtils.normalize(value
                            .getLabelUpper());
                    String synonymousText = StringUtils.normalize(value
                            .getSynonymousUpper());

                    // Match against the label or the synonyms
                    if ((valueText != null && valueText.contains(prefix))
                            || (synonymousText != null && synonymousText
                            .contains(prefix))) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            } else {
                List<BiologyAnalysisBeans> origin;
                origin = new ArrayList<>(mOriginAnalysis);

                // No constraint, return all the data
                results.values = origin;
                results.count = origin.size();
            }

            return results;
        }

        @Override
        protected void publishResults(final CharSequence constraint,
                                      FilterResults results) {

            // Runs on the UI thread. loadBiologyAnalysis re-sorts the result and reloads the
            // catalogs, but mOriginAnalysis is left alone, so the next filter starts from the full
            // list again.
            loadBiologyAnalysis((List<BiologyAnalysisBeans>) results.values);
        }
    }
}
