/*
 * Holds an entry's id, title, image URL and description, taken from the first, third, fourth and
 * fifth constructor arguments.
 */
package app.model;

public class ItemEntry {
    public int id;
    public String title, imageUrl, description;

    public ItemEntry(int _id, int _order, String _title, String _imageUrl, String _description) {
        id = _id;
        title = _title;
        imageUrl = _imageUrl;
        description = _description;
    }
}
