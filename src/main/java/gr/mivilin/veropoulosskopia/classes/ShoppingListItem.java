/*
 * Holds one shopping-list entry: its text, a numeric id and a completed flag. A new item always
 * starts not completed, and every field can be changed later through its setter.
 */
package gr.mivilin.veropoulosskopia.classes;

/**
 * Basic entity for the shopping list items
 */
public class ShoppingListItem {
    /*Fields*/
    private boolean mCompleted;
    private String mInput;
    private int mId;

    /*Contructor*/
    public ShoppingListItem(int id, String text) {
        mInput = text;
        mCompleted = false;
        mId = id;
    }

    /*Getters/Setters*/
    public boolean isCompleted() {
        return mCompleted;
    }

    public void setCompleted(boolean completed) {
        mCompleted = completed;
    }

    public String getInput() {
        return mInput;
    }

    public void setInput(String input) {
        mInput = input;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
