package com.ixbenex.libraries.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixbenex.libraries.utils.http.HttpResponseInstance;
import com.ixbenex.stubs.StandIn;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each call of this part's beacon classes, against the stand-in in stubs/, with the key handed in as
 * a FileInputStream.
 */
public class BeaconTest {

    private static StandIn standIn;
    private static BeaconManager beacons;
    private static AttachmentManager attachments;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
        beacons = new BeaconManager(new FileInputStream(standIn.keyFile));
        attachments = new AttachmentManager(new FileInputStream(standIn.keyFile));
    }

    private static String beaconJson(String name, String fields) {
        return "{\"advertisedId\":{\"type\":\"EDDYSTONE\",\"id\":\""
                + Base64.getEncoder().encodeToString(name.getBytes()) + "\"}" + fields + "}";
    }

    /** Registers a beacon whose advertised id is the name's bytes; returns that id in hex. */
    private static String register(String name, String fields) {
        assertEquals("200-OK", beacons.beaconRegister(beaconJson(name, fields)).responseCode);
        return String.format("%x", new BigInteger(1, name.getBytes()));
    }

    @Test
    public void accessTokenIsFetchedFromTheKeyAndNullForABadKey() throws Exception {
        assertNotNull(AccesToken.getAccesToken(new FileInputStream(standIn.keyFile)));
        File notAKey = File.createTempFile("not-a-key", ".json");
        Files.write(notAKey.toPath(), "{}".getBytes());
        assertNull(AccesToken.getAccesToken(new FileInputStream(notAKey)));
    }

    @Test
    public void registerNamesTheBeaconAndRefusesItTwice() {
        String id = register("register-1", ",\"status\":\"ACTIVE\"");
        assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"beaconName\":\"beacons/" + id + "\""));
        assertEquals("409-HTTP_CONFLICT", beacons.beaconRegister(beaconJson("register-1", "")).responseCode);
    }

    @Test
    public void listerKeepsOnlyMatchingBeacons() {
        String kept = register("list-1", ",\"description\":\"lobby\",\"status\":\"ACTIVE\"");
        String other = register("list-2", ",\"description\":\"lobby\",\"status\":\"INACTIVE\"");
        String body = beacons.beaconLister("description:lobby status:active").body;
        assertTrue(body.contains(kept));
        assertFalse(body.contains(other));
    }

    @Test
    public void getInformationReadsOneBeaconAnd404sAnUnknownOne() {
        String id = register("get-1", ",\"description\":\"hall\"");
        assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"description\":\"hall\""));
        HttpResponseInstance missing = beacons.beaconGetInformation("00ff", 2000, 2000);
        assertEquals("404-HTTP_NOT_FOUND", missing.responseCode);
        assertNull(missing.body);
    }

    @Test
    public void aManagerOutlivesItsToken() throws Exception {
        String id = register("token-1", "");
        standIn.tokenSeconds = 1;
        try {
            BeaconManager shortLived = new BeaconManager(new FileInputStream(standIn.keyFile));
            assertEquals("200-OK", shortLived.beaconGetInformation(id, 2000, 2000).responseCode);
            Thread.sleep(1100);
            assertEquals("200-OK", shortLived.beaconGetInformation(id, 2000, 2000).responseCode);
        } finally {
            standIn.tokenSeconds = 3600;
        }
    }

    @Test
    public void stateChangesAreStored() {
        String id = register("state-1", ",\"status\":\"ACTIVE\"");
        assertEquals("200-OK", beacons.beaconDeactivator(id).responseCode);
        assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"status\":\"INACTIVE\""));
        beacons.beaconActivator(id);
        assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"status\":\"ACTIVE\""));
        beacons.beaconDecommissioner(id, 2000, 2000);
        assertTrue(beacons.beaconGetInformation(id, 2000, 2000).body.contains("\"status\":\"DECOMMISSIONED\""));
    }

    @Test
    public void diagnosticNamesTheBeacon() {
        String id = register("diagnostic-1", "");
        HttpResponseInstance response = beacons.beaconDiagnostic(id, 2000, 2000);
        assertEquals("200-OK", response.responseCode);
        assertTrue(response.body.contains("beacons/" + id));
    }

    @Test
    public void deleteRemovesTheBeacon() {
        String id = register("delete-1", "");
        assertEquals("200-OK", beacons.beaconDelete(id).responseCode);
        assertEquals("404-HTTP_NOT_FOUND", beacons.beaconGetInformation(id, 2000, 2000).responseCode);
    }

    @Test
    public void attachmentsAreAddedListedByTypeAndDeleted() {
        String id = register("attach-1", "");
        HttpResponseInstance added = attachments.registerAttachment(id.toUpperCase(),
                "{\"namespacedType\":\"sample/greeting\",\"data\":\"SGVsbG8=\"}");
        attachments.registerAttachment(id, "{\"namespacedType\":\"sample/other\",\"data\":\"SGk=\"}");
        String name = added.body.replaceAll(".*\"attachmentName\":\"([^\"]+)\".*", "$1");
        String listed = attachments.attachmentLister(id, "sample/greeting").body;
        assertTrue(listed.contains(name));
        assertFalse(listed.contains("sample/other"));

        assertEquals("200-OK", attachments.attachmentDelete(id, name.substring(name.lastIndexOf('/') + 1)).responseCode);
        assertFalse(attachments.attachmentLister(id, "sample/greeting").body.contains(name));
    }
}
