package gr.mivilin.veropoulosskopia.classes;

/**
 * A saved shopping list: its id, which keys its items, and its title.
 */
public class ShoppingListRecord {
    private String mId;
    private String mTitle;

    public ShoppingListRecord(String id, String title) {
        mId = id;
        mTitle = title;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
