/*
 * Holds three strings that the constructor sets once and that never change.
 * DataModelHighLightStory reuses this class unchanged, so any field added here also reaches
 * highlight items.
 */
package lannorio.video.downloaderforinstagram.Model;

/**
 * One story item: its type ("image" or "video"), its cover image and its media url.
 */
public class DataModelStory {
    /**
     * Nothing checks the values here, so null or any other type string passes through exactly as
     * given.
     */
    private final String type_item;
    private final String image_item;
    private final String url_item;

    public DataModelStory(String type_item, String image_item, String url_item) {
        this.type_item = type_item;
        this.image_item = image_item;
        this.url_item = url_item;
    }

    public String getType_item() {
        return type_item;
    }

    public String getImage_item() {
        return image_item;
    }

    public String getUrl_item() {
        return url_item;
    }
}
