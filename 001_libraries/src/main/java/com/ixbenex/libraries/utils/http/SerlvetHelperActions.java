package com.ixbenex.libraries.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SerlvetHelperActions {

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] getInputBytes(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            input.close();
        }
        return bytes.toByteArray();
    }
}
