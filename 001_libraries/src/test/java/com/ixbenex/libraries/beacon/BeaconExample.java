package com.ixbenex.libraries.beacon;

import com.ixbenex.stubs.StandIn;

import java.io.File;
import java.io.FileInputStream;

/**
 * The README's example: registers a beacon, adds an attachment to it and lists both, against the
 * stand-in that runs it (mvn exec:exec -Drun=com.ixbenex.libraries.beacon.BeaconExample).
 */
public class BeaconExample {
    public static void main(String[] args) throws Exception {
        File key = StandIn.start().keyFile;
        BeaconManager beacons = new BeaconManager(new FileInputStream(key));
        AttachmentManager attachments = new AttachmentManager(new FileInputStream(key));

        beacons.beaconRegister("{\"advertisedId\":{\"type\":\"EDDYSTONE\",\"id\":\"ASNFZ4mrze8BI0VniavN7w==\"},"
                + "\"status\":\"ACTIVE\",\"description\":\"Front door\"}");
        attachments.registerAttachment("0123456789ABCDEF0123456789ABCDEF",
                "{\"namespacedType\":\"sample-project/greeting\",\"data\":\"SGVsbG8=\"}");

        System.out.println(beacons.beaconLister("status:active").body);
        System.out.println(attachments.attachmentLister("0123456789abcdef0123456789abcdef", "sample-project/greeting").body);
    }
}
