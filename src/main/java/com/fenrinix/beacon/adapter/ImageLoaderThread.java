package com.fenrinix.beacon.adapter;

import android.app.Activity;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.EmptyStackException;

final class ImageLoaderThread extends Thread
{

    ImageLoaderThread(ContactPhotoLoader contactphotoloader)
    {
        super();
        loader = contactphotoloader;                
    }

    public final void run(){
        try{
            
            do {
                if(loader.requestQueue.requests.size() == 0){ 
                    synchronized(loader.requestQueue.requests){
                        loader.requestQueue.requests.wait();                        
                    }
                }
                
                if(loader.requestQueue.requests.size() != 0){
                    ImageRequest request = null;
                    synchronized(loader.requestQueue.requests){
                        try{
                            request = (ImageRequest)loader.requestQueue.requests.pop();                                                
                        }catch(EmptyStackException estex){}
                    }                                        
                    if(request != null){
                        Bitmap bitmap = ContactPhotoLoader.access$100(loader, request.key, request.placeholderResId);                        
                        loader.cache.put(request.url, new SoftReference(bitmap));                                                                                
                        String currentTag = (String)request.imageView.getTag();
                        if(currentTag.equals(request.url)){                            
                            ImageDisplayTask imagedisplaytask = new ImageDisplayTask(loader, bitmap, request.imageView, request.placeholderResId, request.key);
                            ((Activity)request.imageView.getContext()).runOnUiThread(imagedisplaytask);
                        }                        
                    }
                }   
            } while(!Thread.interrupted());    
        }catch(InterruptedException interruptedexception) { }  
    }
    
    final ContactPhotoLoader loader;
}
