package fr.raldario.thuit.activities.sample;

import android.content.Context;

import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.activities.adapter.TubeAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.environment.Environment;

/**
 * Binds one kind of tube row for TubeAdapter. The holder class must have a public constructor
 * taking the row View, since the adapter makes holders by reflection.
 */
public abstract class TubeView<VH extends TubeAdapter.TubeViewHolder> {

    private final Context mContext;
    private final Environment mEnvironment;

    /**
     * Shared by every cell this view binds.
     */
    public TubeView(Context context, Environment environment) {
        mContext = context;
        mEnvironment = environment;
    }

    public Context getContext() {
        return mContext;
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    /**
     * @param tube the row's tube, null for the row shown when the adapter has no tube list
     */
    public abstract void configCell(VH holder, TubeBeans tube, SampleRecord sampleRecord, SelectedListener selectedListener);

    /**
     * Must be VH's own class, since this is the class the adapter instantiates for each row.
     */
    public abstract Class<VH> getViewHolderClass();
}
