package com.fenrinix.beacon.net;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.util.BeaconUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts a signed receipt to the endpoint and maps the reply text to a status code. Call
 * setEndpoint first: with the default empty endpoint the request fails and verify returns false.
 */
public final class PurchaseVerifier {
    
    InputStream   stream = null;
    private String signatureKey = "";
    private String endpoint = "";
    private String token = "";
    private String serverKey = "";    
    private int    responseCode = -1;
    private String responseBody = "";
    
    /**
     * Call the service that verifies the receipt. Returns <em>true</em>
     * when the service answers with a known status, which is then
     * available from getResponseCode(). An unknown answer returns
     * <em>false</em>.
     * <p>
     * This method will return <em>false</em> if there is any problem
     * connecting to the key server.
     * @param signedData a string representation of the JSON receipt
     * @param signature the signature of the receipt
     * @return <em>true</em> if the service answered with a known status, <em>false</em> otherwise
     */
    public final boolean verify(String signedData, String signature) {
        
        // Reset first, so an unrecognised reply or an early failure doesn't report the previous
        // call's code.
        responseCode = -1;
        
        // Any exception returns false. The code stays -1 unless it was already set before the
        // failure.
        try{
            
            final HttpParams httpParams = new BasicHttpParams();
            
            // UTF-8 for the body and the headers, so non-ASCII receipt text survives form
            // encoding.
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            HttpProtocolParams.setHttpElementCharset(httpParams, "UTF-8");
            
            HttpClient httpClient = new DefaultHttpClient(httpParams); 
            httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");            
            
            HttpPost httppost = new HttpPost(endpoint);
             
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    
            pairs.add(new BasicNameValuePair("JSONData", signedData));
            pairs.add(new BasicNameValuePair("Signature", signature));
            httppost.setEntity(new UrlEncodedFormEntity(pairs,"UTF-8"));
            
            HttpResponse response = httpClient.execute(httppost);
            String out = EntityUtils.toString(response.getEntity(), "UTF-8");

            responseBody = out;
            // Markers are matched as substrings in this order, so a body with several markers
            // reports the first one checked. Only 200 changes app state.
            if(out.indexOf("200,OK")>=0){
                responseCode = 200;
                // activate the app purchase flag
                AppConfig.activate();
                String lastsync = BeaconUtils.substringBetween(out, "---", "---");
                // A null from substringBetween leaves the stored last sync value unchanged.
                if(lastsync != null)
                    AppConfig.setLastSync(lastsync);
            } else if(out.indexOf("403,Forbidden")>=0){
                responseCode = 403;
            } else if(out.indexOf("404,Device not found")>=0){
                responseCode = 404;
            } else if(out.indexOf("901,Cancellation")>=0){
                responseCode = 901;
            } else if(out.indexOf("902,Refund")>=0) {
                responseCode = 902;
            } else if(out.indexOf("903,Expired")>=0) {
                responseCode = 903;
            } else {
                // An unrecognised body returns false with code -1, though responseBody still holds
                // the text.
                responseCode = -1;
                return false;
            }
            
        }catch(Exception iae){ return false;}
        
        return true;
    }
    
    public final void setEndpoint(String url){
        endpoint = url;
    }
    
    /**
     * -1 means no call yet, a failure or an unrecognised reply. Otherwise the code is one of 200,
     * 403, 404, 901, 902 or 903.
     */
    public final int getResponseCode(){
        return responseCode;
    }
}
