package com.ixbenex.libraries.beacon;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;

/*
*Google Beacon Platform Usage:
* com.ixbenex.libraries.beacon:
*   - AccesToken: to retrieve current valid access token.
*   - BeaconManager: To register, update, retrieve, delete, decommission, activate, deactivate beacons from google API beacon platform
*   - AttachmentManager: to register, get, delete attachment from google API beacon platform
*
*/

public class AccesToken {

    /**
     * Returns a bearer token for the beacon registry scope, or null if reading the key or fetching
     * the token throws IOException.
     */
    public static String getAccesToken(FileInputStream accesKey) {
        GoogleCredential credential;
        String accessToken = null;
        try {
            credential = GoogleCredential.fromStream(accesKey).createScoped(Collections
                    .singleton("https://www.googleapis.com/auth/userlocation.beacon.registry"));
            // Fetches a token now; without this, getAccessToken would have none to return.
            credential.refreshToken();
            accessToken = credential.getAccessToken();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return accessToken;
    }

    /**
     * Returns the credential for the beacon registry scope, without a token yet, or null if the key
     * cannot be read.
     */
    public static GoogleCredential getCredential(FileInputStream accesKey) {
        try {
            return GoogleCredential.fromStream(accesKey).createScoped(Collections
                    .singleton("https://www.googleapis.com/auth/userlocation.beacon.registry"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the credential's token, first fetching a new one when it has none or less than a
     * minute left on it. If that fetch fails, the stack trace is printed and the token it still
     * holds, or null, is returned.
     */
    public static String getAccesToken(GoogleCredential credential) {
        Long expiresIn = credential.getExpiresInSeconds();
        if (expiresIn == null || expiresIn <= 60) {
            try {
                credential.refreshToken();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return credential.getAccessToken();
    }

}
