/*
 * Renders BeaconDetails items as message rows in one of two layouts, showing the serial, a
 * formatted date and the body text. getItemViewType picks the layout. getView inflates it only for
 * a new row and caches its TextViews in a NotificationRowHolder on the row's tag. The showEmail
 * flag, fixed at construction, controls both the email field's visibility and how the body is
 * trimmed.
 */
package com.fenrinix.beacon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrinix.beacon.R;
import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;

public final class NotificationAdapter extends ArrayAdapter
{
    private LayoutInflater  inflater;
    private boolean showEmail = false;
    
    public NotificationAdapter(Context context, ArrayList beacons, boolean showEmail)
    {
        super(context, R.layout.row_notification_left, beacons);
        inflater = LayoutInflater.from(context);
        this.showEmail = showEmail;
    }
 
    public final int getViewTypeCount()
    {
        return 3;
    }

    public final int getItemViewType(int position)
    {
        BeaconDetails beacon = (BeaconDetails)getItem(position);
        // A uuid equal to "OUT" selects row_notification_right and anything else
        // row_notification_left; the list recycles views per type, so a reused row already has the
        // matching layout.
        if(beacon != null && beacon.getUuid().equals("OUT")){
            return 1;
        } else {
            return 0;
        }
        
    }
    
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(position);
        
        NotificationRowHolder holder = null;
        
        if (convertView == null){
            
            holder = new NotificationRowHolder();
            
            switch(type){
                
                case 1:
                    convertView = inflater.inflate(R.layout.row_notification_right, null);
                    break;
                case 0:
                    convertView = inflater.inflate(R.layout.row_notification_left, null);
                    break;
                default:
                    break;
            }
            
            holder.emailText = (TextView)convertView.findViewById(R.id.email);
            // Without showEmail the email field keeps whatever visibility the layout gives it.
            if(showEmail){
                holder.emailText.setVisibility(View.VISIBLE);
            }            
            holder.dateText = (TextView)convertView.findViewById(R.id.date);
            holder.bodyText = (TextView)convertView.findViewById(R.id.text);
            
            convertView.setTag(holder);
            
        }else{
            
            holder = (NotificationRowHolder)convertView.getTag();
            
        }
        
        
        BeaconDetails beacon = (BeaconDetails)getItem(position);
        if(beacon != null){
            // The email field shows the serial, and the date field shows the name run through
            // BeaconUtils.formatDateTime.
            holder.emailText.setText(beacon.getSerial());
            holder.dateText.setText(BeaconUtils.formatDateTime(beacon.getName()));
            String text = beacon.getUrl();
            if(showEmail){
                holder.bodyText.setText(text);
            } else {
                // Without showEmail the text up to the first colon is dropped: "sender:hello"
                // shows "hello", and text with no colon is shown whole.
                int i = text.indexOf(':');
                if(i>=0){
                    holder.bodyText.setText(beacon.getUrl().substring(i+1));
                } else {
                    holder.bodyText.setText(beacon.getUrl());
                }
            }
        }
        
        return convertView;
    }
 
}
