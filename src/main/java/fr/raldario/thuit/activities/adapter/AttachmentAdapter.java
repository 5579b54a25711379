/*
 * Shows a list of attachments, each row with a preview image loaded in the background and a button
 * labelled with the attachment's document type. Type labels are looked up in the catalog and
 * cached by type PK for the adapter's lifetime. At bind time the preview view is tagged with its
 * attachment, and the background task draws only if that tag still matches, so recycled rows do
 * not receive a stale picture. Row clicks go to an optional SelectedListener with the position at
 * click time.
 */
package fr.raldario.thuit.activities.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.dao.rest.EnclosureDaoImpl;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.AttachmentsActivity;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.ThuitCatalogDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.client.HttpStatusCodeException;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {

    private List<FactBeans> mAttachments;
    private Context mContext;
    private Environment mEnvironment;
    private Integer mSelectedItem;
    /**
     * Cache from type PK to label. Only labels that were found are stored, so a type missing from
     * the catalog is queried again on every bind.
     */
    private Map<String, String> mCataloguesType;

    private SelectedListener mSelectedListener;
    /**
     * An attachment whose father internal id differs from this appointment's id counts as
     * belonging elsewhere when the lock icon is decided.
     */
    private AppointmentBeans mAppointment;

    public AttachmentAdapter(Context context, Environment environment, AppointmentBeans appointment) {
        this.mContext = context;
        this.mEnvironment = environment;
        mCataloguesType = new HashMap<>();
        this.mAppointment = appointment;
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_attachment, viewGroup, false);

        return new AttachmentViewHolder(view);
    }

    public void setAttachments(List<FactBeans> attachments) {
        mAttachments = attachments;
    }

    public void setSelectedItem(Integer selectedItem) {
        this.mSelectedItem = selectedItem;
    }

    public Integer getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder viewHolder, int position) {
        FactBeans item = mAttachments.get(position);
        // The tag must be set before the task starts, because the task compares it with its own
        // item to decide whether the row still shows that attachment.
        viewHolder.preview.setTag(item);
        AttachmentFileSync attachmentFileSync = new AttachmentFileSync(viewHolder.preview, viewHolder.progress);
        attachmentFileSync.execute(item);
        String type = item.getDocumentTypePk();
        String catalogText = mCataloguesType.get(type);
        if (catalogText == null) {
            try {
                // A DAO failure is ignored and leaves the label null, which setText shows as
                // empty.
                CatalogBeans catalog = new CatalogDaoImpl(mContext).findByServerPK(mEnvironment, type, CatalogBeans.class);
                if (catalog != null) {
                    catalogText = catalog.getLabel();
                    mCataloguesType.put(type, catalogText);
                }
            } catch (DaoException ignore) {}
        }
        viewHolder.type.setText(catalogText);
        // The lock icon is shown for patient document types that are already synced or belong to
        // another appointment, and the type button's click listener is then cleared. The
        // isPatientAttachment query runs only when the first condition holds.
        if ((item.isSync() || item.getFatherInternalId() != mAppointment.getId()) && isPatientAttachment(type)) {
            viewHolder.type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_black_24dp, 0, 0, 0);
            viewHolder.type.setOnClickListener(null);
        } else {
            viewHolder.type.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Attachments with a dateO are drawn in red, all others in white.
        if (item.getDateO() == null) {
            viewHolder.type.setTextColor(Color.WHITE);
        } else {
            viewHolder.type.setTextColor(Color.argb(255, 240, 51, 51));
        }

        viewHolder.itemView.setOnClickListener(v -> {
            if (mSelectedListener != null) {
                // The position is read at click time, so it stays correct after items move.
                mSelectedListener.onSelectedItem(mContext, mEnvironment, viewHolder.itemView, viewHolder.getBindingAdapterPosition());
            }
        });
    }

    /**
     * Queries the catalog for the patient attachment document types listed in the environment
     * parameters, then checks whether the given type PK is among them. The query runs on every
     * call; a DAO error is logged and treated as not a patient type.
     */
    private boolean isPatientAttachment(String type) {
        try {
            List<CatalogBeans> items = new ThuitCatalogDaoImpl(mContext).findPatientAttachmentDocumentType(mEnvironment, mEnvironment.getParams().getAppointmentDocumentTypeIdList());
            for (CatalogBeans item : items) {
                if (item.getServerPK().equals(type)) {
                    return true;
                }
            }
        } catch (DaoException e) {
            Log.e("fr.raldario", "Erreur lors du select", e);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mAttachments == null ? 0 : mAttachments.size();
    }

    public FactBeans getItem(int position) {
        // Returns null when no list has been set; an out-of-range position still throws.
        return mAttachments == null ? null : mAttachments.get(position);
    }

    public SelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentView;

        ImageView preview;
        Button type;
        ProgressBar progress;

        public AttachmentViewHolder(View view) {
            super(view);

            contentView = view.findViewById(R.id.row_attachment_contentView);

            preview = view.findViewById(R.id.row_attachment_preview);
            type = view.findViewById(R.id.row_attachment_type);

            progress = view.findViewById(R.id.row_attachment_progress);
        }
    }

    /**
     * Holds strong references to the row views, unlike ArticleImageSync; a late result is only drawn
     * if the row still shows the same attachment.
     */
    class AttachmentFileSync extends PadAsyncTask<FactBeans, Void, FactBeans> {

        private ImageView mImageView;
        private ProgressBar mProgressBar;

        AttachmentFileSync(ImageView imageView, ProgressBar progressBar) {
            super(AttachmentAdapter.this.mContext, AttachmentAdapter.this.mEnvironment);
            mImageView = imageView;
            mProgressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mImageView.setVisibility(View.INVISIBLE);
            // Each use of the progress bar is null-checked, so a row without one still gets its
            // preview.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected FactBeans doIt(FactBeans... factAttachment) {
            FactBeans item = factAttachment[0];
            if (item.getEnclosure().getLink() == null) {
                try {
                    // The whole attachment is passed to the download. An HTTP error status yields
                    // null, which onSuccessExecute ignores.
                    new EnclosureDaoImpl(mContext).download(mEnvironment, item);
                } catch (HttpStatusCodeException ignore) {
                    item = null;
                }
            }
            return item;
        }

        @Override
        protected void onSuccessExecute(FactBeans factAttachment) {
            if (factAttachment == null || factAttachment.getEnclosure() == null) {
                return;
            }
            // Identity check against the tag set at bind; a recycled row that now shows another
            // attachment is left untouched.
            if (mImageView.getTag() != factAttachment) {
                return;
            }
            // Drawing also requires AttachmentsActivity to report itself as active and the
            // Activity context not to be destroyed.
            if (factAttachment.getEnclosure().getLink() != null && AttachmentsActivity.isActive()) {
                mImageView.setVisibility(View.VISIBLE);
                // The link is resolved relative to the app's files directory.
                File imageFile = new File(mContext.getFilesDir(), factAttachment.getEnclosure().getLink());
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.progress_horizontal_thuit);
                if (!((Activity) getContext()).isDestroyed()) {
                    Glide.with(getContext().getApplicationContext())
                            .setDefaultRequestOptions(requestOptions)
                            .load(imageFile)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(mImageView);
                }
            }
        }

        @Override
        protected void onPostExecute(FactBeans factAttachment) {
            super.onPostExecute(factAttachment);
            // Hides the bar for every outcome, including a failed download or a row rebound to
            // another attachment.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
