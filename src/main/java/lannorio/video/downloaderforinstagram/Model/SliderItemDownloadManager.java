/*
 * An immutable pair that PostFragment builds from each post item's "image" and "url" JSON fields
 * before it hands the list to the slider adapter.
 */
package lannorio.video.downloaderforinstagram.Model;

/**
 * A slide of a post before download: the image shown and the url of the media to download.
 */
public class SliderItemDownloadManager {
    private final String imageUrl;
    private final String url;

    public SliderItemDownloadManager(String imageUrl, String url) {
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
