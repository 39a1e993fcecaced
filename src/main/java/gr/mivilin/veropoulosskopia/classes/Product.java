package gr.mivilin.veropoulosskopia.classes;

/**
 * An offer with its description, discount, prices and the dates it runs. Field names are the
 * reply's keys.
 */
public class Product {
    private String ImageUrl;
    private String Description;
    private String Discount;
    private String DateFrom;
    private String DateTo;
    private String FinalValue;
    private String InitialValue;

    /** Getters*/

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getDescription() {
        return Description;
    }

    public String getDiscount() {
        return Discount;
    }

    public String getDateFrom() {
        return DateFrom;
    }

    public String getDateTo() {
        return DateTo;
    }

    public String getFinalValue() {
        return FinalValue;
    }

    public String getInitialValue() {
        return InitialValue;
    }
}
