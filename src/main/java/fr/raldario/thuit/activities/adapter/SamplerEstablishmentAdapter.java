/*
 * Feeds a spinner with one row per sampler establishment, each row showing the name of the
 * establishment sample at the same index. The two lists are set separately. getCount follows the
 * sampler establishments while getView reads the establishment samples, so setEstablishmentSamples
 * must have received a list at least as long before the spinner draws.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.raldario.thuit.R;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.SamplerEstablishmentBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.List;

public class SamplerEstablishmentAdapter extends BaseAdapter {

    private static final String TAG = "fr.raldario";
    private Context mContext;
    private List<SamplerEstablishmentBeans> mSamplerEstablishments;
    private List<EstablishmentSampleBeans> mEstablishmentSamples;

    public SamplerEstablishmentAdapter(Context Context, Environment environment) {
        super();
        this.mContext = Context;
        mSamplerEstablishments = new ArrayList<>();
    }

    public void setSamplerEstablishments(List<SamplerEstablishmentBeans> samplerEstablishments) {
        this.mSamplerEstablishments = samplerEstablishments;
    }

    public void setEstablishmentSamples(List<EstablishmentSampleBeans> establishmentSample) {
        this.mEstablishmentSamples = establishmentSample;
    }

    @Override
    public int getCount() {
        return mSamplerEstablishments.size();
    }

    @Override
    public Object getItem(int position) {
        return mSamplerEstablishments.get(position);
    }


    /**
     * Finds the index of the first establishment whose establishment sample id, written in
     * decimal, equals the given string; for "42" the entry with id 42 matches. Returns 0 when none
     * matches, which is also the first row's index.
     */
    public int getPosition(String id) {
        for (SamplerEstablishmentBeans o : mSamplerEstablishments) {
            if (id.equals(java.lang.Long.toString(o.getEstablishmentSampleId()))) {
                return mSamplerEstablishments.indexOf(o);
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is and only a missing one is inflated; the label is set
        // in both cases.
        ViewGroup row = (ViewGroup) convertView;
        if (row == null) {
            row = (ViewGroup) mInflater.inflate(R.layout.spinner_right_align, viewGroup, false);
        }

        TextView text = (TextView) row.findViewById(R.id.spinner_label);
        text.setText(mEstablishmentSamples.get(i).getName());

        return row;
    }
}
