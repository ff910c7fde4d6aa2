package com.fenrinix.beacon.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageDisplayTask implements Runnable
{
    final ContactPhotoLoader loader; 
    Bitmap bitmap;
    ImageView imageView;
    int resId;
    String tag;
    
    public ImageDisplayTask(ContactPhotoLoader contactphotoloader, Bitmap bitmap, ImageView imageview, int resId, String tag)
    {
        loader = contactphotoloader;
        this.bitmap = bitmap;
        imageView = imageview;
        this.resId = resId;
        this.tag = tag;        
    }

    public final void run()
    {
        if (bitmap != null){ 
            String tg = (String)imageView.getTag();
            if(tg.indexOf(tag)>=0){
                imageView.setImageBitmap(bitmap);
            }
        }else if(((String)imageView.getTag()).indexOf(tag)>=0){
            imageView.setImageResource(resId);
        }
    }
}
