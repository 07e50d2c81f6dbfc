/*
 * Sends one JSON body by POST to a fixed URL through the HTTP helper classes and prints the
 * response body.
 */
package com.ixbenex.libraries.utils;

import com.ixbenex.libraries.utils.http.HttpHelperConnection;
import com.ixbenex.libraries.utils.http.HttpRequestInstance;
import com.ixbenex.libraries.utils.http.HttpResponseInstance;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MainClass {
    public static final String keyPath = "F://Sync/sample projects/Java/Beacon Project-000000000000.json";

    public static void main(String[] args) {
        try {

            URL url = new URL("https://backend.example/script_page?action=check_user&version=110");
            HttpRequestInstance request = new HttpRequestInstance(url);

            // Header values are held as a list per header name, so even a single Content-Type goes
            // in a one-element list.
            ArrayList<String> contType = new ArrayList<>();
            contType.add(request.CONTENT_TYPE_JSON);
            request.headers.put("Content-Type", contType);

            // getBytes uses the platform default charset to encode the JSON.
            HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request,"POST","{\"id_account\":\"12345678\",\"name_account\":\"SampleUser\"}".getBytes());
            System.out.println(response.body);

        } catch (MalformedURLException e) {
            // Only a malformed URL is caught here.
            e.printStackTrace();
        }
    }
}
