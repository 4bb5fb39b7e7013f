package com.draterio.mworkorder.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Extends SimpleAdapter to group the rows of a list into sections keyed by the 
 * upper-cased first letter of the key field. The first row of each section is 
 * shown with a section separator header above it.
 * 
 * It also implements SectionIndexer, which allows fast scrolling through the 
 * sections of the list.
 */
public class SectionedListAdapter extends SimpleAdapter implements SectionIndexer{
	private LayoutInflater layoutInflater;
    private List items;
    private HashMap sectionPositions;
    private String[] sections;
    private String keyField;
    
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public SectionedListAdapter(Context context, List items, int resource, String[] from, int[] to, String keyField) {
		super(context, items, resource, from, to);
		
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.keyField = keyField;
		
		sectionPositions = new HashMap();
	    // Records the first row of each section; this assumes the items are already sorted by the
	    // key field, or a section's later runs get headers but indexing points to the first run.
	    for (int i = 0; i < this.items.size(); i++) {
	        String section = getSectionKey(i);
	        if (!sectionPositions.containsKey(section))
	        	sectionPositions.put(section, i);
	    }
	    List sectionList = new ArrayList(sectionPositions.keySet()); 
	    // Sections are sorted as strings, so "" (rows with a blank key) comes first.
	    Collections.sort(sectionList);
	    sections = new String[sectionList.size()];
	    sectionList.toArray(sections);
	}
    /**
     * The key is the first character of the key field, upper-cased, e.g. "pump" gives "P"; null or
     * empty gives "".
     */
    private String getSectionKey(int position) {
    	// get the section key, which is modelled as a hash.
    	String retVal = (String)((HashMap)this.items.get(position)).get(this.keyField);
    	if (StringUtils.isNullOrEmpty(retVal)) {
    		retVal = "";
    	} else {
    		// convert the section key into a string
    		retVal = retVal.substring(0, 1);
    		// make sure the section entries are all upper case
    		retVal = retVal.toUpperCase();
    	}
    	return retVal;
    }
	@Override
	public int getItemViewType(int i) { 
		// the first entry of each group has a header as the first row.
	    return (i != 0 && getSectionKey(i - 1).equals(getSectionKey(i))) ? 0 : 1; 
	} 
	@Override
	public int getViewTypeCount() { 
	    return 2; 
	}
	@Override
	public int getPositionForSection(int section) {
        // Throws when section is out of range.
        return (Integer) sectionPositions.get(sections[section]);
	}
	@Override 
	public int getSectionForPosition(int position) { 
	    String sectionKey = getSectionKey(position); 
	    // compare the string values 
	    for (int i = 0; i < sections.length; i++)  
	        if (sections[i].equals(sectionKey))  
	            return i;
	    // Falls back to the first section for an unknown key.
	    return 0;
	 }
	 @Override 
	 public Object[] getSections() {
		 return sections; 
	 }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LinearLayout layout = null;
	    TextView tv = null;
	    switch (getItemViewType(position)) {
	        case 0: 
	            convertView = super.getView(position, convertView, parent); 
	            break; 
	        case 1: 
	            // A header row wraps a separator and the normal row in a vertical LinearLayout;
	            // recycled type-1 views are always that wrapper.
	            if (convertView == null) {
	                layout = new LinearLayout(parent.getContext());
	                layout.setOrientation(LinearLayout.VERTICAL); 
	                View sectionView = layoutInflater.inflate(R.layout.list_item_seperator, null); 
	                tv = (TextView) sectionView.findViewById(R.id.list_item_seperator__header); 
	                layout.addView(sectionView);
	                layout.addView(super.getView(position, convertView, parent));
	            } else {
	                layout = (LinearLayout) convertView;
					tv = (TextView) layout.getChildAt(0).findViewById(R.id.list_item_seperator__header); 
					View v = layout.getChildAt(1); 
	                // The old row view is passed back to SimpleAdapter for reuse before being
	                // added again in position 1.
	                layout.removeViewAt(1); 
	                layout.addView(super.getView(position, v, parent));
	            } 
	            if (tv != null) 
	            { tv.setText(getSectionKey(position));
	            }
	            convertView = layout;
	            break; 
	        } 
	        return convertView;
		}
}
