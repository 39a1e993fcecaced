/*
 * Horizontal bar of tabs, each shown as an inflated TextView. A tab's index in the tabs list is
 * stored as its view tag, and that tag is used to find its view again. Clicking a tab marks it
 * selected, clears the old selection and then notifies the listener with the index and the Tab
 * object.
 */
package gr.mivilin.veropoulosskopia.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.mivilin.veropoulosskopia.R;

import java.util.ArrayList;

public class TabsView extends LinearLayout {
	
	/**
	 * Subclasses reuse this listener in their own click handlers.
	 */
	protected OnTabChangedListener mListener; 
	private int previouslySelectedPosition;
	/**
	 * The list order matches the order in which the tab views were added, so an index here is also
	 * a tag value.
	 */
	protected ArrayList<Tab> tabs;

    public TabsView(Context context) {
        super(context);
        init();
    }

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TabsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
    	setOrientation(HORIZONTAL);
    	tabs = new ArrayList<Tab>();
    }
    
    public void setOnTabChangedListener(OnTabChangedListener listener) {
    	mListener = listener;
    }
    

    public void addTab(Tab newTab) {
    	tabs.add(newTab);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView view = (TextView) inflater.inflate(R.layout.tabview, this, false);
        
        view.setText(newTab.getText());
        view.setId(newTab.getId());
        // The tag is the new tab's index, since the tab was added to the list just above.
        view.setTag(tabs.size()-1);
        view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selection happens before the listener is called, so the listener sees the new
				// state.
				int position = (Integer)v.getTag();
				selectTab(position);
				if(mListener != null) {
					mListener.onTabChanged(position,tabs.get(position));
				}
			}
		});

        addView(view);
        invalidate();
    }
    
    /**
     * Only changes which view is selected and does not notify the listener; it looks up views by
     * their Integer tag.
     */
    public void selectTab(int position) {
    	if(previouslySelectedPosition != -1) {
    		findViewWithTag(previouslySelectedPosition).setSelected(false);
    	}
		findViewWithTag(position).setSelected(true);	
		previouslySelectedPosition = position;
    }
    
   public interface OnTabChangedListener {
	   public void onTabChanged(int position,Tab newTab);
   }
}
