/*
 * Holds a product's catalogue fields, all as Strings, including price, discount, rating and stock,
 * so any numeric use needs parsing by the caller.
 */
package app.model;

public class ProductInfo {
    public String name, nameEn, price, discount, image, productDescription, rating, brand, category, sku, stock, url;

    /**
     * The arguments after the first map one to one, in order, onto the twelve fields above, so
     * swapping two String arguments still compiles.
     */
    public ProductInfo(int _type,
                       String _name, String _nameEn,
                       String _price, String _discount,
                       String _image, String _productDescription, String _rating,
                       String _brand, String _category, String _sku,
                       String _stock, String _url) {
        name = _name;
        nameEn = _nameEn;
        price = _price;
        discount = _discount;
        image = _image;
        productDescription = _productDescription;
        rating = _rating;
        brand = _brand;
        category = _category;
        sku = _sku;
        stock = _stock;
        url = _url;
    }
}
