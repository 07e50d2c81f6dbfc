package com.ixbenex.libraries.beacon;

import com.ixbenex.libraries.utils.http.HttpHelperConnection;
import com.ixbenex.libraries.utils.http.HttpRequestInstance;
import com.ixbenex.libraries.utils.http.HttpResponseInstance;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds the beacon attachment calls. The token is fetched once in the constructor, and every call
 * reuses it and one shared request object.
 */
public class AttachmentManager 
{
	private String accesToken;
	private HttpRequestInstance request;
	
	public AttachmentManager (InputStream accessKey)
	{
		this.accesToken=AccesToken.getAccesToken(accessKey);
		this.request=new HttpRequestInstance();
	}
	
	public HttpResponseInstance registerAttachment(String beaconName,String param)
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
		// If the token fetch failed, accesToken is null and concat throws NullPointerException
		// here.
		this.request.addHeader("Authorization","Bearer ".concat(accesToken));
		this.request.addHeader("Content-Type","application/json");
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "POST", param.getBytes());
		return response;
	}
	
	public HttpResponseInstance attachmentLister(String beaconName,String param)
	{
		beaconName=beaconName.toLowerCase();
		try 
		{
			// param is appended unencoded as the namespacedType query value.
			this.request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName).concat("/attachments?").concat("namespacedType=").concat(param));
		} catch (MalformedURLException e) 
		{			
			e.printStackTrace();
		}
		this.request.addHeader("Authorization","Bearer ".concat(accesToken));		
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "GET",null);
		return response;
	}
	
	public HttpResponseInstance attachmentDelete(String beaconName, String param)
	{
		beaconName=beaconName.toLowerCase();

		try 
		{
			// param is appended unencoded as the last path segment after "/attachments/".
			request.url=new URL("https://proximitybeacon.googleapis.com/v1beta1/beacons/".concat(beaconName).concat("/attachments/").concat(param));
		} 
		catch (MalformedURLException e) 
		{			
			e.printStackTrace();
		}
		request.addHeader("Authorization","Bearer ".concat(accesToken));
		HttpResponseInstance response=HttpHelperConnection.getHttpResponse(request, "DELETE", "".getBytes());
		return response;
	}
}
