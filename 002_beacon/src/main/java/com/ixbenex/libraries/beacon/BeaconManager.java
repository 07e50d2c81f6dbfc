/*
 * Wraps the proximity beacon REST endpoints: register, update, list, delete, activate, deactivate,
 * decommission, read and diagnose. Each method builds the endpoint URL into the shared request and
 * adds a bearer header from AccesToken.getAccesToken, which may first fetch a new token. It then
 * sends the request through HttpHelperConnection.getHttpResponse with the HTTP verb and an
 * optional body, and returns that response unchanged.
 */
package com.ixbenex.libraries.beacon;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.ixbenex.libraries.utils.http.HttpHelperConnection;
import com.ixbenex.libraries.utils.http.HttpRequestInstance;
import com.ixbenex.libraries.utils.http.HttpResponseInstance;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds the beacon registry calls. The key is read once in the constructor, and every method
 * reuses its credential, which fetches a new token when the one it holds runs out, and one shared
 * request object. Each method overwrites request.url before sending. A
 * null beaconName throws NullPointerException at toLowerCase.
 */
public class BeaconManager 
{
	/**
	 * Null when the key could not be read; every call then throws NullPointerException inside
	 * AccesToken.getAccesToken, which reads the expiry from it.
	 */
	private GoogleCredential credential;
	/**
	 * Calls on one instance all write this object's url, headers and timeouts, so concurrent calls
	 * on the same BeaconManager see each other's values.
	 */
	private HttpRequestInstance request;
	
	public BeaconManager(InputStream accessKey)
	{		
		this.credential=AccesToken.getCredential(accessKey);
		this.request=new HttpRequestInstance();
	}
	
	/**
	 * Registration uses a fixed URL with no beacon name; beaconJson is sent as the JSON POST body.
	 */
	public HttpResponseInstance beaconRegister(String beaconJson)
	{
		try 
		{
			// A fixed literal, so this catch is only reached if the literal itself is edited into
			// an invalid URL.
			request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons:register");
		} catch (MalformedURLException e) {			
			e.printStackTrace();
		}
		request.addHeader("Content-Type","application/json");
		request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));
		// getBytes uses the platform default charset, so non-ASCII JSON is encoded according to
		// the running JVM.
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "POST", beaconJson.getBytes());
		return response;
	}
	
	public HttpResponseInstance beaconUpdater(String beaconName,String beaconJson)
	{
		// The name is lowercased before it goes into the path, so "AB12" and "ab12" address the
		// same URL.
		beaconName=beaconName.toLowerCase();

		try 
		{
			request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName));
		} 
		catch (MalformedURLException e) 
		{			
			// On failure only the stack trace is printed, and the request still carries the url
			// from the previous call, which is then sent.
			e.printStackTrace();
		}
		request.addHeader("Content-Type","application/json");
		request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));
		// The beacon is sent with PUT, and beaconJson is the JSON body.
		HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "PUT", beaconJson.getBytes());
		return response;
	}
	
	public HttpResponseInstance beaconLister(String paramsFilter)
	{
		// The IOException catch covers the UnsupportedEncodingException that URLEncoder.encode
		// declares, while a null paramsFilter throws NullPointerException from encode instead.
		try 
		{
			// paramsFilter is URL-encoded as the q value, e.g. "x y" gives ".../beacons?q=x+y".
			request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons?q=".concat(URLEncoder.encode(paramsFilter, "UTF-8")));
		} catch (IOException e) 
		{			
			e.printStackTrace();
		}
		request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));		
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "GET",null);
		return response;
	}
	
	public HttpResponseInstance beaconDelete(String beaconName)
	{
		beaconName=beaconName.toLowerCase();
		
		try 
		{
			request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName));
		} 
		catch (MalformedURLException e) 
		{			
			e.printStackTrace();
		}
		request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));		
		// No body is passed for DELETE.
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "DELETE", null);
		return response;
	}
	
	public HttpResponseInstance beaconActivator(String beaconName)
	{
		beaconName=beaconName.toLowerCase();

		try 
		{
			// The action is appended with a colon, not a slash, so "ab12" gives
			// ".../beacons/ab12:activate".
			request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName).concat(":activate"));
		} 
		catch (MalformedURLException e) 
		{			
			e.printStackTrace();
		}
		request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));		
		// Activation sends POST with a null body, the same way as deactivation and
		// decommissioning.
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "POST", null);
		return response;
	}
	
	public HttpResponseInstance beaconDeactivator(String beaconName)
	{
		beaconName=beaconName.toLowerCase();
		
		try 
		{
			request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName).concat(":deactivate"));
		} 
		catch (MalformedURLException e) 
		{			
			e.printStackTrace();
		}
		request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));		
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "POST", null);
		return response;
	}
	
	public HttpResponseInstance beaconDecommissioner (String beaconName, int connectionReqTimeout,int connectionReadTimeout)
	{
		beaconName=beaconName.toLowerCase();
		
		try 
		{
			request.url= new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName).concat(":decommission"));
		} 
		catch (MalformedURLException e) 
		{			
			e.printStackTrace();
		}
		// These timeouts stay on the shared request, so methods called later without timeout
		// parameters reuse the last values set here.
		request.connectionTimeout=connectionReqTimeout;
		request.readingTimeout=connectionReadTimeout;
		request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));	
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "POST", null);
		return response;
	}
		
	public HttpResponseInstance beaconGetInformation(String beaconName, int connectionReqTimeout,int connectionReadTimeout)
	{
		beaconName=beaconName.toLowerCase();
		
		try 
		{
			request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName));
		} 
		catch (MalformedURLException e) 
		{		
			e.printStackTrace();
		}
		// The same two timeouts are written here for the read-only GET, and they also persist for
		// later calls.
		request.connectionTimeout=connectionReqTimeout;
		request.readingTimeout=connectionReadTimeout;
		request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "GET",null);
		return 	response;
	}
	
	public HttpResponseInstance beaconDiagnostic (String beaconName, int connectionReqTimeout,int connectionReadTimeout)
	{
		beaconName=beaconName.toLowerCase();
		try 
		{
			// Diagnostics are a sub-resource, so the URL is ".../beacons/ab12/diagnostics" for
			// beacon "ab12".
			request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName).concat("/diagnostics"));	
		} catch (MalformedURLException e)
		{			
			e.printStackTrace();
		}	
		request.connectionTimeout=connectionReqTimeout;
		request.readingTimeout=connectionReadTimeout;
		// The token is fetched after the timeouts are set, so any token refresh uses the
		// credential's own transport and not these timeouts.
		request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "GET",null);
		return response;
	}	
}
