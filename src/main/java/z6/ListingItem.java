/*
 * Plain holder for one listing row. Its public, mutable fields are set once by the constructor,
 * and callers read and change them directly.
 */
package z6;

/**
 * One row of a listing: title, subtitle and detail (empty hides them), the image as "url#token"
 * or empty, and the type, where 'M' or 'm' marks an image.
 */
public class ListingItem {

    public String title;
    public String subtitle;
    public String detail;
    public String imageData;
    public char type;

    public ListingItem(String title, String subtitle, String detail, String imageData, char type) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.imageData = imageData;
        this.type = type;
    }
}
