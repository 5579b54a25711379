package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Entity mapped to the videoSeen table: one viewing of a video by the user in userC.
 */
@DatabaseTable(tableName = VideoSeenBeans.TABLE_NAME)
public class VideoSeenBeans extends AbstractBeans {
	public static final String TABLE_NAME = "videoSeen";
	public static final String COLUMN_VIDEO_ID = "videoId";

	/**
	 * Nothing here makes it unique, so each viewing of the same video adds its own row.
	 */
	@DatabaseField(columnName = COLUMN_VIDEO_ID)
	private Long videoId;

	public Long getVideoId() {
		return videoId;
	}

	public void setVideoId(Long videoId) {
		this.videoId = videoId;
	}
}
