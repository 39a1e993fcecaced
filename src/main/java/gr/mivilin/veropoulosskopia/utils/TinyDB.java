package gr.mivilin.veropoulosskopia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps lists of strings in a shared preferences file of its own, each list as a JSON array, so that an
 * entry comes back whole whatever characters it holds.
 */
public class TinyDB {
    private final SharedPreferences mPreferences;

    public TinyDB(Context context) {
        mPreferences = context.getSharedPreferences(context.getPackageName() + "_tinydb", Context.MODE_PRIVATE);
    }

    public void putList(String key, ArrayList<String> list) {
        mPreferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /**
     * The list stored under key, or an empty list when there is none.
     */
    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(mPreferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
