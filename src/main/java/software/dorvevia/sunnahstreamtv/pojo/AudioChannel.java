/*
 * A serializable holder for one audio channel's id, title, user_id and platform as plain strings,
 * with no checks on any value and every field starting at null.
 */
package software.dorvevia.sunnahstreamtv.pojo;

import java.io.Serializable;

/**
 * Serializable lets it travel in an Intent or Bundle. With no serialVersionUID declared, the
 * runtime derives one from the class shape, so changing the members changes it.
 */
public class AudioChannel implements Serializable {
    private String id;
    private String title;
    private String user_id;
    private String platform;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
