/*
 * Plain holder of one news entry, set by its constructor and read by field.
 */
package a7;

/** One news card: its id on the server, title and image address (empty for none). */
public class NewsItem {

    public int id;
    public String title;
    public String imageUrl;

    public NewsItem(int id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }
}
