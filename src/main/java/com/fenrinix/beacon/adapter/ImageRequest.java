/*
 * Holds one queued photo load: the source url, a key, the target ImageView and the placeholder
 * resource to show, plus the owning loader.
 */
package com.fenrinix.beacon.adapter;

import android.widget.ImageView;

final class ImageRequest
{

    public ImageRequest(ContactPhotoLoader loader, String url, String key, ImageView imageView, int placeholderResId)
    {        
        this.loader = loader;        
        this.url = url;
        this.key = key;
        this.imageView = imageView;
        this.placeholderResId = placeholderResId;
    }

    final ContactPhotoLoader loader;    
    public String key;
    public ImageView imageView;
    public String url;
    public int placeholderResId;
}
