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

	/**
	 * Returns the credential for the beacon registry scope, without a token yet, or null when the
	 * key cannot be read.
	 */
	public static GoogleCredential getCredential(InputStream accesKey)
	{
		try
		{
			return GoogleCredential.fromStream(accesKey).createScoped(Collections.singleton("https://www.googleapis.com/auth/userlocation.beacon.registry"));
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the credential's token, first fetching a new one when it has none or less than a
	 * minute left on it. When that fetch fails, the stack trace is printed and the token it still
	 * holds, or null, is returned.
	 */
	public static String getAccesToken(GoogleCredential credential)
	{
		Long expiresIn=credential.getExpiresInSeconds();
		if (expiresIn==null || expiresIn<=60)
		{
			try
			{
				credential.refreshToken();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		return credential.getAccessToken();
	}
}
