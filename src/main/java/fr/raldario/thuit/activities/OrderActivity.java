/*
 * Shows one order header for viewing or editing: its date, status label, laboratory-care and
 * collector spinners, article lines and a comment. The order arrives as a serializable extra and
 * is handed back to the caller as the RESULT_OK data in backAction. An order with a null status PK
 * is editable and offers save. An order with a status is read-only and offers only duplicate,
 * which copies it into a new editable order opened in ArticlesActivity. Spinner choices are
 * written straight into mOrder. save sets the status, stores the order through the SQL DAO, and
 * then ArticlesTask creates it through the REST DAO in the background.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.ArticleAdapter;
import fr.raldario.thuit.activities.adapter.CollectorAdapter;
import fr.raldario.thuit.activities.adapter.LaboratoryCareAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl;
import fr.raldario.thuit_core.dao.sql.OrderHeaderDaoImpl;
import fr.raldario.thuit_core.dao.sql.ThuitEnterpriseDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class OrderActivity extends ThuitActivity {

    private static final String TAG = "fr.raldario";

    /**
     * One key serves the launch intent, the saved instance state and the result intent returned by
     * backAction.
     */
    public static final String EXTRA_ORDER = "fr.raldario.thuit.activities.OrderActivity.order";

    private OrderHeaderBeans mOrder;
    private LaboratoryCareAdapter mLaboratoryCareAdapter;
    private CollectorAdapter mCollectorAdapter;
    private EditText mComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);

        Bundle bundle = getIntent().getExtras();
        // Saved state, when present, replaces the launch extras, so edits kept in mOrder survive
        // recreation.
        bundle = savedInstanceState == null ? bundle : savedInstanceState;

        mOrder = (OrderHeaderBeans) bundle.getSerializable(EXTRA_ORDER);

        // Date and time are both formatted in the short style of the device locale.
        final int style = DateFormat.SHORT;
        DateFormat dateFormat = DateFormat.getDateTimeInstance(style, style);
        TextView dateText = (TextView) findViewById(R.id.order_date);
        dateText.setText(dateFormat.format(mOrder.getOrderDate()));

        TextView statusText = (TextView) findViewById(R.id.order_status);
        // A null status PK marks an order that is still editable, and it has no label to show.
        // Otherwise the label is looked up in the catalog. If no row matches, the text keeps its
        // layout default.
        if (mOrder.getStatusPK() == null) {
            statusText.setVisibility(View.GONE);
        } else {
            CatalogDaoImpl catalogDao = new CatalogDaoImpl(this);
            try {
                CatalogBeans statusBeans = catalogDao.findByServerPK(mEnvironment, mOrder.getStatusPK());
                if (statusBeans != null) {
                    statusText.setText(statusBeans.getLabel());
                }
            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // The adapter must be filled before the spinner is wired, because the enabled state and
        // the initial position both read its list.
        loadLaboratoryCareAdapter();

        final FloatLabelSpinner laboratoryCareSpinner = (FloatLabelSpinner) findViewById(R.id.order_laboratory_care);
        laboratoryCareSpinner.getSpinner().setAdapter(mLaboratoryCareAdapter);
        laboratoryCareSpinner.setEnabled(!mLaboratoryCareAdapter.getLaboratories().isEmpty());
        laboratoryCareSpinner.setSelection(mLaboratoryCareAdapter.getPosition(mOrder.getLaboratoryCarePK()));
        laboratoryCareSpinner.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelView, AdapterView<?> adapterView, View itemView, int position, long id) {
                // The choice goes straight into mOrder, so backAction returns it even when the
                // order is not saved.
                EnterpriseBeans enterpriseBeans = (EnterpriseBeans) mLaboratoryCareAdapter.getItem(position);
                mOrder.setLaboratoryCarePK(enterpriseBeans.getServerPK());
            }

            @Override
            public void onNothingChosen(View labelView, AdapterView<?> adapterView) {
                // Do nothing.
            }
        });

        loadCollectors();

        final FloatLabelSpinner depositSpinner = (FloatLabelSpinner) findViewById(R.id.order_deposit);
        depositSpinner.getSpinner().setAdapter(mCollectorAdapter);
        depositSpinner.setEnabled(!mCollectorAdapter.getCollectors().isEmpty());
        depositSpinner.setSelection(mCollectorAdapter.getPosition(mOrder.getCollectorPK()));
        depositSpinner.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelView, AdapterView<?> adapterView, View itemView, int position, long id) {
                // Position 0 counts as "no collector" and clears the PK. Any other position maps
                // to an enterprise held by the adapter.
                if (position == 0) {
                    mOrder.setCollectorPK(null);
                } else {
                    EnterpriseBeans enterpriseBeans = (EnterpriseBeans) mCollectorAdapter.getItem(position);
                    mOrder.setCollectorPK(enterpriseBeans.getServerPK());
                }
            }

            @Override
            public void onNothingChosen(View labelView, AdapterView<?> adapterView) {
                // Do nothing.
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.order_articles);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        ArticleAdapter articleAdapter = new ArticleAdapter(this, mEnvironment);
        recyclerView.setAdapter(articleAdapter);

        // The article list shows the order's own lines.
        articleAdapter.setOrderLines(mOrder.getOrderLineList());

        mComment = (EditText) findViewById(R.id.order_comment);
        mComment.setText(mOrder.getComment());

        // For an order that already has a status, the spinners and the comment are disabled and
        // the spinner backgrounds removed. onCreateOptionsMenu likewise swaps save for duplicate.
        if (mOrder.getStatusPK() != null) {
            laboratoryCareSpinner.getSpinner().setEnabled(false);
            laboratoryCareSpinner.getSpinner().setBackground(null);
            depositSpinner.getSpinner().setEnabled(false);
            depositSpinner.getSpinner().setBackground(null);
            mComment.setEnabled(false);
        }

        // Keeps the keyboard hidden on open even though the comment field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Loads the internal establishments tied to the current sampler under the laboratory-care key.
     * It sorts them case-insensitively by name and makes sure the environment's default
     * establishment is present. A DaoException is recorded and leaves the adapter unfilled.
     */
    private void loadLaboratoryCareAdapter() {
        mLaboratoryCareAdapter = new LaboratoryCareAdapter(this, mEnvironment);
        mLaboratoryCareAdapter.setCenterText(true);

        ThuitEnterpriseDaoImpl laboratoryDao = new ThuitEnterpriseDaoImpl(this);

        try {
            List<EnterpriseBeans> laboratories = laboratoryDao.findByEntityType(mEnvironment, EnterpriseBeans.ENTITY_TYPE_ETAB_INTERN, mEnvironment.getSampler().getServerPK(), UserKeyBeans.SAMPLER_KEY_LABORATORYCARE, true);

            // The TreeSet treats names equal ignoring case as duplicates, so "Lab A" and "lab a"
            // collapse into whichever was added first.
            Set<EnterpriseBeans> set = new TreeSet<EnterpriseBeans>(new Comparator<EnterpriseBeans>() {
                @Override
                public int compare(EnterpriseBeans o1, EnterpriseBeans o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });

            boolean containsDefault = false;
            for (EnterpriseBeans enterpriseBeans : laboratories) {
                // The default is matched by server PK, not by name. getEstablishmentCareDefault
                // must return a non-null bean with a non-null server PK.
                if (mEnvironment.getEstablishmentCareDefault().getServerPK().equals(enterpriseBeans.getServerPK())) {
                    containsDefault = true;
                }
            }

            set.addAll(laboratories);
            if (!containsDefault) {
                // If another entry already has the default's name, ignoring case, this add is
                // dropped by the TreeSet even though the PKs differ.
                set.add(mEnvironment.getEstablishmentCareDefault());
            }

            mLaboratoryCareAdapter.setLaboratories(set);
            mLaboratoryCareAdapter.notifyDataSetChanged();
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Merges collector establishments and deposit enterprises linked to the current sampler into
     * one set sorted by name. A DaoException from either query is recorded, and nothing is set on
     * the adapter.
     */
    private void loadCollectors() {
        mCollectorAdapter = new CollectorAdapter(this, mEnvironment);
        mCollectorAdapter.setCenterText(true);

        EstablishmentSampleDaoImpl establishmentDao = new EstablishmentSampleDaoImpl(this);
        ThuitEnterpriseDaoImpl enterpriseDao = new ThuitEnterpriseDaoImpl(this);

        try {
            List<EstablishmentSampleBeans> establishments = establishmentDao.findCollector(mEnvironment, true);
            List<EnterpriseBeans> deposits = enterpriseDao.findByEntityType(mEnvironment, -321L, mEnvironment.getSampler().getServerPK(), UserKeyBeans.SAMPLER_KEY_DEPOSIT, true);

            // The raw Set lets both lists go into one TreeSet. The comparator handles every
            // element as EnterpriseBeans, and entries whose names match ignoring case keep the
            // first added, so establishments win over deposits.
            Set set = new TreeSet<EnterpriseBeans>(new Comparator<EnterpriseBeans>() {
                @Override
                public int compare(EnterpriseBeans o1, EnterpriseBeans o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });

            set.addAll(establishments);
            set.addAll(deposits);

            mCollectorAdapter.setCollectors(set);
            mCollectorAdapter.notifyDataSetChanged();
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order, menu);
        // Editable orders hide duplicate. Orders with a status hide save.
        if (mOrder.getStatusPK() == null) {
            menu.findItem(R.id.action_duplicate).setVisible(false);
        } else {
            menu.findItem(R.id.action_save).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home goes through backAction, so the current order is returned as the result instead
            // of being dropped.
            onBackPressed();
            return true;
        } else if (id == R.id.action_save) {
            // save runs first, so the order returned by backAction already carries the new status
            // and comment.
            save();
            backAction();
            return true;
        } else if (id == R.id.action_duplicate) {
            // Finishes this screen without setting a result. The copy gets the current date and a
            // null status so it opens as a new, editable order.
            finish();

            Intent intent;
            OrderHeaderBeans order = new OrderHeaderBeans(mOrder);
            order.setOrderDate(new Date());
            order.setStatusPK(null);
            intent = ArticlesActivity.newInstance(this, order);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with mOrder, including spinner changes that were never
        // saved.
        backAction();
    }

    private void backAction() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ORDER, mOrder);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void save() {
        // A fixed status PK is set, which makes the order read-only when it is shown again. Sync
        // is set to false before the local save.
        mOrder.setStatusPK("-70094");
        mOrder.setComment(mComment.getText().toString());
        mOrder.setSync(Boolean.FALSE);

        OrderHeaderDaoImpl orderHeaderDao = new OrderHeaderDaoImpl(this);
        try {
            // A failed local save is only recorded, and the REST task below still starts.
            orderHeaderDao.save(mEnvironment, mOrder);
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        new ArticlesTask(this, mEnvironment).execute(mOrder);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_ORDER, mOrder);
    }

    public static Intent newInstance(Context context, OrderHeaderBeans order) {
        Intent intent = new Intent(context, OrderActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ORDER, order);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Runs the remote creation off the UI thread. Orders that already have a server PK are
     * skipped, and a DaoException from the REST DAO is recorded and the task ends normally.
     */
    private static class ArticlesTask extends PadAsyncTask<OrderHeaderBeans, Void, Void> {

        ArticlesTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected Void doIt(OrderHeaderBeans... args) {
            OrderHeaderBeans order = args[0];

            if (order.getServerPK() != null) {
                return null;
            }

            fr.raldario.thuit_core.dao.rest.OrderHeaderDaoImpl orderHeaderDao = new fr.raldario.thuit_core.dao.rest.OrderHeaderDaoImpl(getContext());
            try {
                orderHeaderDao.create(getEnvironment(), order);
            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return null;
        }
    }
}
