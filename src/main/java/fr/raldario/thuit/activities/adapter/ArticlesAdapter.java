/*
 * Binds a sorted list of articles to rows grouped under family headers, each row showing label,
 * code, an image loaded in the background and an editable order quantity. Article families are
 * read once at construction and drive both the sort order and the header labels; setArticles sorts
 * whatever list it receives, including the results published by the search filter. Displayed
 * quantities come from the current order header's lines. Edits pass through a per-holder
 * InputFilter that bounds the input and a TextWatcher that reports real changes to the
 * ArticlesSelectedListener. Both helpers are created once per holder and pointed at the bound
 * position on every bind, and the image task tags the progress bar so that stale results are
 * ignored.
 */
package fr.raldario.thuit.activities.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.EnclosureDaoImpl;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.RecyclerSectionAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.ArticleBeans;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.beans.OrderLineBeans;
import fr.raldario.thuit_core.dao.sql.ArticleDaoImpl;
import fr.raldario.thuit_core.environment.Environment;
import org.springframework.web.client.HttpStatusCodeException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ArticlesAdapter extends RecyclerSectionAdapter<ArticlesAdapter.ArticlesHeaderViewHolder, ArticlesAdapter.ArticlesViewHolder> implements Filterable {


    private static final String TAG = "fr.raldario";
    private final Context mContext;
    private final Environment mEnvironment;

    /**
     * Receives the quantity changes reported by QuantityTextWatcher; it must be set before the
     * user changes a quantity, because the watcher calls it directly.
     */
    private ArticlesSelectedListener selectedListener;
    /**
     * Source of the displayed quantities, read by getQuantity from its order lines; while it is
     * null every article shows an empty quantity field.
     */
    private OrderHeaderBeans mOrderHeader;

    private List<ArticleBeans> mArticles;
    /**
     * Article families in the order the DAO returns them; this order becomes the section order and
     * also supplies the header labels. Stays null if the constructor's query fails.
     */
    private List<CatalogBeans> mFamilies;

    public ArticlesAdapter(Context context, Environment environment) {
        mContext = context;
        mEnvironment = environment;
        try {
            // Loaded once here; a failure is only logged, so the adapter is still built.
            mFamilies = new CatalogDaoImpl(context).findByType(environment, CatalogDao.TYPE_ARTICLE_FAMILY);
        } catch (DaoException e) {
            Log.e(TAG, "Impossible de faire le select du catalogue", e);
        }
    }

    public List<ArticleBeans> getArticles() {
        return mArticles;
    }

    public void setArticles(List<ArticleBeans> articles) {
        // Keeps the given list itself and sorts it in place by family rank. Collections.sort is
        // stable, so articles of the same family keep their incoming relative order. Callers must
        // notify the adapter themselves, as the filter does.
        mArticles = articles;
        Collections.sort(mArticles, new ArticlesSorter(mFamilies));
    }

    public void setOrderHeader(OrderHeaderBeans orderHeader) {
        this.mOrderHeader = orderHeader;
    }

    @Override
    public ArticlesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article, parent, false);
        return new ArticlesViewHolder(view, new QuantityTextWatcher(), new QuantityFilter());
    }

    @Override
    public void onBindViewHolder(final ArticlesViewHolder holder, int position) {
        // Point this holder's watcher and filter at the row before any setText below, because
        // setText runs both of them and they index mArticles by the stored position.
        holder.quantityTextWatcher.updatePosition(position);
        holder.quantityFilter.updatePosition(position);

        ArticleBeans article = mArticles.get(position);
        // Re-enables a field that onViewDetachedFromWindow may have disabled.
        holder.quantity.setEnabled(true);
        // For example, an article with an order line of 3 gets the text "3"; the watcher then
        // compares 3 with 3 and stays silent, so a rebind never reports a change. With no matching
        // line the text is cleared, parsed as 0, and also equals the stored 0.
        int quantity = getQuantity(article);
        if (quantity > 0) {
            holder.quantity.setText(String.valueOf(quantity));
        } else {
            holder.quantity.setText(null);
        }
        if (article != null) {
            holder.name.setText(article.getLabel());
            holder.code.setText(article.getCode());
            // A new task is started on each bind. Tagging the progress bar with it lets an older
            // task for this recycled row see that it has been superseded and leave the views
            // alone.
            ArticleImageSync imageSync = new ArticleImageSync(mContext, mEnvironment, holder.image, holder.progress);
            holder.progress.setTag(imageSync);
            imageSync.execute(article);
        }

        // The position is read at click time rather than captured at bind, so it follows later
        // moves. The button only writes text; the InputFilter and the TextWatcher then validate
        // and report the change. Going from 1 to 0 sets "0", which the filter turns into an empty
        // field that the watcher reads as 0.
        holder.minus.setOnClickListener(v -> {
            ArticleBeans clickedArticle = mArticles.get(holder.getBindingAdapterPosition());
            int currentQuantity = getQuantity(clickedArticle);
            int newQuantity = currentQuantity - 1;
            if (newQuantity >= 0 && (clickedArticle.getQuantityMax() == null || newQuantity <= clickedArticle.getQuantityMax())) {
                holder.quantity.setText(String.valueOf(newQuantity));
            }
        });
        // Blocked when the order quantity already equals quantityMax: with a max of 5 and a
        // current value of 5, the new value 6 fails the check and the text stays unchanged. The
        // filter's own cap of 999 applies on top of this.
        holder.plus.setOnClickListener(v -> {
            ArticleBeans clickedArticle = mArticles.get(holder.getBindingAdapterPosition());
            int currentQuantity = getQuantity(clickedArticle);
            int newQuantity = currentQuantity + 1;
            if (newQuantity >= 0 && (clickedArticle.getQuantityMax() == null || newQuantity <= clickedArticle.getQuantityMax())) {
                holder.quantity.setText(String.valueOf(newQuantity));
            }
        });
    }

    /**
     * Returns the quantity of the first order line whose article PK equals the article's server
     * PK. It returns 0 when there is no order header or no matching line, and it reads the order
     * header, not the text field.
     */
    private int getQuantity(ArticleBeans article) {
        int quantity = 0;
        if (mOrderHeader != null) {
            for (OrderLineBeans line : mOrderHeader.getOrderLineList()) {
                if (article.getServerPK().equals(line.getArticlePK())) {
                    quantity = line.getQuantity();
                    break;
                }
            }
        }
        return quantity;
    }

    @Override
    public int getItemCount() {
        return mArticles == null ? 0 : mArticles.size();
    }

    @Override
    public long getHeaderId(int position) {
        ArticleBeans article = mArticles.get(position);
        // The header id is the family PK parsed as a long, so family PKs must be numeric strings;
        // articles without a family all share id 0.
        return article.getFamilyPK() != null ? Long.parseLong(article.getFamilyPK()) : 0L;
    }

    @Override
    public ArticlesHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header, parent, false);
        return new ArticlesHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(ArticlesHeaderViewHolder holder, int position) {
        // Looks up the family label by server PK in mFamilies. When the article has no family, or
        // its family is not listed, the label is hidden instead.
        ArticleBeans article = mArticles.get(position);
        if (article.getFamilyPK() != null) {
            boolean found = false;
            for (CatalogBeans catalog : mFamilies) {
                if (catalog.getServerPK().equals(article.getFamilyPK())) {
                    holder.detail.setText(catalog.getLabel());
                    found = true;
                    break;
                }
            }
            if (!found) {
                holder.detail.setVisibility(View.GONE);
            }
        } else {
            holder.detail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ArticlesViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A row that leaves the window while its quantity field has focus gets that field
        // disabled; onBindViewHolder enables it again on the next bind.
        if (holder.quantity.hasFocus()) {
            holder.quantity.setEnabled(false);
        }
    }

    public ArticlesSelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(ArticlesSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call; its results replace the article list.
        return new ArticlesFilter();
    }

    /**
     * Le holder d'un article
     */
    public class ArticlesViewHolder extends RecyclerView.ViewHolder {

        EditText quantity;
        ImageView image;
        ProgressBar progress;
        TextView name;
        TextView code;
        Button minus;
        Button plus;

        QuantityTextWatcher quantityTextWatcher;

        QuantityFilter quantityFilter;

        /**
         * Creer le holder
         *
         * @param view Vue correspondante
         */
        ArticlesViewHolder(View view, QuantityTextWatcher quantityTextWatcher, QuantityFilter quantityFilter) {
            super(view);

            quantity = view.findViewById(R.id.row_article_quantity);
            quantity.addTextChangedListener(quantityTextWatcher);
            quantity.setFilters(new InputFilter[]{quantityFilter});

            image = view.findViewById(R.id.row_article_image);
            progress = view.findViewById(R.id.row_article_progress);

            name = view.findViewById(R.id.row_article_name);
            code = view.findViewById(R.id.row_article_code);

            minus = view.findViewById(R.id.row_article_minus);
            plus = view.findViewById(R.id.row_article_plus);

            this.quantityTextWatcher = quantityTextWatcher;
            this.quantityFilter = quantityFilter;
        }
    }

    class ArticlesHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView detail;

        public ArticlesHeaderViewHolder(View view) {
            super(view);

            detail = view.findViewById(R.id.row_header_label);
        }
    }

    /**
     * QuantityTextWatcher calls this with a null view holder, passing the old and new quantity of
     * the article at the given position.
     */
    public interface ArticlesSelectedListener extends SelectedListener {
        void onQuantityChanged(Context context, Environment environment, ArticlesViewHolder viewHolder,
                               int position, ArticleBeans article, int oldQuantity, int newQuantity);
    }

    /**
     * Shows the progress bar while the task runs, then loads the article image from the app's
     * files directory. doIt downloads the picture while the enclosure has no local link.
     */
    private static class ArticleImageSync extends PadAsyncTask<ArticleBeans, Void, ArticleBeans> {

        /**
         * Weak references keep a pending task from holding row views alive; the later callbacks
         * check for cleared references before they use them.
         */
        private final WeakReference<ImageView> mImageView;
        private final WeakReference<ProgressBar> mProgressBar;

        public ArticleImageSync(Context context, Environment environment, ImageView imageView, ProgressBar progressBar) {
            super(context, environment);
            mImageView = new WeakReference<>(imageView);
            mProgressBar = new WeakReference<>(progressBar);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mImageView.get().setVisibility(View.INVISIBLE);
            mProgressBar.get().setVisibility(View.VISIBLE);
        }

        @Override
        protected ArticleBeans doIt(ArticleBeans... items) {
            ArticleBeans item = items[0];
            // A missing local link means the image has not been downloaded yet. onSuccessExecute
            // checks the link again and draws nothing if it is still null.
            if (item.getEnclosure().getLink() == null) {
                try {
                    new EnclosureDaoImpl(getContext()).download(getEnvironment(), item.getEnclosure());
                } catch (HttpStatusCodeException e) {
                    // An HTTP error status yields null, which onSuccessExecute treats as nothing
                    // to draw; onPostExecute still hides the progress bar.
                    return null;
                }
            }
            return item;
        }

        @Override
        protected void onPostExecute(ArticleBeans item) {
            super.onPostExecute(item);
            ProgressBar progressBar = mProgressBar.get();
            // Only the task that is still the bar's tag hides it; a row rebound since then shows
            // the newer task's progress instead.
            if (progressBar != null && progressBar.getTag() == this) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onSuccessExecute(ArticleBeans item) {
            if (item == null || item.getEnclosure().getLink() == null) {
                return;
            }
            ProgressBar progressBar = mProgressBar.get();
            // Same tag rule as onPostExecute: a task superseded by a newer bind draws nothing.
            if (progressBar == null || progressBar.getTag() != this) {
                return;
            }
            ImageView imageView = mImageView.get();
            if (imageView == null) {
                return;
            }
            imageView.setVisibility(View.VISIBLE);

            // The link is a path relative to the app's private files directory.
            File imageFile = new File(getContext().getFilesDir(), item.getEnclosure().getLink());
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.progress_horizontal_thuit);
            // The context must be an Activity, and nothing is loaded once that Activity is
            // destroyed. Glide is given the application context, so the request is not tied to the
            // Activity's lifecycle.
            if (!((Activity) getContext()).isDestroyed()) {
                Glide.with(getContext().getApplicationContext())
                        .setDefaultRequestOptions(requestOptions)
                        .load(imageFile)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mImageView.get());
            }
        }
    }

    private class ArticlesSorter implements Comparator<ArticleBeans> {

        private final List<CatalogBeans> mFamilies;

        public ArticlesSorter(List<CatalogBeans> families) {
            mFamilies = families;
        }

        @Override
        public int compare(ArticleBeans item1, ArticleBeans item2) {
            int index1 = indexForFamily(item1.getFamilyPK());
            int index2 = indexForFamily(item2.getFamilyPK());
            // Orders by family rank ascending; for example, ranks 2 and 0 give 1, which places the
            // second article first. Articles with no family or an unlisted family get -1, so they
            // come before every listed family.
            return index1 < index2 ? -1 : index1 == index2 ? 0 : 1;
        }

        /**
         * A linear search for the position of the matching server PK in mFamilies, so each
         * comparison scans the family list.
         */
        private int indexForFamily(String familyId) {
            if (familyId == null) {
                return -1;
            }
            int index = 0;
            for (CatalogBeans item : mFamilies) {
                if (item.getServerPK().equals(familyId)) {
                    return index;
                }
                index++;
            }
            return -1;
        }
    }

    /**
     * Each holder has one instance; its position is updated on every bind so that edits are
     * matched to the article currently shown.
     */
    private class QuantityTextWatcher implements TextWatcher {

        private int position;

        private void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every text change, including the setText calls made by bind and by the plus
            // and minus buttons.
            ArticleBeans item = mArticles.get(position);
            int oldQuantity = getQuantity(item);
            int newQuantity;
            try {
                // Empty or unparsable text counts as 0, so clearing the field is a change to zero.
                newQuantity = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                newQuantity = 0;
            }
            // Only real, in-range changes are reported. For example, a stored 2 with the text "2"
            // after a rebind is skipped, and with a quantityMax of 4 the value 5 is skipped.
            if (newQuantity >= 0 && oldQuantity != newQuantity &&
                    (item.getQuantityMax() == null || newQuantity <= item.getQuantityMax())) {
                selectedListener.onQuantityChanged(mContext, mEnvironment, null, position, item, oldQuantity, newQuantity);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class QuantityFilter implements InputFilter {

        private int position;

        private void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would be after replacing the range dstart..dend with source.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.toString());
            try {
                // Example: with dest "12", the cursor at the end and source "5", the candidate is
                // "125". It passes if quantityMax is absent or at least 125; "1000" would exceed
                // 999, and the typed text is then dropped.
                Integer quantity = Integer.valueOf(builder.toString());
                // A result of zero is replaced by nothing, so typing or setting "0" into an empty
                // field leaves it empty.
                if (quantity == 0) {
                    return "";
                }
                ArticleBeans article = mArticles.get(position);
                int max = 999;
                if (article.getQuantityMax() != null && article.getQuantityMax() < max) {
                    max = article.getQuantityMax();
                }
                if (quantity <= max) {
                    return source;
                }
            } catch (NumberFormatException ignore) {
                // Non-digits, a lone minus sign, an empty result and numbers too large for an int
                // all end here. For a deletion the source is already empty, so returning "" still
                // lets the deletion through, for example when removing the last digit.
                return "";
            }
            return "";
        }
    }

    private class ArticlesFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<ArticleBeans> items;
            try {
                // Runs on Filter's worker thread and delegates the search to the article DAO; a
                // DAO failure gives an empty result rather than an error.
                items = new ArticleDaoImpl(mContext).findBySearch(mEnvironment, constraint.toString());
            } catch (DaoException e) {
                items = new LinkedList<>();
            }
            FilterResults result = new FilterResults();
            result.values = items;
            result.count = items.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread; setArticles sorts the new list before the full
            // refresh.
            setArticles((List<ArticleBeans>) results.values);
            ArticlesAdapter.this.notifyDataSetChanged();
        }
    }
}
