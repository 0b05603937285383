package software.dorvevia.sunnahstreamtv.pojo;

/**
 * A live channel from the backend. The link to its live stream is built and set by the loaders.
 */
public class LiveVideo {
    private String title;
    private String channelId;
    private String platform;
    private String link;

    public LiveVideo(String title, String channelId, String platform) {
        this.title = title;
        this.channelId = channelId;
        this.platform = platform;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
