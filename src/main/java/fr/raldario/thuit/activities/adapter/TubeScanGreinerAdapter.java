/*
 * Shows one row per tube type that the appointment's sample record expects or already has scanned,
 * with a line for each scanned sample number and a placeholder line for each sample still missing.
 * setSampleRecord builds the filtered tube list that every RecyclerView callback reads, so it must
 * run before the list is shown. Each scanned line also shows an expiry date decoded from the
 * characters left once the tube code is removed from the sample number, and each bound row starts
 * a task that loads the tube's picture from app storage.
 */
package fr.raldario.thuit.activities.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TubeScanGreinerAdapter extends RecyclerView.Adapter<TubeScanGreinerAdapter.ViewHolder> {

    private List<TubeBeans> mTubes;

    /**
     * Null until setSampleRecord runs; getItemCount, getItemId and onBindViewHolder all index this
     * list, not mTubes.
     */
    private List<TubeBeans> mFilteredTubes;

    private SampleRecord mSampleRecord;

    private Context mContext;

    private Environment mEnvironment;

    public TubeScanGreinerAdapter(Context context, Environment environment, List<TubeBeans> tubeBeans) {
        this.mContext = context;
        this.mEnvironment = environment;
        this.mTubes = tubeBeans;
    }

    /**
     * Keeps a tube when the record expects at least one sample of it, or else when some
     * appointment sample carries its server key as color key, so a scanned but unexpected tube
     * still appears. The break keeps a tube from being added twice when several samples match.
     */
    public void setSampleRecord(SampleRecord sampleRecord) {
        this.mSampleRecord = sampleRecord;
        mFilteredTubes = new ArrayList<>();
        for (TubeBeans tubeBeans : mTubes) {
            if (sampleRecord.getTheoricalSampleNumber(tubeBeans) > 0) {
                mFilteredTubes.add(tubeBeans);
            } else {
                for (SampleBeans sampleBeans : sampleRecord.getAppointment().getSampleList()) {
                    if (tubeBeans.getServerPK().equals(sampleBeans.getColorPK())) {
                        mFilteredTubes.add(tubeBeans);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_tube_scan_greiner_adapter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Holders are recycled, so the lines built for an earlier position are cleared first.
        viewHolder.linearLayout.removeAllViews();
        TubeBeans tubeBeans = mFilteredTubes.get(position);
        List<SampleBeans> sampleBeansList = new ArrayList<>();
        for (SampleBeans sampleBeans : mSampleRecord.getAppointment().getSampleList()) {
            if (sampleBeans.getColorPK().equals(String.valueOf(tubeBeans.getServerPK()))) {
                sampleBeansList.add(sampleBeans);
            }
        }
        int theoricalSize = mSampleRecord.getTheoricalSampleNumber(tubeBeans);
        int color;
        // Sample numbers turn red while fewer samples are scanned than expected; reaching or
        // passing the expected count keeps the normal text color.
        if (sampleBeansList.size() >= theoricalSize) {
            color = mContext.getResources().getColor(R.color.primary_text);
        } else {
            color = mContext.getResources().getColor(android.R.color.holo_red_light);
        }
        String number;
        for (int i = 0; i < sampleBeansList.size() || i < theoricalSize || i < 1; ++i) {
            SampleBeans sampleBeans = null;
            if (i < sampleBeansList.size()) {
                sampleBeans = sampleBeansList.get(i);
                number = sampleBeans.getSampleNumber();
            } else {
                number = tubeBeans.getCode().concat("...");
            }
            TextView textView = new TextView(mContext);
            TextView textViewDate = new TextView(mContext);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams1.addRule(RelativeLayout.LEFT_OF, R.id.personnalized_tube_scan_greiner_textview_date);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_START);
            textView.setId(R.id.personnalized_tube_scan_greiner_textview_sample);
            textView.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);

            //Marge de 10dp
            int dp = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()));
            layoutParams2.setMarginEnd(dp);
            layoutParams2.setMarginStart(dp);
            textViewDate.setId(R.id.personnalized_tube_scan_greiner_textview_date);
            textViewDate.setLayoutParams(layoutParams2);

            // The reference day is the Sunday of the current week as the default locale counts
            // weeks, keeping the current time of day.
            final Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
            Date today = cal.getTime();

            Date peremptionDate = null;
            // Placeholder lines have no sample, so no date is decoded and the date view is hidden.
            if (sampleBeans == null) {
                textView.setText(number);
                textViewDate.setVisibility(View.GONE);
            } else {
                textView.setText(sampleBeans.getSampleNumber());
                peremptionDate = getPeremptionDateFromString(sampleBeans, tubeBeans);
                textViewDate.setVisibility(View.VISIBLE);
                textViewDate.setText(getDateWithFormat(peremptionDate));
            }
            textView.setTextColor(color);
            // An expiry on or before the reference day turns the date red; a line with no
            // decodable date keeps the default date color.
            if (peremptionDate != null && !peremptionDate.after(today)) {
                textViewDate.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textViewDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);


            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(layoutParams);
            relativeLayout.addView(textView);
            relativeLayout.addView(textViewDate);
            viewHolder.linearLayout.addView(relativeLayout);
        }
        viewHolder.sampleNumber.setText(String.valueOf(mSampleRecord.getTheoricalSampleNumber(tubeBeans)));
        TubeImageSync tubeImageSync = new TubeImageSync(mContext, mEnvironment, viewHolder.sampleImage);
        tubeImageSync.execute(tubeBeans);
    }

    @Override
    public long getItemId(int position) {
        TubeBeans tubeBeans = mFilteredTubes.get(position);
        return tubeBeans.getId();
    }

    @Override
    public int getItemCount() {
        return mFilteredTubes.size();
    }

    /**
     * Passes the tube straight through doIt and does all image work in onSuccessExecute.
     */
    private static class TubeImageSync extends PadAsyncTask<TubeBeans, Void, TubeBeans> {

        private final ImageView mImageView;

        public TubeImageSync(Context context, Environment environment, ImageView imageView) {
            super(context, environment);
            this.mImageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the image by zeroing its width; it is widened again only if the tube has a
            // picture link.
            mImageView.getLayoutParams().width = 0;
        }

        @Override
        protected TubeBeans doIt(TubeBeans... params) {
            return params[0];
        }

        @Override
        protected void onSuccessExecute(TubeBeans result) {
            if (result != null && result.getEnclosure() != null && result.getEnclosure().getLink() != null) {
                // decodeFile returns null if the file is missing or unreadable; the image is
                // then cleared.
                Bitmap src = BitmapFactory.decodeFile(new File(getContext().getFilesDir(), result.getEnclosure().getLink()).getAbsolutePath());
                // The view becomes a 32dp square whenever a link exists, even if decoding then
                // fails and the image is cleared.
                final int sizeInPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getContext().getResources().getDisplayMetrics()));
                mImageView.getLayoutParams().height = sizeInPx;
                mImageView.getLayoutParams().width = sizeInPx;

                if (src == null) {
                    mImageView.setImageBitmap(null);
                } else if (!((Activity) getContext()).isDestroyed()) {
                    Glide.with(getContext().getApplicationContext()).applyDefaultRequestOptions(new RequestOptions()
                            .override(src.getWidth(), src.getHeight())).load(src).into(mImageView);
                }
            } else {
                mImageView.setImageBitmap(null);
            }
        }

    }

    /**
     * Orders two-digit day, two-digit month and four-digit year as the default locale prefers; a
     * null date gives null.
     */
    private static String getDateWithFormat(Date date) {
        if (date == null) {
            return null;
        }

        // First, get a best day, month, year pattern.
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy");

        // Then, build the final formatter
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());

        // ... and use it
        return formatter.format(date);
    }


    /**
     * Removes every occurrence of the tube code from the sample number and decodes only when at
     * least three characters remain; only the first three are read.
     */
    private Date getPeremptionDateFromString(final SampleBeans sampleBeans, final TubeBeans tubeBeans) {
        String sampleNumber = sampleBeans.getSampleNumber();
        String dateString = sampleNumber.replace(tubeBeans.getCode(), "");
        // Year, month and day characters are all needed
        if (dateString.length() >= 3) {
            return generatePeremptionDate(dateString);
        }
        return null;
    }

    /**
     * For the remainder "1A5": months = 10 + 36 × 1 = 46 and days = 5, so the result lies 46
     * months and 5 days after the base.
     */
    private Date generatePeremptionDate(final String dateString) {
        final int monthNb = getNumberOfMonthToAdd(dateString);
        final int dayNb = getNumberOfDayToAdd(dateString.substring(2, 3));

        final Calendar cal = Calendar.getInstance();
        // The lenient Calendar rolls day 0 of January back to the last day of the previous month,
        // which is the base; the current time of day is kept.
        cal.set(2009, 0, 0);
        cal.add(Calendar.MONTH, monthNb);
        cal.add(Calendar.DAY_OF_MONTH, dayNb);
        return cal.getTime();
    }

    private int getNumberOfMonthToAdd(final String firstCharsDate) {
        char year = firstCharsDate.charAt(0);
        char month = firstCharsDate.charAt(1);


        int monthNb = getLifeCycle(month) + (36 * getLifeCycle(year));
        // This compares characters, so '5' to '9' and every uppercase letter take 10 months off;
        // "5A" gives 10 + 180 − 10 = 180.
        if (year >= '5') {
            monthNb -= 10;
        }
        return monthNb;
    }

    private int getNumberOfDayToAdd(final String charDay) {
        char day = charDay.charAt(0);
        return getLifeCycle(day);
    }

    /**
     * Maps '0'–'9' to 0–9 and 'A'–'Z' to 10–35, so 'C' gives 12; any other character, lowercase
     * included, counts as 0.
     */
    private int getLifeCycle(final char value) {
        if (value >= '0' && value <= '9') {
            return value - 48;
        } else if (value >= 'A' && value <= 'Z') {
            return value - 65 + 10;
        }
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView sampleNumber;

        private ImageView sampleImage;

        private LinearLayout linearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            sampleNumber = itemView.findViewById(R.id.tube_scan_adapter_sample_number);
            sampleImage = itemView.findViewById(R.id.tube_scan_adapter_sample_image);
            linearLayout = itemView.findViewById(R.id.tube_scan_adapter_sample_linear);
        }
    }

}
