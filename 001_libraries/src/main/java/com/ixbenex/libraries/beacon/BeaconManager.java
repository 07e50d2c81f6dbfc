package com.ixbenex.libraries.beacon;

import com.ixbenex.libraries.utils.http.HttpHelperConnection;
import com.ixbenex.libraries.utils.http.HttpRequestInstance;
import com.ixbenex.libraries.utils.http.HttpResponseInstance;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One request object and one token fetched at construction serve every call.
 */
public class BeaconManager {

    private String accesToken;
    private HttpRequestInstance request;

    /**
     * If the key cannot be read, the token is null. Each call then throws NullPointerException
     * when it builds the Authorization header.
     */
    public BeaconManager (FileInputStream AccessKey ){
        this.accesToken = AccesToken.getAccesToken(AccessKey);
        request = new HttpRequestInstance();
    }

    /**
     * Registration posts to the collection endpoint, so the URL needs no identifier. beaconJson
     * must not be null, or getBytes throws.
     */
    public HttpResponseInstance beaconRegister(String beaconJson){

        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons:register");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "Bearer ".concat(this.accesToken));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "POST", beaconJson.getBytes());
        return response;
    }

    /**
     * Replaces the beacon's stored data with beaconJson through a PUT on the beacon's own path.
     */
    private HttpResponseInstance beaconUpdater (String beaconName, String beaconJson){
        beaconName = beaconName.toLowerCase();
        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "Bearer ".concat(this.accesToken));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "PUT",beaconJson.getBytes());
        return response;
    }

    public HttpResponseInstance beaconLister(String paramsFilter){
        try {
            // paramsFilter is appended after q= without URL encoding, so the caller must already
            // encode spaces and reserved characters.
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons?q=".concat(paramsFilter));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        request.addHeader("Authorization", "Bearer ".concat(this.accesToken));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "GET", null);
        return response;
    }


    public HttpResponseInstance beaconDelete (String beaconIdentifier){
        // Identifiers are lowercased before they go into the path, so mixed-case input addresses
        // the same beacon. A null identifier throws NullPointerException.
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        request.addHeader("Authorization", "Bearer ".concat(this.accesToken));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "DELETE", null);
        return response;
    }

    public HttpResponseInstance beaconActivator(String beaconIdentifier) {
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            // State changes use a ':verb' suffix on the beacon path and are sent as a POST with no
            // body.
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier).concat(":activate"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        request.addHeader("Authorization", "Bearer ".concat(this.accesToken));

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

        request.addHeader("Authorization", "Bearer ".concat(this.accesToken));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "POST", null);
        return response;
    }

    public  HttpResponseInstance beaconDecommissioner (String beaconIdentifier, int connectionReqTimeout, int connectionReadTimeout){
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            // Decommission uses the same ':verb' POST form as activate and deactivate.
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier).concat(":decommission"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        request.connectionTimeout = connectionReqTimeout;
        request.readingTimeout = connectionReadTimeout;
        request.addHeader("Authorization", "Bearer ".concat(this.accesToken));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "POST", null);
        return response;
    }

    public HttpResponseInstance beaconGetInformation(String beaconIdentifier, int connectionReqTimeout, int connectionReadTimeout){
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        request.connectionTimeout = connectionReqTimeout;
        request.readingTimeout = connectionReadTimeout;
        request.addHeader("Authorization", "Bearer ".concat(this.accesToken));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "GET", null);
        return response;
    }

    public  HttpResponseInstance beaconDiagnostic (String beaconIdentifier, int connectionReqTimeout, int connectionReadTimeout){
        beaconIdentifier = beaconIdentifier.toLowerCase();
        try {
            // Diagnostics are a sub-resource under the beacon path and are read with GET.
            request.url = new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconIdentifier).concat("/diagnostic"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        request.connectionTimeout = connectionReqTimeout;
        request.readingTimeout = connectionReadTimeout;
        request.addHeader("Authorization", "Bearer ".concat(this.accesToken));

        HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "GET", null);
        return response;
    }

}
