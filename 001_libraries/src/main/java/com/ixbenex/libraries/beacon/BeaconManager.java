/*
 * Wraps the proximity beacon registry REST calls: register, update, list by query, delete,
 * activate, deactivate, decommission, fetch and diagnostics. Each method sets the shared request's
 * URL, lowercasing any beacon identifier it puts in the path, adds a Bearer Authorization header
 * with a token from AccesToken.getAccesToken, then calls HttpHelperConnection.getHttpResponse with
 * the HTTP verb and body and returns that response unchanged. Only the last three methods set
 * connection and read timeouts; nothing here resets those fields, so later calls on the same
 * instance keep whatever timeouts were last set.
 */
package com.ixbenex.libraries.beacon;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.ixbenex.libraries.utils.http.HttpHelperConnection;
import com.ixbenex.libraries.utils.http.HttpRequestInstance;
import com.ixbenex.libraries.utils.http.HttpResponseInstance;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request object and one credential read at construction serve every call; the credential
 * fetches a new token when the one it holds runs out.
 */
public class BeaconManager {

    private GoogleCredential credential;
    /**
     * Each call overwrites url, while headers and timeouts set by earlier calls are never cleared
     * in this class.
     */
    private HttpRequestInstance request;

    /**
     * If the key cannot be read, the credential is null. Each call then throws NullPointerException
     * when it builds the Authorization header.
     */
    public BeaconManager (FileInputStream AccessKey ){
        this.credential = AccesToken.getCredential(AccessKey);
        request = new HttpRequestInstance();
    }

    /**
     * Registration uses the fixed beacons:register endpoint and sends the whole beacon resource as
     * the bytes of a JSON string in the platform's default charset.
     */
    public HttpResponseInstance beaconRegister(String beaconJson){

        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons:register");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // In this class Content-Type is added only by the two calls that send a JSON body.
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "POST", beaconJson.getBytes());
        return response;
    }

    /**
     * Sends beaconJson by PUT to the beacon's own path, the same path that beaconDelete and
     * beaconGetInformation use.
     */
    private HttpResponseInstance beaconUpdater (String beaconName, String beaconJson){
        beaconName = beaconName.toLowerCase();
        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "PUT",beaconJson.getBytes());
        return response;
    }

    public HttpResponseInstance beaconLister(String paramsFilter){
        // IOException is caught because URLEncoder.encode with a charset name declares
        // UnsupportedEncodingException, which, like MalformedURLException, is a subclass of it.
        try {
            // paramsFilter is URL-encoded after q=, so its spaces and reserved characters reach the
            // service as the caller wrote them.
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons?q=".concat(URLEncoder.encode(paramsFilter, "UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "GET", null);
        return response;
    }


    /**
     * Deletes by the lowercased identifier with a null body, where
     * AttachmentManager.attachmentDelete sends an empty byte array.
     */
    public HttpResponseInstance beaconDelete (String beaconIdentifier){
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "DELETE", null);
        return response;
    }

    public HttpResponseInstance beaconActivator(String beaconIdentifier) {
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            // Activation and deactivation differ only in the :activate or :deactivate suffix on
            // the path; both POST with a null body.
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier).concat(":activate"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "POST", null);
        return response;
    }

    public  HttpResponseInstance beaconDeactivator (String beaconIdentifier ){
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier).concat(":deactivate"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "POST", null);
        return response;
    }

    public  HttpResponseInstance beaconDecommissioner (String beaconIdentifier, int connectionReqTimeout, int connectionReadTimeout){
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier).concat(":decommission"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Both ints are stored on the shared request before sending, so they also apply to every
        // later call on this instance that does not set its own.
        request.connectionTimeout = connectionReqTimeout;
        request.readingTimeout = connectionReadTimeout;
        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "POST", null);
        return response;
    }

    public HttpResponseInstance beaconGetInformation(String beaconIdentifier, int connectionReqTimeout, int connectionReadTimeout){
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            // Fetches one beacon by GET on the plain beacon path, e.g. .../beacons/abc12 for
            // identifier "ABC12".
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        request.connectionTimeout = connectionReqTimeout;
        request.readingTimeout = connectionReadTimeout;
        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "GET", null);
        return response;
    }

    public  HttpResponseInstance beaconDiagnostic (String beaconIdentifier, int connectionReqTimeout, int connectionReadTimeout){
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            // Diagnostics sit under a /diagnostics sub-path of the beacon, e.g.
            // .../beacons/abc12/diagnostics for identifier "ABC12".
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier).concat("/diagnostics"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        request.connectionTimeout = connectionReqTimeout;
        request.readingTimeout = connectionReadTimeout;
        request.addHeader("Authorization", "Bearer ".concat(AccesToken.getAccesToken(this.credential)));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "GET", null);
        return response;
    }

}
