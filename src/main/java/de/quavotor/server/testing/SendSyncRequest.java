/*
 * Sends a request to the server URL by HTTP POST with a four-byte marker in front of it. It
 * returns the reply bytes, or null when anything fails.
 */
package de.quavotor.server.testing;

import de.quavotor.common.ISendSyncRequest;
import de.quavotor.server.tools.HttpPostRequest;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class SendSyncRequest implements ISendSyncRequest {

    protected final String serverURL;

    public SendSyncRequest(String serverURL) {
        this.serverURL = serverURL;
    }


    @Override
    public byte[] sendRequest(byte[] origRequest) {
        byte[] returnValue = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            baos.write( new byte[] { 0x00, 0x54, 0x41, 0x46 } );  // \0TAF
            baos.write( origRequest );
            // Any exception, including a malformed server URL, is printed and leaves null.
            // HttpPostRequest also returns null for an empty reply or on I/O errors.
            returnValue = HttpPostRequest.sendRequest( new URL( serverURL ), baos.toByteArray() );
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        return returnValue;
    }

}
