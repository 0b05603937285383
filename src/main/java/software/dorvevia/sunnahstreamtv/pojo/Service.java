package software.dorvevia.sunnahstreamtv.pojo;

/**
 * A tile of the start screen as ServiceAdapter shows it. The colours are "#RRGGBB" strings.
 */
public class Service {
    private String name;
    private String backgroundColor;
    private String textColor;
    private int index;

    public Service(String name, String backgroundColor, String textColor, int index) {
        this.name = name;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getIndex() {
        return index;
    }
}
