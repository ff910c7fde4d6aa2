package com.fenrinix.beacon.adapter;

import android.widget.ImageView;

import java.util.Stack;

final class PendingRequests
{
    final ContactPhotoLoader loader; 
    Stack requests;
    
    PendingRequests(ContactPhotoLoader contactphotoloader){
        loader = contactphotoloader;        
        requests = new Stack();
    }
  
    public final void removeRequestsFor(ImageView imageview) {
        int index = 0;
        try {
            while(index < requests.size()) {
                if(((ImageRequest)requests.get(index)).imageView == imageview) {
                    requests.remove(index);
                    continue;
                }
                index++;
            }
        } catch (ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) {
            return;
        }
    }
    
}
