package com.ixbenex.libraries.beacon;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.ixbenex.libraries.utils.http.HttpHelperConnection;
import com.ixbenex.libraries.utils.http.HttpRequestInstance;
import com.ixbenex.libraries.utils.http.HttpResponseInstance;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds the beacon attachment calls. The key is read once in the constructor, and every call
 * reuses its credential, which fetches a new token when the one it holds runs out, and one shared
 * request object.
 */
public class AttachmentManager 
{
	private GoogleCredential credential;
	private HttpRequestInstance request;
	
	public AttachmentManager (InputStream accessKey)
	{
		this.credential=AccesToken.getCredential(accessKey);
		this.request=new HttpRequestInstance();
	}
	
	public HttpResponseInstance registerAttachment(String beaconName,String attachment)
	{
		// The name is lowercased before it goes into the path, so "AB12" and "ab12" address the
		// same beacon path.
		beaconName=beaconName.toLowerCase();		
		try
		{
			this.request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName).concat("/attachments"));
		} 
		catch (MalformedURLException e) 
		{			
			e.printStackTrace();
		}
		// If the key could not be read or no token could be fetched, building this header throws
		// NullPointerException.
		this.request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));
		this.request.addHeader("Content-Type","application/json");
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "POST", attachment.getBytes());
		return response;
	}
	
	public HttpResponseInstance attachmentLister(String beaconName,String typeFilter)
	{
		beaconName=beaconName.toLowerCase();
		try 
		{
			// typeFilter is appended unencoded as the namespacedType query value.
			this.request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName).concat("/attachments?").concat("namespacedType=").concat(typeFilter));
		} catch (MalformedURLException e) 
		{			
			e.printStackTrace();
		}
		this.request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));		
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "GET",null);
		return response;
	}
	
	public HttpResponseInstance attachmentDelete(String beaconName, String attachmentName)
	{
		beaconName=beaconName.toLowerCase();

		try 
		{
			// attachmentName is appended unencoded as the last path segment after "/attachments/".
			request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName).concat("/attachments/").concat(attachmentName));
		} 
		catch (MalformedURLException e) 
		{			
			e.printStackTrace();
		}
		request.addHeader("Authorization","Bearer ".concat(AccesToken.getAccesToken(credential)));
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "DELETE", "".getBytes());
		return response;
	}
}
