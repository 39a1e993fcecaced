/*
 * Holds only an image URL. OffersAdapter_new treats a null value as a product with no image.
 */
package gr.mivilin.veropoulosskopia.classes;

public class Product_new {
    private String ImageUrl;

    /** Getters/Setters*/

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }
}
