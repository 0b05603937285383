/*
 * The item behind every browse card. CardPresenter reads only its title, channel title and
 * thumbnail URL, and the remaining fields ride along for the screen a click opens. It holds
 * strings and boxed Boolean flags with plain accessors and no checks, and it is serializable so it
 * can be passed as an intent extra.
 */
package software.dorvevia.sunnahstreamtv.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed one changes whenever the fields change.
 */
public class Playlist implements Serializable {
    /**
     * id and videoId are separate fields, and nothing here keeps them in step.
     */
    private String id;
    private String videoId;
    private String title;
    private String channelTitle;
    private String description;
    /**
     * CardPresenter hands this to Picasso; a null URL leaves the placeholder drawable showing.
     */
    private String thumbnailUrl;
    private String publishedAt;
    private String channelId;
    /**
     * The address from which the videos of this playlist are fetched, stored as a plain string;
     * its odd accessor name getGetVideosOfPlaylistURL comes from the field name.
     */
    private String getVideosOfPlaylistURL;
    /**
     * Each of these flags is null until its setter runs. Auto-unboxing a null Boolean throws
     * NullPointerException, so callers should compare against Boolean.TRUE.
     */
    private Boolean isLiveVideo;
    private Boolean isLiveAudio;
    private Boolean isAudioLecture;
    private Boolean isVideoLecture;
    /**
     * Nothing here stops several of the kind flags being true at once; whoever reads them decides
     * which one wins.
     */
    private Boolean isPlaylist;
    private Boolean isRamzaan;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getGetVideosOfPlaylistURL() {
        return getVideosOfPlaylistURL;
    }

    public void setGetVideosOfPlaylistURL(String getVideosOfPlaylistURL) {
        this.getVideosOfPlaylistURL = getVideosOfPlaylistURL;
    }

    public Boolean getIsLiveVideo() {
        return isLiveVideo;
    }

    public void setIsLiveVideo(Boolean isLiveVideo) {
        this.isLiveVideo = isLiveVideo;
    }

    public Boolean getIsLiveAudio() {
        return isLiveAudio;
    }

    public void setIsLiveAudio(Boolean isLiveAudio) {
        this.isLiveAudio = isLiveAudio;
    }

    public Boolean getIsAudioLecture() {
        return isAudioLecture;
    }

    public void setIsAudioLecture(Boolean isAudioLecture) {
        this.isAudioLecture = isAudioLecture;
    }

    public Boolean getIsVideoLecture() {
        return isVideoLecture;
    }

    public void setIsVideoLecture(Boolean isVideoLecture) {
        this.isVideoLecture = isVideoLecture;
    }

    public Boolean getIsPlaylist() {
        return isPlaylist;
    }

    public void setIsPlaylist(Boolean isPlaylist) {
        this.isPlaylist = isPlaylist;
    }

    public Boolean getIsRamzaan() {
        return isRamzaan;
    }

    public void setIsRamzaan(Boolean isRamzaan) {
        this.isRamzaan = isRamzaan;
    }
}
