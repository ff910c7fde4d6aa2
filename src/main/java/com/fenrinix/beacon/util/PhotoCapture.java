/*
 * Fetches a photo from the camera, the gallery, a content URI or an http URL into tmp.jpg in the
 * storage folder, then turns it into an EXIF-rotated square thumbnail of THUMB_SIZE pixels. The
 * hosting Fragment starts the camera or picker and receives their results. loadFromUri either
 * copies the file on the calling thread or hands it to ContentImportTask or DownloadImportTask,
 * which call back into fetchAndDecode and report with a Handler message. setNames must run before
 * saveCompressed, hasCachedImage or getCacheUri, because the thumbnail name comes from fileName.
 */
package com.fenrinix.beacon.util;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * This class manages capture or selection of a photo from the camera or gallery. 
 * <p>
 * Captured photos go to a hidden folder on external storage if it is mounted, or to the app cache otherwise.
 *
 * Operation:
 * 1) call launchCamera()
 * 2) expect return with resultCode == Activity.RESULT_OK 
 * 3) call saveCompressed()
 */
public final class PhotoCapture
{
    /**
     * Edge of the square center crop in decodeScaled; the scaled image is 210 pixels on its short
     * side, so a larger value makes the crop run past the bitmap and createBitmap throws.
     */
    public static int THUMB_SIZE = 200;
    /**
     * JPEG quality from 0 to 100, passed to Bitmap.compress in saveCompressed.
     */
    private static int JPEG_QUALITY = 80;
    
    private Fragment fragment;
    private File storageDir;
    private Uri tempUri;    
    /**
     * Base name of the saved thumbnail, set through setNames; "note7" gives note7.1.jpg in
     * storageDir.
     */
    private String fileName = "";
    private String caption = "";
    
    public PhotoCapture(Fragment fragment){
        
        this.fragment = fragment;
        this.fileName = "";
        this.caption = "";
        
        // store to external storage if possible
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            storageDir = new File(fragment.getActivity().getExternalFilesDir(null), ".Beacon");
        } else {
            storageDir = fragment.getActivity().getCacheDir();            
        }
                
        if(!storageDir.exists()){
            storageDir.mkdirs();
        }
        
