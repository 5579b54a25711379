/*
 * Shows the discounts available through the current sampler's partner account and opens the
 * partner web site. State is shared between lifecycle methods and background tasks: gateway
 * parameters, the sampler's partner link, the discounts and two flags. `onCreate` reads the
 * parameters locally. `onResume` reads the link locally, then starts `SamplerPasserelleTask` to
 * refresh both parameters and link over REST, and starts `DiscountsTask` when a local link exists.
 * When the remote link is found, `SamplerPasserelleTask` starts `DiscountsTask` itself; otherwise
 * it offers account creation. The web site menu opens an auto-login URL through `AutoLoginTask`
 * when a link exists, and otherwise opens the parameters URL or a fixed fallback address.
 */
package fr.raldario.thuit.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.DiscountAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.DiscountBeans;
import fr.raldario.thuit_core.beans.PasserelleParamsBeans;
import fr.raldario.thuit_core.beans.SamplerPasserelleBeans;
import fr.raldario.thuit_core.dao.rest.AutoLoginDaoImpl;
import fr.raldario.thuit_core.dao.rest.DiscountDaoImpl;
import fr.raldario.thuit_core.dao.sql.PasserelleParamsDaoImpl;
import fr.raldario.thuit_core.dao.sql.SamplerPasserelleDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

import org.springframework.web.client.ResourceAccessException;

/**
 * PrivateSalesActivity view
 */
public class PrivateSalesActivity extends ThuitActivity implements SwipeRefreshLayout.OnRefreshListener {
    // Attributes
    private PasserelleParamsBeans mPasserelleParams;
    private SwipeRefreshLayout mSwipeLayout;
    private DiscountAdapter mAdapter;

