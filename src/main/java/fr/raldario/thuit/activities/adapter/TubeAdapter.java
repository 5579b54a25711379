/*
 * Lists the tubes of a sample and hands each row's look and behavior to a TubeView delegate chosen
 * by row type. getItemViewType maps each tube to a layout resource id, which also serves as the
 * key into the delegates map. onCreateViewHolder inflates that layout and builds the holder class
 * the delegate names, by reflection. onBindViewHolder fills the shared number and image, then lets
 * the delegate configure the rest. The sample record supplies the tube numbers and goes to each
 * delegate; replacing it through setSampleRecord rebinds all rows.
 */
package fr.raldario.thuit.activities.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.sample.TubePotView;
import fr.raldario.thuit.activities.sample.TubeQuanityView;
import fr.raldario.thuit.activities.sample.TubeQuantityView;
import fr.raldario.thuit.activities.sample.TubeScanView;
import fr.raldario.thuit.activities.sample.TubeView;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class TubeAdapter extends RecyclerView.Adapter<TubeAdapter.TubeViewHolder> {

    private Context mContext;
    private Environment mEnvironment;
    private List<TubeBeans> mTubes;
    private SampleRecord mSampleRecord;
    /**
     * Keyed by layout resource id, the same value getItemViewType returns. Every layout that
     * method can return therefore needs an entry here, or onCreateViewHolder and bind get a null
     * delegate.
     */
    private final SparseArray<TubeView> delegates = new SparseArray<>();

    private SelectedListener selectedListener;

    public TubeAdapter(final Context context, final Environment environment, final List<TubeBeans> tubes, final SampleRecord sampleRecord) {
        this.mContext = context;
        this.mEnvironment = environment;
        this.mTubes = tubes;
        this.mSampleRecord = sampleRecord;

        this.delegates.put(R.layout.row_tube_pot, new TubePotView(context, environment));
        this.delegates.put(R.layout.row_tube_scan, new TubeScanView(context, environment));
        this.delegates.put(R.layout.row_tube_quantity, new TubeQuantityView(context, environment));

        // This layout serves the single row reported when the tube list is null.
        this.delegates.put(R.layout.row_tube_quanity, new TubeQuanityView(context, environment));
    }


    @Override
    public TubeAdapter.TubeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is itself a layout resource id, so it can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        try {
            // The delegate's holder class needs a public constructor that takes one View. Each
            // reflection failure is rethrown unchecked and propagates out of the layout pass.
            return (TubeViewHolder) this.delegates.get(viewType).getViewHolderClass().getConstructor(View.class).newInstance(view);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(final TubeAdapter.TubeViewHolder holder, final int position) {
        final TubeBeans itemTube = this.getItem(position);
        final int viewType = this.getItemViewType(position);
        final TubeView delegate = this.delegates.get(viewType);

        // With a null list, the single row has no tube. The number and image are then skipped, and
        // only the delegate runs, receiving null.
        if(itemTube != null) {
            holder.number.setText(String.valueOf(mSampleRecord.getTheoricalSampleNumber(itemTube)));

            // The task is started first and the badge placeholder set right after. The task's
            // success step later shows the view and, when a picture decodes, loads it over the
            // badge.
            new TubeImageSync(this.mContext, this.mEnvironment, holder.imgSample).execute(itemTube);
            holder.imgSample.setImageResource(R.drawable.badge);
        }

        delegate.configCell(holder, itemTube, this.mSampleRecord, this.selectedListener);
    }

    @Override
    public int getItemCount() {
        if(this.mTubes != null) {
            return this.mTubes.size();
        }
        // With no list, one row is still reported. getItem then returns null, and getItemViewType
        // picks row_tube_quanity for that row.
        return 1;
    }

    public TubeBeans getItem(int i) {
        if(this.mTubes != null) {
            return this.mTubes.get(i);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return this.mTubes.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        TubeBeans tube = getItem(position);

        int res;

        // Pot types are checked before the management form, so a pot tube with barcode management
        // still gets row_tube_pot. A non-pot tube with either barcode form gets the scan row, and
        // any other tube gets the quantity row.
        if(tube == null) {
            res  = R.layout.row_tube_quanity;
        } else if (CatalogDao.TUBE_TYPE_POT.equals(tube.getTypeId()) || CatalogDao.TUBE_TYPE_POT_PERCUTED.equals(tube.getTypeId())) {
            res = R.layout.row_tube_pot;
        } else if (CatalogDao.TUBE_FORM_BARCODE.equals(tube.getManagementId()) || CatalogDao.TUBE_FORM_BARCODE_ALGO.equals(tube.getManagementId())) {
            res = R.layout.row_tube_scan;
        } else {
            res = R.layout.row_tube_quantity;
        }

        return res;
    }

    public void setSampleRecord(SampleRecord sampleRecord) {
        this.mSampleRecord = sampleRecord;
        // Rebinding every row is needed because the tube numbers shown on each row come from this
        // record.
        this.notifyDataSetChanged();
    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Passes the tube through PadAsyncTask with no work in the background step and loads the
     * tube's enclosure picture on success. The image view is held weakly so that a dropped row is
     * not kept alive, and the success step does nothing once the view is gone.
     */
    private static class TubeImageSync extends PadAsyncTask<TubeBeans, Void, TubeBeans> {

        private final WeakReference<ImageView> mImageView;

        TubeImageSync(Context context, Environment environment, ImageView imageView) {
            super(context, environment);
            mImageView = new WeakReference<>(imageView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A width of zero collapses the image until the success step resizes it.
            mImageView.get().getLayoutParams().width = 0;
            mImageView.get().setVisibility(View.INVISIBLE);
        }

        @Override
        protected TubeBeans doIt(TubeBeans... param) {
            return param[0];
        }

        @Override
        protected void onSuccessExecute(TubeBeans result) {

            ImageView imageView = mImageView.get();

            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                if (result != null && result.getEnclosure() != null && result.getEnclosure().getLink() != null) {

                    // The enclosure link is treated as a path relative to the app's internal files
                    // directory.
                    File internalPath = new File(getContext().getFilesDir(), result.getEnclosure().getLink());

                    // A missing or undecodable file gives null here, and no picture is loaded then.
                    final Bitmap myBitmap = BitmapFactory.decodeFile(internalPath.getAbsolutePath());

                    // This is 32 dp converted to pixels for the current screen, for example 64 px
                    // at density 2.0. The view takes this square size even when no bitmap decodes.
                    final int newDPI = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, getContext().getResources().getDisplayMetrics());

                    imageView.getLayoutParams().height = newDPI;
                    imageView.getLayoutParams().width = newDPI;

                    // Loading is skipped once the activity behind the context is destroyed. Glide
                    // gets the application context and an override to keep the bitmap's own width
                    // and height.
                    if (myBitmap != null && !((Activity) getContext()).isDestroyed()) {
                        Glide.with(getContext().getApplicationContext())
                                .applyDefaultRequestOptions(new RequestOptions().override(myBitmap.getWidth(), myBitmap.getHeight()))
                                .load(myBitmap)
                                .into(imageView);
                    }
                } else {
                    // A tube without an enclosure link clears any picture left from an earlier
                    // row.
                    imageView.setImageBitmap(null);
                }
            }
        }
    }

    /**
     * Each subclass supplies the ids of its number label and image within its own layout. The
     * abstract getters run from this constructor, before the subclass's field initializers, so
     * they have to return values that do not depend on subclass fields.
     */
    public static abstract class TubeViewHolder extends RecyclerView.ViewHolder {

        ImageView imgSample;

        TextView number;

        public TubeViewHolder(View itemView) {
            super(itemView);

            this.number = (TextView) itemView.findViewById(this.getLabelNumberId());
            this.imgSample = (ImageView) itemView.findViewById(this.getImageSampleId());
        }

        public abstract int getImageSampleId();
        public abstract int getLabelNumberId();
    }
}
