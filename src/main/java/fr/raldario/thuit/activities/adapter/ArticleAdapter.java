/*
 * Shows order lines as read-only rows with quantity, article label, code and image. For each bound
 * row the article is looked up in local storage by its server key. When its enclosure already has
 * a local link, Glide loads that file from the app's files directory. Otherwise an
 * ArticleImageSync task is started and stored as the image view's tag. The tag lets only the
 * latest task for a recycled view set its image.
 */
package fr.raldario.thuit.activities.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.rest.EnclosureDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.ArticleBeans;
import fr.raldario.thuit_core.beans.OrderLineBeans;
import fr.raldario.thuit_core.dao.sql.ArticleDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.web.client.HttpStatusCodeException;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {

    private static final String TAG = "fr.raldario";

    protected Context mContext;
    protected Environment mEnvironment;
    /**
     * Null until setOrderLines is called. getItemCount treats that as zero rows.
     */
    private List<OrderLineBeans> mOrderLines;

    public ArticleAdapter(Context context, Environment environment) {
        mContext = context;
        mEnvironment = environment;
    }

    public List<OrderLineBeans> getOrderLines() {
        return mOrderLines;
    }

    /**
     * Copies the collection into a new list, fixing row order at that moment. getOrderLines then
     * returns this internal list itself.
     */
    public void setOrderLines(Collection<OrderLineBeans> orderLines) {
        mOrderLines = new ArrayList<OrderLineBeans>(orderLines);
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_article, parent, false);
        ArticleViewHolder holder = new ArticleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        OrderLineBeans model = mOrderLines.get(position);
        holder.quantity.setText(String.valueOf(model.getQuantity()));
        // Clearing the tag detaches any task still running for this recycled view. That task then
        // finds the tag no longer matches and drops its result.
        holder.image.setTag(R.id.row_article_image, null);
        try {
            // A new DAO is created and queried on every bind. A null result clears the row's texts
            // and image.
            ArticleBeans articleBeans = new ArticleDaoImpl(mContext).findByServerPK(mEnvironment, model.getArticlePK());
            if (articleBeans != null) {
                holder.name.setText(articleBeans.getLabel());
                holder.code.setText(articleBeans.getCode());
                if (articleBeans.getEnclosure().getLink() != null) {
                    File image = new File(mContext.getFilesDir(), articleBeans.getEnclosure().getLink());
                    // Casts mContext to Activity, so the adapter must be built with an Activity
                    // context. No load is started once that activity is destroyed.
                    if(!((Activity)mContext).isDestroyed())
                        Glide.with(mContext.getApplicationContext()).load(image).into(holder.image);
                } else {
                    // Clears the old image of a recycled row so it isn't shown while the download
                    // runs.
                    holder.image.setImageBitmap(null);
                    ArticleImageSync imageSync = new ArticleImageSync(holder.image, holder.progress);
                    holder.image.setTag(R.id.row_article_image, imageSync);
                    imageSync.execute(articleBeans);
                }
            } else {
                holder.name.setText(null);
                holder.code.setText(null);
                holder.image.setImageBitmap(null);
            }
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Quantity editing is turned off and both buttons hidden on every bind, which keeps the
        // list read-only.
        holder.quantity.setEnabled(false);
        holder.minus.setVisibility(View.GONE);
        holder.plus.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return mOrderLines == null ? 0 : mOrderLines.size();
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        EditText quantity;
        ImageView image;
        ProgressBar progress;
        TextView name;
        TextView code;
        Button minus;
        Button plus;

        ArticleViewHolder(View itemView) {
            super(itemView);
            quantity = (EditText) itemView.findViewById(R.id.row_article_quantity);
            image = (ImageView) itemView.findViewById(R.id.row_article_image);
            progress = (ProgressBar) itemView.findViewById(R.id.row_article_progress);
            name = (TextView) itemView.findViewById(R.id.row_article_name);
            code = (TextView) itemView.findViewById(R.id.row_article_code);
            minus = (Button)itemView.findViewById(R.id.row_article_minus);
            plus = (Button)itemView.findViewById(R.id.row_article_plus);
        }
    }

    /**
     * Background image fetch for one row. The holder's views are captured at start; the image is
     * only set if the view is still bound to this task.
     */
    private class ArticleImageSync extends PadAsyncTask<ArticleBeans, Void, ArticleBeans> {

        private ImageView mImageView;
        private ProgressBar mProgressBar;

        ArticleImageSync(ImageView imageView, ProgressBar progressBar) {
            // The task owns the views it was given and updates them on completion only if the tag
            // check passes.
            super(mContext, mEnvironment);
            mImageView = imageView;
            mProgressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArticleBeans doIt(ArticleBeans... conf) {
            // Returns null when the enclosure has no current file name or the download fails with
            // an HTTP status error. It returns the bean at once when a link already exists, and
            // after a download otherwise.
            ArticleBeans articleBeans = conf[0];
            if (articleBeans.getEnclosure().getCurrentFileName() != null) {
                if (articleBeans.getEnclosure().getLink() != null) {
                    return articleBeans;
                }
                 else {
                try {
                    EnclosureDaoImpl enclosureDao = new EnclosureDaoImpl(mContext);
                    // The bean is returned whatever state download leaves it in. onSuccessExecute
                    // checks the link again and clears the image if it is still null.
                    enclosureDao.download(mEnvironment, articleBeans.getEnclosure());
                } catch (HttpStatusCodeException e) {
                    return null;
                }

                return articleBeans;
                }
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArticleBeans articleBeans) {
            super.onPostExecute(articleBeans);
            // Hides the progress bar for every outcome, null results included.
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onSuccessExecute(ArticleBeans articleBeans) {
            // Another bind has since replaced this task as the view's tag, or cleared it. Setting
            // the image here would put the wrong article's picture on a recycled row.
            if (mImageView.getTag(R.id.row_article_image) != this) {
                return;
            }
            if (articleBeans != null && articleBeans.getEnclosure().getLink() != null) {
                File image = new File(mContext.getFilesDir(), articleBeans.getEnclosure().getLink());
                // Same destroyed-activity guard as in binding, this time through the task's own
                // context.
                if(!((Activity)getContext()).isDestroyed())
                    Glide.with(mContext.getApplicationContext()).load(image).into(mImageView);
            } else {
                mImageView.setImageBitmap(null);
            }
        }

    }

}