        // The same tmp.jpg is the camera's output and the target of every import, so each capture
        // or import overwrites the previous one.
        tempUri = Uri.fromFile(new File(storageDir, "tmp.jpg"));        
        
    }
    
    /*
     * Takes a snapshot to temporary file
     */
    public final void launchCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);                
        // EXTRA_OUTPUT makes the camera app write the full-size picture to tempUri instead of
        // returning a small bitmap in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        // The fragment's onActivityResult tells a camera result, request code 4, from a gallery
        // pick, request code 2.
        fragment.startActivityForResult(intent, 4);
    }
    
    /*
     * Saves a compressed thumbnail of the image to the storage folder as <fileName>.1.jpg
     */
    public final boolean saveCompressed(){
        // Works on tmp.jpg whether the camera or an import wrote it; a missing or undecodable file
        // returns false before anything is written.
        Bitmap b = decodeScaled(new File(storageDir, "tmp.jpg"));
        if (b == null) return false;
        boolean ok = false;
        FileOutputStream out = null;
        try {
          File cache = getCacheFile();
          out = new FileOutputStream(cache);
          ok = b.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out); 
        } catch (FileNotFoundException fnfe) { return false;
        } finally {
          if(out != null) try{out.close();} catch (IOException ioex){}
        }
        
        return ok;
    }
    
    /*
     * Start gallery picker
     */
    public final void pickImage(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, 2);
    }
    
    /*
     * Decodes the downloaded or picked up image and sends a message to the 
     * callback handler when the processing is done.
     */
    public final void loadFromUri(Uri uri, int what, Handler callback){
        
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        // The query uses the URI as passed in, before the gallery rewrite below, which only
        // changes what the import task reads.
        Cursor cursor = fragment.getActivity().getContentResolver().query(uri, projection, null, null, null);
        
        // Rewrite old gallery provider URIs to the Google gallery provider
        if(uri.toString().startsWith("content://com.android.gallery3d.provider")){
            uri = Uri.parse(uri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));            
        }
        
        if(cursor != null){

            cursor.moveToFirst();
            int colIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            
            // Content URIs are read through the resolver on a worker thread; for other schemes the
            // DATA column gives a path that is copied on the calling thread.
            if(uri.toString().startsWith("content://")){
                
                int imageNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                cursor.close();

                if(imageNameIndex != -1){

                    Thread t = new Thread(new ContentImportTask(this, uri, callback, what));
                    t.start();

                } else {
                    // Nothing to import: the caller goes on and finds no temp image.
                    deleteTemp();
                    callback.sendEmptyMessage(what);
                }
                
            } else {
                
                String filePath = cursor.getString(colIndex);
                cursor.close();
                
                // Blocks until the copy and decode finish, so the message below arrives after
                // tmp.jpg is ready or deleted.
                fetchAndDecode("tmp.jpg", Uri.fromFile(new File(filePath)));
                
                callback.sendEmptyMessage(what);            
                
            }
                    
        } else {
            
            // A null or empty URI with no cursor sends no message to the callback.
            if(uri != null && uri.toString().length()>0){

                // Fetch the image directly from the uri
                Thread t = new Thread(
                        new DownloadImportTask(this, uri, callback, what));
                t.start();
                
            }
            
        }
    }
    
    public final void deleteTemp(){
        if(tempUri != null) {
            File f = new File(tempUri.getPath());
            if(f.exists()){
                f.delete();
            }
        }
    }
    
    public final Uri getTempUri(){
        return tempUri;
    }
    
    public final void setNames(String fileName, String caption){
        this.fileName = fileName;
        this.caption = caption;
    }
    
    public final String getCaption(){
        return this.caption;
    }
    
    private File getCacheFile(){
        return new File(storageDir, fileName+".1.jpg");        
    }
    
    public final Uri getCacheUri(){
        return Uri.fromFile(getCacheFile());
    }
    
    public final boolean hasCachedImage(){
        return getCacheFile().exists();
    }
    
    /**
     * Copies the stream into storageDir/fileName and returns its decoded thumbnail; any exception
     * is swallowed and leaves the result null.
     */
    Bitmap fetchAndDecode(String fileName, Uri uri){
        Bitmap b = null;
        File f = new File(storageDir, fileName);
        
        InputStream in = null;
        OutputStream out = null;
        
        try{
            // The "http" prefix also matches https; file and content URIs go through the content
            // resolver.
            if(uri.toString().startsWith("http")){
                in = new URL(uri.toString()).openStream(); 
            } else {
                in = fragment.getActivity().getContentResolver().openInputStream(uri);
            }
            out = new FileOutputStream(f); 
            BeaconUtils.copyStream(in, out);
            b = decodeScaled(f);            
            
        }catch(Exception ex){            
        }finally{
            if(in!=null) try{in.close();}catch(IOException io){}
            if(out!=null) try{out.close();}catch(IOException io){}
        }
        // A failed fetch leaves no temp image, so the caller can't use a stale or partial one.
        if(b == null) f.delete();
        
        return b;
        
    }
    
    private static Bitmap decodeScaled(File f){
        
        Bitmap b = null;
        
        if (f != null && f.exists()) {

            int orientation = 0;
            
            try{
                ExifInterface exif = new ExifInterface(f.getPath());
                // A missing orientation tag makes getAttribute return null, so parseInt throws and
                // orientation stays 0, which means no rotation.
                orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            }catch(IOException ioex){
            }catch(NumberFormatException nfex){}
            
            // Decode dimensions
            BitmapFactory.Options o = new BitmapFactory.Options();            
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled, so this pass
            // allocates no pixels.
            BitmapFactory.decodeFile(f.getPath(), o);
            
            // Landscape and square images target 280 wide by 210 high and portrait ones 210 by
            // 280, since min is used as the width and max as the height.
            int max = 210;
            int min = 280;
            
            // Target size
            if(o.outHeight > o.outWidth){
                min = 210;
                max = 280;
            }
            
            // Scale down
            int htratio = (int)Math.floor((float)o.outHeight / (float)max); 
            int wdratio = (int)Math.floor((float)o.outWidth / (float)min); 
            // The larger ratio wins: a 2800 by 1050 image gives htratio 5 and wdratio 10, so
            // inSampleSize is 10; ratios of 1 or less keep full resolution.
            if (htratio > 1 || wdratio > 1) { 
                if (htratio > wdratio) { 
                    o.inSampleSize = htratio; 
                } else { 
                    o.inSampleSize = wdratio; 
                }
            }
            
            o.inJustDecodeBounds = false;    
            
            Bitmap tmp = BitmapFactory.decodeFile(f.getPath(), o);
            if (tmp == null) return null; // not an image
            // Forces the exact target size, stretching or squeezing the image when the source
            // aspect ratio differs.
            Bitmap smaller = Bitmap.createScaledBitmap(tmp, min, max, true);
            tmp.recycle();
            
            Matrix mtx = new Matrix();
            switch(orientation){
                case 3: mtx.postRotate(180); break;     // Upside-down -> rotate 180
                case 6: mtx.postRotate(90); break;      // Rotated left ROT 90CW
                case 8: mtx.postRotate(270); break;     // Rotated right ROT 90CCW
                default: break;                         // Normal, no action needed
            }
            
            // A 90 or 270 degree rotation swaps the sides, so 280 by 210 becomes 210 by 280.
            tmp = Bitmap.createBitmap(smaller, 0, 0, smaller.getWidth(), smaller.getHeight(), mtx, true);
            smaller.recycle();
            
            // Centers the crop: a 280 by 210 bitmap gives x 80 and y 10, so the 200 pixel square
            // starts at 40, 5.
            int x = (tmp.getWidth() - THUMB_SIZE);
            int y = (tmp.getHeight() - THUMB_SIZE);
            b = Bitmap.createBitmap(tmp, x/2, y/2, THUMB_SIZE, THUMB_SIZE);
            tmp.recycle();
            
        }
        
        return b;
        
    }
    

}
