/*
 * An immutable value object: the constructor sets the id, title and cover image once, and the
 * getters only return them. The id is a boxed Integer, so it may be null.
 */
package lannorio.video.downloaderforinstagram.Model;

/**
 * One highlight of a user: its id, title and cover image.
 */
public class DataModelHighLight {
    private final Integer id;
    private final String title_item;
    private final String image_item;

    public DataModelHighLight(Integer id, String title_item, String image_item) {
        this.id = id;
        this.title_item = title_item;
        this.image_item = image_item;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle_item() {
        return title_item;
    }

    public String getImage_item() {
        return image_item;
    }
}
