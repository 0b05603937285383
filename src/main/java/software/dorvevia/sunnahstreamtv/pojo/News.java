package software.dorvevia.sunnahstreamtv.pojo;

/**
 * A news entry of the backend; NewsManager keeps the last shown one in the preferences as JSON.
 */
public class News {
    private String id;
    private String description;
    private String publishedAt;

    public News(String id, String description, String publishedAt) {
        this.id = id;
        this.description = description;
        this.publishedAt = publishedAt;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getPublishedAt() {
        return publishedAt;
    }
}
