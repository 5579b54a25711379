/*
 * Both the video list and the seen records are read from local DAOs. refresh filters the videos by
 * mShowAll, pushes both lists into VideoAdapter and sets which of the two buttons is selected. A
 * swipe runs VideoTask, which calls find on the REST video and seen DAOs; on success it reruns
 * refresh and broadcasts a badge update, and the swipe spinner is cleared after the task posts its
 * result. Tapping a row runs VideoSeenTask, which creates a seen record through the REST DAO and
 * then does the same refresh and badge update. Both tasks are static and reach the activity by
 * casting the context they were built with.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.VideoBeans;
import fr.raldario.core.beans.VideoSeenBeans;
import fr.raldario.core.dao.sql.VideoDaoImpl;
import fr.raldario.core.dao.sql.VideoSeenDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.VideoAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * The training videos, all of them or only those not seen yet (the default). Opening a video
 * tells the server it was seen; a swipe reloads the lists from the server.
 */
public class VideoActivity extends ThuitActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by refresh; its position indexes the list currently shown, which is filtered when
     * only unseen videos are listed.
     */
    private VideoAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private Button mAll;
    private Button mUnread;
    /**
     * false shows only unseen videos; the two buttons set it and then call refresh.
     */
    private boolean mShowAll = false;

    private final SelectedListener mSelectedListener = new SelectedListener() {
        @Override
        public void onSelectedItem(Context context, Environment environment, View view, int position) {
            // The position is resolved against the adapter's current list, so it picks the right
            // video in either filter mode.
            VideoBeans video = mAdapter.getVideos().get(position);
            // Uses the activity's environment rather than the one passed to the callback.
            new VideoSeenTask(VideoActivity.this, mEnvironment).execute(video);
        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View view, int position) {
            // Long presses are not consumed.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);

        mSwipeLayout = findViewById(R.id.video_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.video_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new VideoAdapter(this, mEnvironment);
        mAdapter.setSelectedListener(mSelectedListener);

        mAll = findViewById(R.id.video_all);
        mUnread = findViewById(R.id.video_unread);
        // The buttons only switch the filter and reread the local lists; neither contacts the
        // server.
        mAll.setOnClickListener(v -> {
            mShowAll = true;
            refresh();
        });
        mUnread.setOnClickListener(v -> {
            mShowAll = false;
            refresh();
        });

        // refresh sets the selected state of mAll and mUnread, so it must run after both are
        // looked up; the adapter is attached afterwards with its lists already set.
        refresh();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows the stored videos, less the seen ones unless all are asked for.
     */
    private void refresh() {
        try {
            List<VideoBeans> videos = new VideoDaoImpl(this).find(mEnvironment);
            // The seen records are loaded and passed to the adapter in both modes, not only for
            // filtering.
            List<VideoSeenBeans> seen = new VideoSeenDaoImpl(this).find(mEnvironment);
            if (!mShowAll) {
                List<VideoBeans> unread = new ArrayList<>();
                for (VideoBeans video : videos) {
                    boolean isSeen = false;
                    for (VideoSeenBeans videoSeen : seen) {
                        // A video counts as seen when any seen record's video id equals its server
                        // id. For example, with server ids 5, 7 and null and one seen record for
                        // 7, the unread list keeps 5 and the video with no id, since a null id
                        // never matches.
                        isSeen |= video.getServerId() != null && video.getServerId().equals(videoSeen.getVideoId());
                    }
                    if (!isSeen) {
                        unread.add(video);
                    }
                }
                videos = unread;
            }
            mAdapter.setVideos(videos);
            mAdapter.setVideosSeen(seen);
            // A full redraw is needed because both lists were replaced.
            mAdapter.notifyDataSetChanged();
        } catch (DaoException e) {
            // On a DAO failure the adapter keeps its previous lists, but the buttons below are
            // still updated.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        mAll.setSelected(mShowAll);
        mUnread.setSelected(!mShowAll);
    }

    @Override
    public void onRefresh() {
        // The spinner started by the swipe is cleared in VideoTask.onPostExecute.
        new VideoTask(this, mEnvironment).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The badge counts the unseen videos, so it is asked to count again.
     */
    private void updateBadge() {
        // The action and the extra key are the same string; any receiver registered for that
        // action gets the broadcast.
        Intent intent = new Intent("fr.raldario.thuit.BADGE");
        intent.putExtra("fr.raldario.thuit.BADGE", -1);
        sendBroadcast(intent);
    }

    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtras(new Bundle());
        return intent;
    }

    private static class VideoTask extends PadAsyncTask<Void, Void, Void> {

        VideoTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected Void doIt(Void... voids) {
            // The return values are discarded; onSuccessExecute rereads the local DAOs for
            // display.
            new fr.raldario.core.dao.rest.VideoDaoImpl(getContext()).find(getEnvironment());
            new fr.raldario.core.dao.rest.VideoSeenDaoImpl(getContext()).find(getEnvironment());
            return null;
        }

        @Override
        protected void onSuccessExecute(Void result) {
            ((VideoActivity) getContext()).refresh();
            ((VideoActivity) getContext()).updateBadge();
        }

        @Override
        protected void onPostExecute(Void result) {
            // The spinner is cleared here, after the base class's onPostExecute, rather than in
            // onSuccessExecute.
            super.onPostExecute(result);
            ((VideoActivity) getContext()).mSwipeLayout.setRefreshing(false);
        }
    }

    private static class VideoSeenTask extends PadAsyncTask<VideoBeans, Void, VideoSeenBeans> {

        VideoSeenTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected VideoSeenBeans doIt(VideoBeans... videos) {
            // Only the first argument is used; the record carries that video's server id and is
            // marked unsynced.
            VideoSeenBeans seen = new VideoSeenBeans();
            seen.setSync(Boolean.FALSE);
            seen.setVideoId(videos[0].getServerId());
            // The created record goes to onSuccessExecute, which ignores it and rereads the local
            // lists.
            return new fr.raldario.core.dao.rest.VideoSeenDaoImpl(getContext()).create(getEnvironment(), seen);
        }

        @Override
        protected void onSuccessExecute(VideoSeenBeans result) {
            ((VideoActivity) getContext()).refresh();
            ((VideoActivity) getContext()).updateBadge();
        }
    }
}
