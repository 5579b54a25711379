/*
 * Binds videos to rows showing title, channel label and relative date, shading rows whose video
 * appears in the seen list. Tapping a row opens the video URL in whatever app handles it, then
 * tells the selected listener. setVideos and setVideosSeen only store their lists, so both must be
 * set before binding and the caller must trigger the refresh.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.VideoBeans;
import fr.raldario.core.beans.VideoSeenBeans;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    protected Context mContext;

    protected Environment mEnvironment;

    private List<VideoBeans> mVideos;

    private List<VideoSeenBeans> mVideosSeen;

    private SelectedListener mSelectedListener;

    public VideoAdapter(Context context, Environment environment) {
        this.mContext = context;
        this.mEnvironment = environment;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    public SelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    public void setVideos(List<VideoBeans> videos) {
        this.mVideos = videos;
    }

    public List<VideoBeans> getVideos() {
        return mVideos;
    }

    public void setVideosSeen(List<VideoSeenBeans> videosSeen) {
        this.mVideosSeen = videosSeen;
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_video, viewGroup, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAdapter.VideoViewHolder articleViewHolder, int i) {
        VideoBeans videoBeans = mVideos.get(i);
        articleViewHolder.title.setText(videoBeans.getLabel());
        try {
            // The channel label is looked up in the catalog by the video's type id on every bind;
            // on a DaoException the channel text is left unchanged.
            String id = Long.toString(videoBeans.getTypeId());
            CatalogBeans CatalogBeans = new CatalogDaoImpl(mContext).findByServerPK(mEnvironment, id, CatalogBeans.class);
            articleViewHolder.chanel.setText(CatalogBeans.getLabel());
        } catch (DaoException e) {
        }
        if (isRead(videoBeans)) {
            // Both branches set the background, so a recycled row never keeps the read shade of a
            // video bound to it before.
            articleViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.read));
        } else {
            articleViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        }
        articleViewHolder.time.setText(DateUtils.getInOrAgoString(mContext, videoBeans.getDateC()));
        articleViewHolder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(videoBeans.getUrl()));
            // The listener is told only after the activity starts; when no app can handle the URL
            // a short toast appears and the listener is not called.
            try {
                mContext.startActivity(intent);
                if (mSelectedListener != null) {
                    // The position is read at click time, so it reflects moves since binding
                    // rather than the captured index i.
                    mSelectedListener.onSelectedItem(mContext, mEnvironment, articleViewHolder.itemView, articleViewHolder.getBindingAdapterPosition());
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "Impossible d'ouvrir l'url", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Scans the seen list for each bound row and stops at the first entry whose video id equals
     * this video's server id.
     */
    private Boolean isRead(VideoBeans videoBeans) {
        for (VideoSeenBeans videoSeenBeans : mVideosSeen) {
            if (videoBeans.getServerId().equals(videoSeenBeans.getVideoId())) {
                return true;
            }
        }
        return false;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        TextView chanel;

        TextView time;

        VideoViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.row_video_title);
            chanel = view.findViewById(R.id.row_video_chanel);
            time = view.findViewById(R.id.row_video_time);
        }
    }
}
