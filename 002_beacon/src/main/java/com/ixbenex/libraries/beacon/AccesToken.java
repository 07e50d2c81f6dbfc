package com.ixbenex.libraries.beacon;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class AccesToken 
{
	/**
	 * Returns a bearer token for the beacon registry scope, or null when reading the key or
	 * refreshing the token throws IOException.
	 */
	public static String getAccesToken(InputStream accesKey)
	{			
		String accesToken=null;
		try
		{						
			GoogleCredential credential = GoogleCredential.fromStream(accesKey).createScoped(Collections.singleton("https://www.googleapis.com/auth/userlocation.beacon.registry"));
			credential.refreshToken();
			accesToken=	credential.getAccessToken();		
		
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		return accesToken;
	}
}
