/*
 * Renders Sighting items as list rows that show a label and a latitude/longitude line. getView
 * reuses recycled rows through a LocateRowHolder kept in each row's tag. It inflates the layout
 * chosen by getItemViewType only when no view is passed in.
 */
package com.fenrinix.beacon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrinix.beacon.R;
import com.fenrinix.beacon.dataobjects.Sighting;

import java.util.ArrayList;

public final class LocateAdapter extends ArrayAdapter
{
    private LayoutInflater      inflater;
    
    public LocateAdapter(Context context, ArrayList beacons)
    {
        super(context, R.layout.row_locate_me, beacons);
        inflater = LayoutInflater.from(context);
    }
 
    public final int getViewTypeCount()
    {
        return 3;
    }

    /**
     * Returns 0 for every position, so getView inflates row_breadcrumb for each new row.
     */
    public final int getItemViewType(int position)
    {
        getItem(position);        
    
        return 0;
    }
    
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(position);
        
        LocateRowHolder holder = null;
        
        if (convertView == null) {
            
            holder = new LocateRowHolder();
            
            switch(type)
            {
            default: 
                break;
            case 1:
                convertView = inflater.inflate(R.layout.row_empty_list, null);
                holder.topText = (TextView)convertView.findViewById(R.id.toptext);
                holder.bottomText = (TextView)convertView.findViewById(R.id.bottomtext);
                break;
            case 0:
                convertView = inflater.inflate(R.layout.row_breadcrumb, null);
                holder.topText = (TextView)convertView.findViewById(R.id.toptext);
                holder.bottomText = (TextView)convertView.findViewById(R.id.bottomtext);
                break;
            }
            
            // The holder stored as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
            
        }else{
            
            holder = (LocateRowHolder)convertView.getTag();
            
        }
        
        Sighting beacon = (Sighting)getItem(position);
        // With a null item a recycled row keeps the text it showed before.
        if(beacon != null){
            holder.topText.setText(beacon.getLabel());
            // The labels come from string resources; latitude 51.5 and longitude -0.12 give "Lat:
            // 51.5 Lon: -0.12" if the resources read Lat and Lon.
            holder.bottomText.setText(getContext().getString(R.string.Lat)+": "+beacon.getLatitude()+" "+getContext().getString(R.string.Lon)+": "+beacon.getLongitude());
        }
        
        return convertView;
    }
 
}
