/*
 * Runs the same import for a URI that yielded no media cursor, including http URLs, then sends the
 * handler the empty message what even when the fetch failed.
 */
package com.fenrinix.beacon.util;

import android.net.Uri;
import android.os.Handler;

final class DownloadImportTask implements Runnable
{
    final PhotoCapture owner;
    
    private final Uri  uri;
    private final Handler handler;
    private final int what;
    
    DownloadImportTask(PhotoCapture owner, Uri uri, Handler handler, int what){
        this.owner = owner;
        this.uri = uri;
        this.handler = handler;
        this.what = what;
    }
    
    public final void run(){
        owner.fetchAndDecode("tmp.jpg", uri);            
        handler.sendEmptyMessage(what);
    }
    
}
