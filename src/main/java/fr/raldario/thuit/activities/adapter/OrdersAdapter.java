/*
 * Displays a list of order headers, one row per order showing its date and a status label. Rows
 * are bound from the list handed in through setOrders. At bind time the status text is looked up
 * in the local catalog by the order's status key, and the row colour shows whether the order has
 * been synchronised. A tap on a row is forwarded to the optional SelectedListener with the
 * adapter's context and environment.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrdersViewHolder> {

    private static final String TAG = "fr.raldario";

    private final Context mContext;
    private final Environment mEnvironment;

    /**
     * Null until setOrders is called; getItemCount treats null as an empty list, so the adapter
     * can be attached before data arrives.
     */
    private List<OrderHeaderBeans> mOrders;

    private SelectedListener mSelectedListener;

    public OrdersAdapter(final Context context, final Environment environment) {
        this.mContext = context;
        this.mEnvironment = environment;
    }

    public List<OrderHeaderBeans> getOrders() {
        return mOrders;
    }

    /**
     * Swaps the list reference without sending any change notification, so the RecyclerView only
     * redraws rows once it is told about the change.
     */
    public void setOrders(List<OrderHeaderBeans> orders) {
        this.mOrders = orders;
    }

    @Override
    public OrdersViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_orders, parent, false);
        return new OrdersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrdersViewHolder holder, final int position) {

        final OrderHeaderBeans order = mOrders.get(position);
        final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        holder.date.setText(format.format(order.getOrderDate()));
        try {
            // A catalog query runs on every bind. When it fails the error is logged, and, as with
            // a null result, the status view keeps the text it already had.
            final CatalogDaoImpl catalogDao = new CatalogDaoImpl(mContext);
            final CatalogBeans catalog = catalogDao.findByServerPK(mEnvironment, order.getStatusPK());
            if (catalog != null) {
                holder.status.setText(catalog.getLabel());
            }
        } catch (DaoException e) {
            Log.e(TAG, "Erreur select catalog", e);
        }

        // Both branches set the colour because holders are recycled: without the else, an unsynced
        // row reusing a synced row's holder would stay green.
        if (order.isSync()) {
            holder.date.setTextColor(mContext.getResources().getColor(R.color.holo_green_light));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.holo_green_light));
        } else {
            holder.date.setTextColor(mContext.getResources().getColor(R.color.primary_text));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.primary_text));
        }

        final View.OnClickListener listener = mView -> {
            if (mSelectedListener != null) {
                // The position is read when the tap happens, not captured at bind time, so it
                // follows the item if rows have moved since.
                mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getBindingAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(listener);

    }

    @Override
    public int getItemCount() {
        return mOrders == null ? 0 : mOrders.size();
    }

    public void setSelectedListener(final SelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    class OrdersViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView status;

        public OrdersViewHolder(final View view) {
            super(view);

            date = view.findViewById(R.id.row_orders_date);
            status = view.findViewById(R.id.row_orders_status);
        }
    }
}
