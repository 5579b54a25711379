/*
 * Holds the three row_scan views that ScanTrodAdapter fills on each bind: the analysis label, the
 * scanned value and the clear button. They are looked up once per created row.
 */
package fr.raldario.thuit.activities.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.thuit.R;

class ScanViewHolder extends RecyclerView.ViewHolder {

    TextView clinicScanLabel;
    TextView rowScanValue;
    Button rowScanClear;

    public ScanViewHolder(View itemView) {
        super(itemView);

        this.clinicScanLabel = (TextView) itemView.findViewById(R.id.row_scan_label);
        this.rowScanValue = itemView.findViewById(R.id.row_scan_value);
        this.rowScanClear = itemView.findViewById(R.id.row_scan_clear);
    }
}
