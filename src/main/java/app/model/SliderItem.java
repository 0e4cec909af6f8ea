/*
 * Holds one slider entry's title, image URL, link and subtitle, copied from the constructor
 * arguments after the first.
 */
package app.model;

public class SliderItem {
    public String title, imageUrl, link, subtitle;
    public SliderItem(int type, String _title, String _imageUrl, String _link, String _subtitle) {
        title = _title;
        imageUrl = _imageUrl;
        link = _link;
        subtitle = _subtitle;
    }
}
