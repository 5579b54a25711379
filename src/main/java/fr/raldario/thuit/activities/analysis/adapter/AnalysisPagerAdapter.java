/*
 * Drives a three-tab pager of analysis fragments: lexicon, patient and recent. Each page is a
 * fragment created with the sample record in its arguments. Titles and icons are picked by the
 * same positions 0 to 2, and getIconView combines them into a custom tab view.
 */
package fr.raldario.thuit.activities.analysis.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.analysis.AnalysisFragment;
import fr.raldario.thuit.activities.analysis.AnalysisLexiqueFragment;
import fr.raldario.thuit.activities.analysis.AnalysisPatientFragment;
import fr.raldario.thuit.activities.analysis.AnalysisRecentFragment;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.environment.Environment;

public class AnalysisPagerAdapter extends FragmentPagerAdapter {
	private Context mContext;
	private SampleRecord mSampleRecord;
	
	public AnalysisPagerAdapter(FragmentManager fragmentManager, Context context, Environment environment, SampleRecord sampleRecord) {
		super(fragmentManager);
		mContext = context;
		mSampleRecord = sampleRecord;
	}
	
	@Override
	public AnalysisFragment getItem(int position) {
		Bundle args = new Bundle();
		// The key is the AnalysisFragment class name plus ".record", so a fragment must read back
		// that exact key to get the record.
		args.putSerializable(AnalysisFragment.class.getName()+".record", mSampleRecord);
		switch (position) {
			case 0:
				return (AnalysisFragment) Fragment.instantiate(mContext, AnalysisLexiqueFragment.class.getName(), args);
			case 1:
				return (AnalysisFragment) Fragment.instantiate(mContext, AnalysisPatientFragment.class.getName(), args);
			case 2:
				return (AnalysisFragment) Fragment.instantiate(mContext, AnalysisRecentFragment.class.getName(), args);
		}
		// Positions outside 0 to 2 give null; getCount keeps the pager inside that range.
		return null;
	}
	
	
	@Override
	public int getCount() {
		// Must match the cases handled by getItem, getPageTitle and getPageIcon.
		return 3;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				return mContext.getString(R.string.analysis_pager_tab_lexique);
			case 1:
				return mContext.getString(R.string.analysis_pager_tab_patient);
			case 2:
				return mContext.getString(R.string.analysis_pager_tab_recent);
		}
		return super.getPageTitle(position);
	}

	@DrawableRes
	public int getPageIcon(int position) {
		switch (position) {
			case 0:
				return R.drawable.ic_menu_exam_lexique;
			case 1:
				return R.drawable.ic_menu_exam_patient;
			case 2:
				return R.drawable.ic_menu_exam_last;
		}
		// Returns 0 for a position with no icon.
		return 0;
	}

	public View getIconView(int position) {
		// Inflated with no parent, so the layout parameters of the XML root are dropped and the
		// caller must supply them when attaching the view to a tab.
		View view = LayoutInflater.from(mContext).inflate(R.layout.tab_analysis, null);
		ImageView icon = view.findViewById(R.id.tab_analysis_icon);
		TextView label = view.findViewById(R.id.tab_analysis_label);

		icon.setImageResource(getPageIcon(position));
		label.setText(getPageTitle(position));

		return view;
	}
}
