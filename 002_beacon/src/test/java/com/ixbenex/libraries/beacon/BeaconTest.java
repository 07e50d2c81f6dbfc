package com.ixbenex.libraries.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixbenex.libraries.utils.http.HttpResponseInstance;
import com.ixbenex.stubs.StandIn;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each call of this part's beacon classes, against the stand-in in stubs/, with the key handed in as
 * a plain InputStream.
 */
public class BeaconTest
{
	private static byte[] key;
	private static BeaconManager beacons;
	private static AttachmentManager attachments;

	@BeforeClass
	public static void startStandIn() throws Exception
	{
		key=Files.readAllBytes(StandIn.start().keyFile.toPath());
		beacons=new BeaconManager(key());
		attachments=new AttachmentManager(key());
	}

	private static InputStream key()
	{
		return new ByteArrayInputStream(key);
	}

	private static String beaconJson(String name, String fields)
	{
		return "{\"advertisedId\":{\"type\":\"EDDYSTONE\",\"id\":\""+Base64.getEncoder().encodeToString(name.getBytes())+"\"}"+fields+"}";
	}

	/** Registers a beacon whose advertised id is the name's bytes; returns that id in hex. */
	private static String register(String name, String fields)
	{
		assertEquals("200-OK", beacons.beaconRegister(beaconJson(name, fields)).responseCode);
		return String.format("%x", new BigInteger(1, name.getBytes()));
	}

	@Test
	public void accessTokenIsFetchedFromTheKeyAndNullForABadKey()
	{
		assertNotNull(AccesToken.getAccesToken(key()));
		assertNull(AccesToken.getAccesToken(new ByteArrayInputStream("{}".getBytes())));
	}

	@Test
	public void registerNamesTheBeaconAndRefusesItTwice()
	{
		String id=register("register-2", "");
		assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"beaconName\":\"beacons/"+id+"\""));
		assertEquals("409-HTTP_CONFLICT", beacons.beaconRegister(beaconJson("register-2", "")).responseCode);
	}

	@Test
	public void updaterReplacesTheStoredBeacon()
	{
		String id=register("update-2", ",\"description\":\"old\"");
		assertEquals("200-OK", beacons.beaconUpdater(id.toUpperCase(), beaconJson("update-2", ",\"description\":\"new\"")).responseCode);
		assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"description\":\"new\""));
	}

	@Test
	public void listerKeepsOnlyMatchingBeacons()
	{
		String kept=register("list-3", ",\"description\":\"lobby\",\"status\":\"ACTIVE\"");
		String other=register("list-4", ",\"description\":\"lobby\",\"status\":\"INACTIVE\"");
		String body=beacons.beaconLister("description:lobby status:active").body;
		assertTrue(body.contains(kept));
		assertFalse(body.contains(other));
	}

	@Test
	public void getInformationReadsOneBeaconAnd404sAnUnknownOne()
	{
		String id=register("get-2", ",\"description\":\"hall\"");
		assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"description\":\"hall\""));
		HttpResponseInstance missing=beacons.beaconGetInformation("00ff", 2000, 2000);
		assertEquals("404-HTTP_NOT_FOUND", missing.responseCode);
		assertNull(missing.body);
	}

	@Test
	public void aManagerOutlivesItsToken() throws Exception
	{
		String id=register("token-2", "");
		StandIn standIn=StandIn.start();
		standIn.tokenSeconds=1;
		try
		{
			BeaconManager shortLived=new BeaconManager(key());
			assertEquals("200-OK", shortLived.beaconGetInformation(id, 2000, 2000).responseCode);
			Thread.sleep(1100);
			assertEquals("200-OK", shortLived.beaconGetInformation(id, 2000, 2000).responseCode);
		}
		finally
		{
			standIn.tokenSeconds=3600;
		}
	}

	@Test
	public void stateChangesAreStored()
	{
		String id=register("state-2", ",\"status\":\"ACTIVE\"");
		assertEquals("200-OK", beacons.beaconDeactivator(id).responseCode);
		assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"status\":\"INACTIVE\""));
		beacons.beaconActivator(id);
		assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"status\":\"ACTIVE\""));
		beacons.beaconDecommissioner(id, 2000, 2000);
		assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"status\":\"DECOMMISSIONED\""));
	}

	@Test
	public void diagnosticNamesTheBeacon()
	{
		String id=register("diagnostic-2", "");
		HttpResponseInstance response=beacons.beaconDiagnostic(id, 2000, 2000);
		assertEquals("200-OK", response.responseCode);
		assertTrue(response.body.contains("beacons/"+id));
	}

	@Test
	public void deleteRemovesTheBeacon()
	{
		String id=register("delete-2", "");
		assertEquals("200-OK", beacons.beaconDelete(id).responseCode);
		assertEquals("404-HTTP_NOT_FOUND", beacons.beaconGetInformation(id, 2000, 2000).responseCode);
	}

	@Test
	public void attachmentsAreAddedListedByTypeAndDeleted()
	{
		String id=register("attach-2", "");
		HttpResponseInstance added=attachments.registerAttachment(id.toUpperCase(), "{\"namespacedType\":\"sample/greeting\",\"data\":\"SGVsbG8=\"}");
		attachments.registerAttachment(id, "{\"namespacedType\":\"sample/other\",\"data\":\"SGk=\"}");
		String name=added.body.replaceAll(".*\"attachmentName\":\"([^\"]+)\".*", "$1");
		String listed=attachments.attachmentLister(id, "sample/greeting").body;
		assertTrue(listed.contains(name));
		assertFalse(listed.contains("sample/other"));

		assertEquals("200-OK", attachments.attachmentDelete(id, name.substring(name.lastIndexOf('/')+1)).responseCode);
		assertFalse(attachments.attachmentLister(id, "sample/greeting").body.contains(name));
	}
}
