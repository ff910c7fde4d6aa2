package com.fenrinix.beacon.adapter;

import android.widget.ImageView;

final class ImageRequest
{

    public ImageRequest(ContactPhotoLoader contactphotoloader, String url, String key, ImageView imageview, int placeholderResId)
    {        
        loader = contactphotoloader;        
        this.url = url;
        this.key = key;
        imageView = imageview;
        this.placeholderResId = placeholderResId;
    }

    final ContactPhotoLoader loader;    
    public String key;
    public ImageView imageView;
    public String url;
    public int placeholderResId;
}
