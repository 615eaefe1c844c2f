package bradetia.parkour_grid_mcpe;

/**
 * One catalog entry as the home list shows it: title, type and icon URL. Activity_Home fills it
 * while parsing the index.
 */
public class AppInfo {

    /**
     * All three start as null and nothing here checks them, so the parser must set each before a
     * row is bound.
     */
    private String title;
    private String type;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
