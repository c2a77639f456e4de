/*
 * An immutable pair of strings. OpenActivity fills both with the same file name, then compares
 * imageUrl with the opened file's name to pick the slide to start on.
 */
package lannorio.video.downloaderforinstagram.Model;

/**
 * A slide of a saved file: the text shown on it and the file's name.
 */
public class SliderItem {
    private final String description;
    private final String imageUrl;

    public SliderItem(String description, String imageUrl) {
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
