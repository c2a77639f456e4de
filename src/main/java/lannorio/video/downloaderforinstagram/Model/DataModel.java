/*
 * Holds one immutable file name, set once in the constructor; HistoryFragment builds one for each
 * file that MainActivity lists.
 */
package lannorio.video.downloaderforinstagram.Model;

/**
 * A saved file, by its name in the download folder.
 */
public class DataModel {
    private final String photo_name_grid;

    public DataModel(String photo_name_grid) {
        this.photo_name_grid = photo_name_grid;
    }

    public String getPhoto_name_grid() {
        return photo_name_grid;
    }
}
