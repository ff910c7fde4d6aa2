/*
 * Applies a finished photo load to an ImageView when run: it sets the loaded bitmap, or the
 * resource resId when the bitmap is null.
 */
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
    
    public ImageDisplayTask(ContactPhotoLoader loader, Bitmap bitmap, ImageView imageView, int resId, String tag)
    {
        this.loader = loader;
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.resId = resId;
        this.tag = tag;        
    }

    public final void run()
    {
        // Both branches first check that the view's tag still contains this tag, so a view rebound
        // to another item keeps its current image.
        if (bitmap != null){ 
            String viewTag = (String)imageView.getTag();
            if(viewTag.indexOf(tag)>=0){
                imageView.setImageBitmap(bitmap);
            }
        }else if(((String)imageView.getTag()).indexOf(tag)>=0){
            imageView.setImageResource(resId);
        }
    }
}
