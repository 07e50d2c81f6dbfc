/*
 * Drives the beacon attachment calls of the proximity beacon REST service: registerAttachment
 * POSTs a JSON body, attachmentLister GETs attachments filtered by namespacedType, and
 * attachmentDelete sends DELETE for one attachment name. Each call points the shared request at a
 * URL under the lowercased beacon identifier, adds a Bearer header from AccesToken.getAccesToken
 * and returns HttpHelperConnection's response as is.
 */
package com.ixbenex.libraries.beacon;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.ixbenex.libraries.utils.http.HttpHelperConnection;
import com.ixbenex.libraries.utils.http.HttpRequestInstance;
import com.ixbenex.libraries.utils.http.HttpResponseInstance;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * All calls share one request object and the credential read in the constructor, which fetches a
 * new token when the one it holds runs out.
 */
public class AttachmentManager {

    private GoogleCredential credential;
    /**
     * Each call overwrites url on this one object, and this class never removes a header,
     * including the Content-Type that registerAttachment adds.
     */
    private HttpRequestInstance request;

    /**
     * Every later call sends this credential's token. If the key cannot be read or no token can be
     * fetched, each call throws NullPointerException when it builds the Authorization header.
     */
    public AttachmentManager (FileInputStream AccessKey) {
        this.credential = AccesToken.getCredential(AccessKey);
        request = new HttpRequestInstance();
    }

    public HttpResponseInstance registerAttachment(String beaconIdentifier, String attachment){
        // Lowercasing before building the path means "ABC12" and "abc12" both give
        // .../beacons/abc12/attachments.
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/"
                    .concat(beaconIdentifier).concat("/attachments"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));
        request.addHeader("Content-Type", "application/json");
        // The JSON string is sent as its bytes in the platform's default charset.
        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "POST", attachment.getBytes());
        return response;
    }

    public HttpResponseInstance attachmentLister(String beaconIdentifier, String typeFilter){
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            // typeFilter goes into the query without URL encoding, so it must already be fit for a
            // query string; BeaconManager.beaconLister encodes its value instead.
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/"
                    .concat(beaconIdentifier).concat("/attachments?").concat("namespacedType=").concat(typeFilter));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));
        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "GET", null);
        return response;
    }

    public HttpResponseInstance attachmentDelete(String beaconIdentifier, String attachmentName){
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/"
                    .concat(beaconIdentifier).concat("/attachments/").concat(attachmentName));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));
        // An empty byte array is passed as the body, where BeaconManager.beaconDelete passes null.
        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "DELETE", "".getBytes());
        return response;
    }

}