    /**
     * The sampler's partner link. It is read locally on resume and replaced by the remote lookup.
     * While it is null, no discounts are fetched from `onResume` or `onRefresh`.
     */
    private SamplerPasserelleBeans mSamplerPasserelle;
    /**
     * Chooses between auto-login and a plain URL for the web site action, and whether a failed
     * refresh offers account creation. It starts true, is cleared on resume when no local link
     * exists, and is set again when the remote lookup finds one.
     */
    private Boolean samplerPasserelleExist = true;
    /**
     * Gates the account screen. It is cleared together with `samplerPasserelleExist` when no local
     * link exists, and set true by any successful `SamplerPasserelleTask`, even one that finds no
     * link.
     */
    private Boolean accountEnable = true;
    /**
     * Written by `DiscountsTask` on its background step and pushed to the adapter in its success
     * callback.
     */
    private List<DiscountBeans> mDiscounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_sales);

        try {
            PasserelleParamsDaoImpl paramsDaoImpl = new PasserelleParamsDaoImpl(this);
            // If the parameters cannot be read they stay null, and the web site actions use the
            // fixed fallback address.
            mPasserelleParams = paramsDaoImpl.find(mEnvironment);
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.discount_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setRefreshing(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.discount_list);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        // The adapter starts with no discounts and is filled by `DiscountsTask`.
        mAdapter = new DiscountAdapter(this, mEnvironment);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            SamplerPasserelleDaoImpl paramsDaoImpl = new SamplerPasserelleDaoImpl(this);
            // Looked up again on every resume by the current sampler's server key.
            mSamplerPasserelle = paramsDaoImpl.findByServerPK(mEnvironment, mEnvironment.getSampler().getServerPK());
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // On a first visit with no local link, both flags turn false. Until the remote task
        // succeeds, the account menu shows the wait dialog and the web site menu opens a plain
        // URL.
        if (mSamplerPasserelle == null) {
            samplerPasserelleExist = accountEnable = false;
        }
        // The remote refresh always runs. When a local link exists, discounts are also fetched at
        // once, and a remote link found later starts a second `DiscountsTask`.
        new SamplerPasserelleTask(this, mEnvironment).execute();

        if (mSamplerPasserelle != null) {
            new DiscountsTask(this, mEnvironment).execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_private_sales, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();

            return true;
        } else if (id == R.id.action_account) {
            // While the account link is still unconfirmed, a wait dialog is shown instead of the
            // account screen.
            if (accountEnable) {
                startActivity(AccountPrivateSalesActivity.newInstance(this));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(PrivateSalesActivity.this);
                builder.setTitle(R.string.private_sales_wait_info_title);
                builder.setMessage(R.string.private_sales_wait_info_message);
                builder.setPositiveButton(android.R.string.ok, null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            return true;
        } else if (id == R.id.action_websit) {
            // With a known link, a personalised login URL is requested. Otherwise the parameters
            // URL is used, or the fixed address if the parameters are missing.
            if (samplerPasserelleExist) {
                new AutoLoginTask(this, mEnvironment).execute();
            } else {
                String url = "http://www.partner-store.example";
                if (mPasserelleParams != null) {
                    url = mPasserelleParams.getVpWsUrl();
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        new SamplerPasserelleTask(this, mEnvironment).execute();

        // Same sequence as `onResume`, minus the local lookup.
        if (mSamplerPasserelle != null) {
            new DiscountsTask(this, mEnvironment).execute();
        }
    }

    /**
     * Inner, non-static task, so it writes the activity's fields directly. The two REST lookups
     * run in order. If the first throws, the second is skipped and both fields keep their earlier
     * values. If only the second throws, `mPasserelleParams` is updated but `mSamplerPasserelle`
     * keeps its earlier value.
     */
    private class SamplerPasserelleTask extends PadAsyncTask<Void, String, Void> {
        SamplerPasserelleTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected Void doIt(Void... params) {
            try {
                fr.raldario.thuit_core.dao.rest.PasserelleParamsDaoImpl paramsDaoImpl = new fr.raldario.thuit_core.dao.rest.PasserelleParamsDaoImpl(getContext());
                mPasserelleParams = paramsDaoImpl.find(getEnvironment());

                fr.raldario.thuit_core.dao.rest.SamplerPasserelleDaoImpl samplerPasserelleDaoImpl = new fr.raldario.thuit_core.dao.rest.SamplerPasserelleDaoImpl(getContext());
                mSamplerPasserelle = samplerPasserelleDaoImpl.find(getEnvironment(), getEnvironment().getSampler().getServerPK());
            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return null;
        }

        @Override
        protected void onSuccessExecute(Void values) {
            accountEnable = true;
            // When a link is known, `DiscountsTask` will stop the spinner. Otherwise it is stopped
            // here after offering account creation.
            if (mSamplerPasserelle != null) {
                samplerPasserelleExist = true;
                new DiscountsTask(getContext(), getEnvironment()).execute();
            } else {
                if (((ThuitActivity) getContext()).isInForeground()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.private_sales_no_account_title);
                    builder.setMessage(R.string.private_sales_no_account_message);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = AccountPrivateSalesActivity.newInstance(PrivateSalesActivity.this);
                            startActivity(intent);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

                mSwipeLayout.setRefreshing(false);
            }
        }

        @Override
        protected void onFailExecute(Exception e) {
            super.onFailExecute(e);

            if (((ThuitActivity) getContext()).isInForeground()) {
                // Spring's `ResourceAccessException` signals an I/O failure, so the user is told a
                // connection is needed. Other failures offer account creation only when no local
                // link was found.
                if (e instanceof ResourceAccessException) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.account_private_sales_error_title));
                    builder.setMessage(getString(R.string.account_private_sales_error_need_connection));
                    builder.setPositiveButton(android.R.string.ok, null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else if (!samplerPasserelleExist) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.private_sales_no_account_title);
                    builder.setMessage(R.string.private_sales_no_account_message);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = AccountPrivateSalesActivity.newInstance(PrivateSalesActivity.this);
                            startActivity(intent);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }

            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Static task that reaches the activity by casting `getContext()`. It fetches discounts by the
     * link's VP key and hands them to the adapter.
     */
    private static class DiscountsTask extends PadAsyncTask<Void, Void, Void> {
        DiscountsTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected Void doIt(Void... params) {
            try {
                DiscountDaoImpl discountDaoImpl = new DiscountDaoImpl(getContext());
                ((PrivateSalesActivity) getContext()).mDiscounts = discountDaoImpl.findByVpPk(getEnvironment(), ((PrivateSalesActivity) getContext()).mSamplerPasserelle.getVpPk());
            } catch (DaoException e) {
                // On a `DaoException`, `mDiscounts` keeps its previous value, which the success
                // callback still pushes to the adapter.
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return null;
        }

        /**
         * Replaces the adapter's list, redraws it and stops the spinner.
         */
        @Override
        protected void onSuccessExecute(Void values) {
            ((PrivateSalesActivity) getContext()).mAdapter.setmDiscounts(((PrivateSalesActivity) getContext()).mDiscounts);
            ((PrivateSalesActivity) getContext()).mAdapter.notifyDataSetChanged();

            ((PrivateSalesActivity) getContext()).mSwipeLayout.setRefreshing(false);
        }

        @Override
        protected void onFailExecute(Exception e) {
            super.onFailExecute(e);

            ((PrivateSalesActivity) getContext()).mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Requests the sampler's auto-login URL behind a non-cancelable spinner dialog and opens it in
     * a browser. If the URL is missing or the task fails, it falls back to the parameters URL or
     * the fixed address.
     */
    private static class AutoLoginTask extends PadAsyncTask<Void, String, String> {
        private ProgressDialog mProgressDialog;

        AutoLoginTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // The dialog is always created so the callbacks can dismiss it, but it is shown only
            // while the activity is in the foreground.
            if (((ThuitActivity) getContext()).isInForeground()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Only the first published string is used as the dialog message.
            mProgressDialog.setMessage(values[0]);
        }

        @Override
        protected String doIt(Void... params) {
            try {
                publishProgress(getContext().getString(R.string.private_sales_auto_login));

                AutoLoginDaoImpl autoLoginDaoImpl = new AutoLoginDaoImpl(getContext());
                // A `DaoException` returns null, which `onSuccessExecute` handles like an empty
                // URL.
                return autoLoginDaoImpl.findBySamplerPk(getEnvironment(), getEnvironment().getSampler().getServerPK()).getUrl();
            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);

                return null;
            }
        }

        @Override
        protected void onSuccessExecute(String url) {
            mProgressDialog.dismiss();
            mProgressDialog = null;

            // A null or empty URL falls back to the parameters URL when parameters are loaded, and
            // to the fixed address otherwise.
            if (url == null || url.length() == 0) {
                if (((PrivateSalesActivity) getContext()).mPasserelleParams != null) {
                    url = ((PrivateSalesActivity) getContext()).mPasserelleParams.getVpWsUrl();
                } else {
                    url = "http://www.partner-store.example";
                }
            }

            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        @Override
        protected void onFailExecute(Exception e) {
            super.onFailExecute(e);

            mProgressDialog.dismiss();
            mProgressDialog = null;

            // On failure the browser still opens, using the same fallback order as an empty
            // result.
            String url = "http://www.partner-store.example";
            if (((PrivateSalesActivity) getContext()).mPasserelleParams != null) {
                url = ((PrivateSalesActivity) getContext()).mPasserelleParams.getVpWsUrl();
            }

            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * The extras bundle is empty; the activity reads nothing from its launch intent.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, PrivateSalesActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);

        return intent;
    }
}
