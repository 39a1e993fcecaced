package gr.mivilin.veropoulosskopia.views;

/**
 * One tab of a TabsView: the id given to its view and its label.
 */
public class Tab {
    private int mId;
    private String mText;

    public Tab(int id, String text) {
        mId = id;
        mText = text;
    }

    public int getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }
}
