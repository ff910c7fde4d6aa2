/*
 * Keeps queued ImageRequest objects on a stack for ContactPhotoLoader and can drop every request
 * aimed at one ImageView.
 */
package com.fenrinix.beacon.adapter;

import android.widget.ImageView;

import java.util.Stack;

final class PendingRequests
{
    final ContactPhotoLoader loader; 
    Stack requests;
    
    PendingRequests(ContactPhotoLoader loader){
        this.loader = loader;        
        requests = new Stack();
    }
  
    public final void removeRequestsFor(ImageView imageView) {
        int index = 0;
        try {
            while(index < requests.size()) {
                if(((ImageRequest)requests.get(index)).imageView == imageView) {
                    // The index stays put after a removal because the next element shifts into
                    // that slot; if the stack shrinks between the size check and get or remove,
                    // the resulting exception just ends the scan.
                    requests.remove(index);
                    continue;
                }
                index++;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return;
        }
    }
    
}
