/*
 * Adds no fields or behaviour of its own: type, image and url go straight to the DataModelStory
 * constructor.
 */
package lannorio.video.downloaderforinstagram.Model;

/**
 * One item of a highlight, held like a story item.
 */
public class DataModelHighLightStory extends DataModelStory {

    public DataModelHighLightStory(String type_item, String image_item, String url_item) {
        super(type_item, image_item, url_item);
    }
}
