package gr.mivilin.veropoulosskopia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import gr.mivilin.veropoulosskopia.R;

/**
 * TabsView whose tabs between the first and the last use a layout with a divider, once a maximum
 * tab count is set. Click handling and tags work the same way as in TabsView.
 */
public class TabsWithDividersView extends TabsView {

	private int mMaxTabs = -1;

	public TabsWithDividersView(Context context) {
        super(context);
    }

    public TabsWithDividersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabsWithDividersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 * Values of zero or less are ignored, so the count stays unset at -1.
	 */
	public void setMaxTabs(int maxTabs) {
		if(maxTabs > 0)
			mMaxTabs = maxTabs;
	}

	@Override
    public void addTab(Tab newTab) {
    	// The tab is added before its view is built, because getTabView works out the new tab's
    	// index from the list size.
    	tabs.add(newTab);
        TextView view = (TextView) getTabView();
        
        view.setText(newTab.getText());
        view.setId(newTab.getId());
        view.setTag(tabs.size()-1);
        view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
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

	protected View getTabView() {
		int position = tabs.size() - 1;
		TextView view;
		// With a maximum of 3, index 1 gets the divider layout and indexes 0 and 2 get the plain
		// one; with no maximum set, every tab is plain.
		if(mMaxTabs > 0 && position != 0 && position != mMaxTabs -1) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = (TextView) inflater.inflate(R.layout.tabview_with_divider, this, false);
		} else {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = (TextView) inflater.inflate(R.layout.tabview, this, false);
		}
		return view;
	}
}
