/*
 * Keeps the order being built in mOrder, taken from saved state, from the intent or created new in
 * onCreate, and passes it to the adapter. Quantity changes reported by the adapter reach
 * setQuantity, which edits the order's line list in place. Validating sends mOrder to
 * OrderActivity; the order it returns either closes this screen or replaces mOrder. A swipe runs
 * ArticlesTask, which calls the REST article DAO in the background and then rereads the list from
 * the SQL DAO. onSaveInstanceState stores mOrder so the cart survives recreation.
 */
package fr.raldario.thuit.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.ArticlesAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.ArticleBeans;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.beans.OrderLineBeans;
import fr.raldario.thuit_core.dao.sql.ArticleDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Date;
import java.util.Iterator;

/**
 * The article catalogue of a supply order, with the quantity ordered of each: a new order, or a
 * copy of an earlier one. Validating opens the order's header (OrderActivity); once it is saved
 * there, this screen closes too. A swipe reloads the catalogue from the server.
 */
public class ArticlesActivity extends ThuitActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * One key serves both the intent extras and the saved state, so onCreate reads either bundle
     * the same way.
     */
    public static final String EXTRA_ORDER = "fr.raldario.thuit.activities.ArticlesActivity.order";

    /**
     * The cart; it is passed to the adapter and changed in place by setQuantity.
     */
    private OrderHeaderBeans mOrder;
    private ArticlesAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private final ActivityResultLauncher<Intent> mOrderResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    // The returned order replaces the local one, as OrderActivity received a
                    // serialized copy rather than this object.
                    mOrder = (OrderHeaderBeans) result.getData().getSerializableExtra(OrderActivity.EXTRA_ORDER);
                    // A status means the order was saved: the cart is done.
                    if (mOrder.getStatusPK() != null) {
                        finish();
                    } else {
                        // An unsaved order comes back as a new object, so the adapter must be
                        // given it again before redrawing.
                        mAdapter.setOrderHeader(mOrder);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

    /**
     * Only quantity changes are used; a long press returns false so it is not consumed, and a tap
     * does nothing.
     */
    private final ArticlesAdapter.ArticlesSelectedListener mSelectedListener = new ArticlesAdapter.ArticlesSelectedListener() {
        @Override
        public void onQuantityChanged(Context context, Environment environment, ArticlesAdapter.ArticlesViewHolder viewHolder,
                                      int position, ArticleBeans article, int oldQuantity, int newQuantity) {
            setQuantity(article, newQuantity);
        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View view, int cardId) {
            return false;
        }

        @Override
        public void onSelectedItem(Context context, Environment environment, View view, int cardId) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_articles);

        // Saved state wins over the intent, so after recreation the cart edited so far comes back
        // instead of the order first passed in.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        mOrder = bundle == null ? null : (OrderHeaderBeans) bundle.getSerializable(EXTRA_ORDER);
        if (mOrder == null) {
            // Also reached through newInstance(context), which stores null under EXTRA_ORDER; a
            // new order gets the current sampler and the current time.
            mOrder = new OrderHeaderBeans();
            mOrder.setSamplerPK(mEnvironment.getSampler().getServerPK());
            mOrder.setOrderDate(new Date());
        }

        mSwipeLayout = findViewById(R.id.articles_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.articles_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ArticlesAdapter(this, mEnvironment);
        mAdapter.setOrderHeader(mOrder);
        mAdapter.setSelectedListener(mSelectedListener);
        try {
            // Loads the list from the SQL DAO with a null search; if the read fails, the error is
            // only recorded and the adapter is left without the articles.
            mAdapter.setArticles(new ArticleDaoImpl(this).findBySearch(mEnvironment, null));
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        recyclerView.setAdapter(mAdapter);
        // The adapter also supplies the sticky section headers.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(mAdapter));
    }

    /**
     * Sets the article's line of the order: a quantity of 0 removes it.
     */
    private void setQuantity(ArticleBeans article, int quantity) {
        // Lines are matched on the article's server key. The iterator allows removing a line
        // during the walk without a ConcurrentModificationException. Examples: quantity 3 on an
        // article with a line sets 3; 0 removes that line; 0 with no line changes nothing; 2 with
        // no line adds a new line.
        Iterator<OrderLineBeans> lines = mOrder.getOrderLineList().iterator();
        while (lines.hasNext()) {
            OrderLineBeans line = lines.next();
            if (article.getServerPK().equals(line.getArticlePK())) {
                if (quantity == 0) {
                    lines.remove();
                } else {
                    line.setQuantity(quantity);
                }
                // Stops at the first matching line, so at most one line per call is changed.
                return;
            }
        }
        // A new line is added only for a positive quantity.
        if (quantity > 0) {
            OrderLineBeans line = new OrderLineBeans();
            // Each new line points back to its header as well as being added to its list.
            line.setOrderHeader(mOrder);
            line.setArticlePK(article.getServerPK());
            line.setQuantity(quantity);
            mOrder.getOrderLineList().add(line);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe indicator stays on until ArticlesTask.onPostExecute clears it.
        new ArticlesTask(this, mEnvironment).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_articles, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; onQueryTextSubmit returns false, so a submit is left
                // to the SearchView's default handling.
                mAdapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Nothing here stores the cart before the screen closes.
            finish();
            return true;
        } else if (id == R.id.action_valid) {
            // OrderActivity receives the cart with its current lines.
            mOrderResultLauncher.launch(OrderActivity.newInstance(this, mOrder));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole order, lines included, goes into the saved state.
        outState.putSerializable(EXTRA_ORDER, mOrder);
    }

    public static Intent newInstance(Context context) {
        return newInstance(context, null);
    }

    /**
     * @param order the order to start from (e.g. a copy of an earlier one), or null for a new one
     */
    public static Intent newInstance(Context context, OrderHeaderBeans order) {
        Intent intent = new Intent(context, ArticlesActivity.class);
        Bundle bundle = new Bundle();
        // A null order is stored as is, and onCreate then builds a new one.
        bundle.putSerializable(EXTRA_ORDER, order);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The find result is ignored; after a successful call, the list is reread from the local SQL
     * DAO.
     */
    private static class ArticlesTask extends PadAsyncTask<Void, Void, Void> {

        ArticlesTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected Void doIt(Void... voids) {
            new fr.raldario.thuit_core.dao.rest.ArticleDaoImpl(getContext()).find(getEnvironment());
            return null;
        }

        @Override
        protected void onSuccessExecute(Void result) {
            // The task is always built with the activity as its context in onRefresh, which makes
            // this cast hold.
            ArticlesActivity activity = (ArticlesActivity) getContext();
            activity.mAdapter.setArticles(new ArticleDaoImpl(activity).findBySearch(getEnvironment(), null));
            activity.mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {
            // The indicator is cleared here, after super.onPostExecute, rather than in
            // onSuccessExecute.
            super.onPostExecute(result);
            ((ArticlesActivity) getContext()).mSwipeLayout.setRefreshing(false);
        }
    }
}
