/*
 * Lists the results of a sample, one row per DmdivResultBeans. Each row shows the product
 * identifier, the analysis label with its result value, and the LOINC code. Every bind loads the
 * row's analysis, and for catalog-typed results the catalog entry, through newly built DAO
 * instances. When an active analysis is set, only rows for that analysis stay clickable; without
 * one, every row is. Clicks go to the SelectedListener with the row position.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

public class TrodAdapter extends RecyclerView.Adapter<TrodAdapter.TrodViewHolder> {
    private static final String TAG = "fr.raldario";

    private Context mContext;
    private Environment mEnvironment;
    private List<DmdivResultBeans> mTrods;
    private BiologyAnalysisBeans mActiveTrod;

    private SelectedListener selectedListener;

    public TrodAdapter(final Context context, final Environment environment, final List<DmdivResultBeans> trods) {
        this.mContext = context;
        this.mEnvironment = environment;
        this.mTrods = trods;
    }

    /**
     * Only stores the value and does not notify, so rows that were already bound keep their old
     * click state until they are rebound.
     */
    public void setActiveTrod(final BiologyAnalysisBeans activeTrod) {
        this.mActiveTrod = activeTrod;
    }

    @Override
    public TrodAdapter.TrodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trod, parent, false);

        return new TrodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TrodAdapter.TrodViewHolder holder, final int position) {
        final DmdivResultBeans itemTrod = this.getItem(position);

        if (itemTrod.getProductExternalPk() == null) {
            holder.externalId.setVisibility(View.INVISIBLE);
        } else {
            holder.externalId.setVisibility(View.VISIBLE);
            holder.externalId.setText(String.format("ID %s", itemTrod.getProductExternalPk()));
        }

        StringBuilder resultStr = new StringBuilder();
        final BiologyAnalysisDaoImpl biologyAnalysisDao = new BiologyAnalysisDaoImpl(this.mContext);
        // The analysis is found by server key, which is the result's analysis id as a string; for
        // example, 42 becomes "42".
        final BiologyAnalysisBeans analysis = biologyAnalysisDao.findByServerPK(this.mEnvironment, Long.toString(itemTrod.getAnalysisId()));

        String resultValue = "";
        // Result type 10 is resolved through the catalog and its label shown. Type 1 shows the
        // stored value as is. Any other type leaves the value empty, giving a row such as "Label =
        // ".
        if(itemTrod.getResultType1().equals(Integer.valueOf(10))) {
            resultValue = new CatalogDaoImpl(mContext).findByServerPK(mEnvironment, itemTrod.getResultValue1()).getLabel();
        } else if(itemTrod.getResultType1().equals(Integer.valueOf(1))) {
            resultValue = itemTrod.getResultValue1();
        }
        resultStr.append(analysis.getLabel()).append(" = ").append(resultValue);

        holder.result.setText(resultStr);

        // INVISIBLE rather than GONE keeps the field's space, so the row layout does not shift
        // with or without a code. The same holds for the identifier above.
        if (analysis.getLoincCode() == null) {
            holder.loinc.setVisibility(View.INVISIBLE);
        } else {
            holder.loinc.setVisibility(View.VISIBLE);
            holder.loinc.setText(String.format("(%s)", analysis.getLoincCode()));
        }

        // Selon s'il y a déjà un TROD obtenu sur cet échantillon
        if (this.mActiveTrod != null) {
            // Any listener left on a recycled view is removed before the early return.
            if (analysis.equals(this.mActiveTrod) == false) {
                holder.itemView.setOnClickListener(null);
                return;
            }
        }

        // Ajout le listener
        holder.itemView.setOnClickListener(v -> {
            // The listener field is read when the row is tapped, not at bind time, so a listener
            // set after binding still receives taps.
            if (selectedListener != null) {
                selectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With a null list no rows are reported.
        if (this.mTrods != null) {
            return this.mTrods.size();
        }

        return 0;
    }

    /**
     * Returns null only when the list is null. getItemCount reports zero in that case, so bind is
     * never asked for rows.
     */
    public DmdivResultBeans getItem(int i) {
        if (this.mTrods != null) {
            return this.mTrods.get(i);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when stable ids are enabled on the adapter.
        return this.mTrods.get(position).getId();
    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Looks up the row_trod views once per created row, for the identifier, the result line and
     * the LOINC code.
     */
    class TrodViewHolder extends RecyclerView.ViewHolder {
        TextView externalId;
        TextView result;
        TextView loinc;

        public TrodViewHolder(View itemView) {
            super(itemView);
            this.externalId = (TextView) itemView.findViewById(R.id.row_trod_external_id);
            this.result = (TextView) itemView.findViewById(R.id.row_trod_result);
            this.loinc = (TextView) itemView.findViewById(R.id.row_trod_loinc);
        }
    }
}
