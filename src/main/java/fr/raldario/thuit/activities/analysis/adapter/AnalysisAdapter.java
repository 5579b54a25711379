/*
 * Shows the analyses of a sample record as RecyclerView rows, each with a label, tube images, a
 * refund icon, an optional comment and a detail button. setAnalysises must run before the adapter
 * is attached, because the list starts null and both getItemCount and onBindViewHolder read it.
 * The selection is a set of row positions, toggled by cellSelected and painted as a blue
 * background on the next bind. Row and detail clicks are forwarded to the registered listener.
 * Each tube image is decoded from the app's files directory by a TubeImageSync task and handed to
 * Glide.
 */
package fr.raldario.thuit.activities.analysis.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.CurrencySymbolConverter;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnalysisAdapter extends RecyclerView.Adapter<AnalysisAdapter.BiologyViewHolder> {
	/**
	 * Stays null until setAnalysises is called.
	 */
	private List<AnalysisBeans> mAnalysises;
	private Context mContext;
	private Environment mEnvironment;
	private SampleRecord mSampleRecord;
	private AnalysisSelectedListerner mSelectedListener;
	/**
	 * Holds adapter positions, not items, and setAnalysises does not clear it, so after the list
	 * is replaced the same indexes point at whatever rows now sit there.
	 */
	private Set<Integer> mSelectedIndexes;
	
	public AnalysisAdapter(Context context, Environment environment, SampleRecord sampleRecord) {
		mContext = context;
		mEnvironment = environment;
		mSampleRecord = sampleRecord;
		mSelectedIndexes = new HashSet<>();
	}
	
	public void setAnalysises(Collection<AnalysisBeans> biologyAnalysisBeans) {
		// Copies the collection, so row positions follow its iteration order and later changes to
		// the caller's collection do not reach the adapter.
		mAnalysises = new ArrayList<>(biologyAnalysisBeans);
		notifyDataSetChanged();
	}
	
	public AnalysisBeans getItem(int position) {
		return mAnalysises.get(position);
	}
	
	/**
	 * Toggles the position: calling it twice with 3 adds 3 and then removes it. It does not notify
	 * the RecyclerView, so the caller must refresh the row for the highlight to change.
	 */
	public void cellSelected(int position) {
		if( mSelectedIndexes.contains(position) ) {
			// Set has no index-based remove, so the int is boxed and the value itself is removed,
			// not an element at that index.
			mSelectedIndexes.remove(position);
		} else {
			mSelectedIndexes.add(position);
		}
	}
	
	public boolean hasRowSelected() {
		return !mSelectedIndexes.isEmpty();
	}
	
	/**
	 * Returns the live set, not a copy, so changes made by the caller change this adapter's
	 * selection.
	 */
	public Set<Integer> getSelectedIndexes() {
		return mSelectedIndexes;
	}
	
	@NonNull
	@Override
	public BiologyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_analysis, parent, false);
		BiologyViewHolder viewHolder = new BiologyViewHolder(view);
		
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(@NonNull BiologyViewHolder holder, int position) {
		AnalysisBeans analysis = mAnalysises.get(position);
		// Loads the analysis detail by server key on first bind and stores it on the bean, so
		// later binds of the same item skip the query. The query runs during bind, on the UI
		// thread.
		if( analysis.getAnalysis() == null ) {
			BiologyAnalysisDaoImpl biologyAnalysisDao = new BiologyAnalysisDaoImpl(mContext);
			analysis.setAnalysis(biologyAnalysisDao.findByServerPK(mEnvironment, analysis.getAnalysisPK()));
		}
		// The refund icon is reset to the locale's currency drawable on every bind.
		initImgRefund(holder.imgRefund);
		
		BiologyAnalysisBeans biologyAnalysis = analysis.getAnalysis();
		
		holder.checkbox.setVisibility(View.GONE);
		addTubes(holder.tubes, biologyAnalysis.getTubeList());
		holder.label.setText(biologyAnalysis.getLabel());
		// A refund key of "0" hides the icon. INVISIBLE still keeps its space in the row, where
		// GONE would not.
		if( "0".equals(biologyAnalysis.getRefundPK()) ) {
			holder.imgRefund.setVisibility(View.INVISIBLE);
		} else {
			holder.imgRefund.setVisibility(View.VISIBLE);
		}
		
		// The checkbox, delay, temperature and pre-analytic views are hidden for every row here.
		holder.delay.setVisibility(View.GONE);
		holder.temperature.setVisibility(View.GONE);
		holder.preAnalytic.setVisibility(View.GONE);
		
		if (analysis.getComment() == null ) {
			holder.comment.setVisibility(View.GONE);
		} else {
			holder.comment.setVisibility(View.VISIBLE);
		}
		holder.comment.setText(analysis.getComment());
		
		if( biologyAnalysis.getPreparationComment() == null ) {
			// mutate() keeps the tint from spreading to other views that share the drawable's
			// state. The null filter clears a red tint left by a previously bound row.
			holder.detail.getDrawable().mutate().setColorFilter(null);
		} else {
			holder.detail.getDrawable().mutate().setColorFilter(Color.argb(255,255,0,0), PorterDuff.Mode.SRC_ATOP);
		}
		// The lambda captures the position as it was at bind time. That value is what the listener
		// receives until the row is bound again.
		holder.detail.setOnClickListener(view -> {
			if( mSelectedListener != null ) {
				mSelectedListener.onSelectedDetailItem(mContext, mEnvironment, holder.itemView, position);
			}
		});
		
		// A recycled holder keeps any click listener set before. Rows that cannot be removed clear
		// it, so they do not fire the listener of a removable row bound earlier.
		if (mSampleRecord.canBeRemove(mContext, analysis, mEnvironment) ) {
			View.OnClickListener onClickListener = view -> {
				if( mSelectedListener != null ) {
					mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, position);
				}
			};
			holder.itemView.setOnClickListener(onClickListener);
		} else {
			holder.itemView.setOnClickListener(null);
		}
		// Both branches set a color, so a recycled holder never keeps the highlight of a
		// previously selected row.
		if( mSelectedIndexes.contains(position) ) {
			holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.holo_blue_light));
		} else {
			holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
		}
	}
	
	private void initImgRefund(ImageView imgRefund) {
		int localDrawableId = new CurrencySymbolConverter(mContext).getImageWithLocal();
		imgRefund.setImageResource(localDrawableId);
	}
	
	/**
	 * Clears the views left by a previous bind, then adds one horizontal group per kept tube.
	 * Every kept tube after the first is prefixed with an and/or label.
	 */
	private void addTubes(LinearLayout tubesView, Collection<BiologicalAnalysisTubeBeans>  tubes) {
		tubesView.removeAllViews();
		boolean isFirst = true;
		for(BiologicalAnalysisTubeBeans biologicalTube : tubes) {
			TubeBeans tube = biologicalTube.getTube();
			// Only show tubes whose form matches the sampler's phone sample type
			if( !( !CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()) && CatalogDao.TUBE_FORM_STANDARD.equals(tube.getFormId())
					|| CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()) && CatalogDao.TUBE_FORM_GREINER.equals(tube.getFormId()) ) ) {
				// With a Greiner phone sample, only TUBE_FORM_GREINER tubes are kept. With any
				// other sampler, only TUBE_FORM_STANDARD tubes are kept, and every other form is
				// skipped.
				continue;
			}
			
			LinearLayout tubeLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			tubeLayout.setLayoutParams(layoutParams);
			tubeLayout.setOrientation(LinearLayout.HORIZONTAL);
			if( !isFirst ) {
				tubeLayout.addView(createLabel(biologicalTube));
			}
			tubeLayout.addView(createTube(tube));
			tubesView.addView(tubeLayout);
			
			// Set only after a tube passes the filter, so skipped tubes do not use up the
			// unlabeled first slot.
			isFirst = false;
		}
	}
	
	/**
	 * The label comes from the tube's coordination id. An id that is neither AND nor OR yields an
	 * empty TextView.
	 */
	private TextView createLabel(BiologicalAnalysisTubeBeans biologicalTube) {
		TextView labelView = new TextView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		labelView.setLayoutParams(layoutParams);
		
		if( CatalogDao.TUBE_COORDINATOR_AND.equals(biologicalTube.getCoordinationId()) ) {
			labelView.setText(R.string.analysis_detail_label_and);
		} else if( CatalogDao.TUBE_COORDINATOR_OR.equals(biologicalTube.getCoordinationId()) ) {
			labelView.setText(R.string.analysis_detail_label_or);
		}
		return labelView;
	}
	
	private ImageView createTube(TubeBeans tube) {
		ImageView tubeView = new ImageView(mContext);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Converts 32 dp to pixels: at density 2.0 the height is 64 px, while the width follows
		// the content.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, dm);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				height
		);
		
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		tubeView.setLayoutParams(layoutParams);
		tubeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tubeView.setAdjustViewBounds(true);
		
		// A new view and a new task are created for each tube on every bind.
		new TubeImageSync(mContext, mEnvironment, tubeView).execute(tube);
		
		return tubeView;
	}
	
	@Override
	public int getItemCount() {
		// Throws if setAnalysises has not been called yet.
		return mAnalysises.size();
	}
	
	public AnalysisSelectedListerner getSelectedListener() {
		return mSelectedListener;
	}
	
	public void setSelectedListener(AnalysisSelectedListerner selectedListener) {
		mSelectedListener = selectedListener;
	}
	
	/**
	 * Adds a detail-button callback to the row callback that onBindViewHolder uses.
	 */
	public interface AnalysisSelectedListerner extends SelectedListener {
		void onSelectedDetailItem(Context context, Environment environnement, View item, int position);
	}
	
	/**
	 * Caches the row's view lookups once per inflated row, so binds reuse them.
	 */
	class BiologyViewHolder extends RecyclerView.ViewHolder {
		AppCompatImageView checkbox;
		LinearLayout tubes;
		TextView label;
		ImageView imgRefund;
		RelativeLayout delay;
		TextView delayValue;
		RelativeLayout temperature;
		TextView temperatureValue;
		TextView preAnalytic;
		TextView comment;
		ImageButton detail;
		
		public BiologyViewHolder(View itemView) {
			super(itemView);
			checkbox = itemView.findViewById(R.id.row_analysis_checkbox);
			tubes = itemView.findViewById(R.id.row_analysis_tubes);
			label = itemView.findViewById(R.id.row_analysis_label);
			imgRefund = itemView.findViewById(R.id.row_analysis_refund);
			delay = itemView.findViewById(R.id.row_analysis_delay);
			delayValue = itemView.findViewById(R.id.row_analysis_delay_value);
			temperature = itemView.findViewById(R.id.row_analysis_temperature);
			temperatureValue = itemView.findViewById(R.id.row_analysis_temperature_value);
			preAnalytic = itemView.findViewById(R.id.row_analysis_preanalytic);
			comment = itemView.findViewById(R.id.row_analysis_comment);
			detail = itemView.findViewById(R.id.row_analysis_detail);
		}
	}
	
	/**
	 * doIt returns its argument unchanged, so the real work of decoding the file and loading it
	 * into the view is done in onSuccessExecute.
	 */
	private static class TubeImageSync extends PadAsyncTask<TubeBeans, Void, TubeBeans> {
		private final ImageView mImageView;
		
		public TubeImageSync(Context context, Environment environment, ImageView imageView) {
			super(context, environment);
			mImageView = imageView;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected TubeBeans doIt(TubeBeans... params) {
			return params[0];
		}
		
		@Override
		protected void onSuccessExecute(TubeBeans tube) {
			if( tube != null && tube.getEnclosure() != null && tube.getEnclosure().getLink() != null) {
				// The enclosure link is resolved relative to the app's private files directory.
				File file = new File(getContext().getFilesDir(), tube.getEnclosure().getLink());
				Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				// decodeFile gives null when the file is missing or cannot be decoded, and the
				// view is left empty.
				if( myBitmap == null ) {
					mImageView.setImageBitmap(null);
					return;
				}
				DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, dm);
				// Forces a 32 dp square, replacing the WRAP_CONTENT width set in createTube.
				mImageView.getLayoutParams().height = height;
				mImageView.getLayoutParams().width = height;
				
				// The cast requires the adapter's context to be an Activity. Glide is given the
				// application context, and its size override is the bitmap's own size, so it does
				// not rescale.
				if( !((Activity) getContext()).isDestroyed() ) {
					Glide.with(getContext().getApplicationContext())
							.applyDefaultRequestOptions(new RequestOptions().override(myBitmap.getWidth(), myBitmap.getHeight()))
							.load(myBitmap)
							.into(mImageView);
				}
			} else {
				mImageView.setImageBitmap(null);
			}
		}
	}
}
