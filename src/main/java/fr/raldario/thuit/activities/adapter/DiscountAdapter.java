/*
 * Lists discounts in a RecyclerView. Each row shows a title, a percentage, a line joining a
 * localized type label with an optional end date, and a description. The list is set through
 * setmDiscounts, which does not notify the view, so refreshing is up to the caller. Tapping a row
 * opens the discount's url with an ACTION_VIEW intent when one is present, or shows a short toast
 * when no installed app can handle it.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.thuit.R;
import fr.raldario.thuit_core.beans.DiscountBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter<DiscountAdapter.DiscountViewHolder> {

    protected Context mContext;
    /**
     * Environment de l'application
     */
    protected Environment mEnvironment;
    /**
     * Starts empty so getItemCount returns 0 before any list is set.
     */
    private List<DiscountBeans> mDiscounts = new ArrayList<>();

    public DiscountAdapter(Context context, Environment environment) {
        mContext = context;
        mEnvironment = environment;
    }

    public List<DiscountBeans> getmDiscounts() {
        return mDiscounts;
    }

    public void setmDiscounts(List<DiscountBeans> discounts) {
        // Swaps the list reference without calling notifyDataSetChanged.
        this.mDiscounts = discounts;
    }

    @NonNull
    @Override
    public DiscountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_discount, parent, false);
        return new DiscountViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscountViewHolder holder, int position) {
        final DiscountBeans discount = mDiscounts.get(position);

        holder.title.setText(discount.getTitle());

        // Type codes other than the two handled below leave the label empty.
        String type = "";

        if(discount.getType().equals("RDCTN")){
            type = mContext.getString(R.string.account_private_sales_discount_rdctn);
        } else if(discount.getType().equals("DSCNT")){
            type = mContext.getString(R.string.account_private_sales_success_dscnt);
        }

        String end = "";
        if(discount.getEndDate() != null){
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(mContext.getApplicationContext());
            // The until text and the date, in the medium format of the user's locale, are joined
            // with no separator, so any spacing has to come from the string resource.
            end = mContext.getString(R.string.account_private_sales_until) + dateFormat.format(discount.getEndDate());
        }

        String percent;
        // The percent arrives as text. Whole values drop the decimal part, e.g. "15.0" shows as
        // 15% while "12.5" shows as 12.5%.
        Double temp = Double.parseDouble(discount.getPercent());
        if (temp.longValue() == temp) {
            percent  = temp.longValue() + "%";
        }
        else {
            percent = temp + "%";
        }
        holder.percent.setText(percent);
        // A space always sits between type and end, even when one of them is empty.
        holder.info.setText(type + " " + end);

        holder.description.setText(discount.getDescription());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                // Rows without a url ignore clicks.
                if(discount.getUrl() != null){
                    // The url is parsed as is and handed to whatever activity handles viewing it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(discount.getUrl()));
                    // Start an activity only if one can handle the url
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "Impossible d'ouvrir l'url", Toast.LENGTH_SHORT).show();
                    }
                }
                }
            });
    }

    @Override
    public int getItemCount() {
        return mDiscounts.size();
    }

    class DiscountViewHolder extends RecyclerView.ViewHolder {
        TextView title, percent, info, description;

        DiscountViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.row_discount_title);
            percent = itemView.findViewById(R.id.row_discount_percent);
            info = itemView.findViewById(R.id.row_discount_info);
            description = itemView.findViewById(R.id.row_discount_description);
        }
    }
}
