/*
 * Copies an input stream to an output stream in 1024-byte chunks until end of stream; any
 * exception ends the copy silently, and neither stream is closed.
 */
package com.evraro.autobiz.imageloader;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void copyStream(InputStream is, OutputStream os) {
        try {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            while (true) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }
}
