package de.quavotor.server.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostRequest {


    /**
     * Posts the bytes as an octet stream and returns exactly Content-Length bytes of the reply, or
     * the whole reply where it has no Content-Length (chunked). Returns null for a null or empty
     * request, for a zero-length reply and on any IOException.
     */
    public static byte[] sendRequest(URL url, byte[] request) {
        if ((request == null) || (request.length == 0))
            return null;

        byte[] data = null;
        OutputStream os = null;
        InputStream is = null;
        HttpURLConnection huc = null;
        try {
            huc = (HttpURLConnection) url.openConnection();
            huc.setDoOutput(true);
            huc.setDoInput(true);
            huc.setRequestProperty("Accept-Language", "en-US");
            huc.setRequestProperty("Content-Length", "" + request.length);
            huc.setRequestProperty("Content-Type", "application/octet-stream");
            huc.setRequestProperty("Accept", "application/octet-stream");
            // The body is written and closed before the input stream is opened, because the
            // request has to be complete before the response can be read.
            os = huc.getOutputStream();
            os.write(request);
            os.flush();
            os.close();
            os = null;

            is = huc.getInputStream();
            int n = huc.getContentLength();
            if (n < 0) {
                data = is.readAllBytes();
            } else if (n != 0) {
                data = new byte[n];
                int index = 0;
                // A single read may return fewer bytes than asked for, so the loop keeps going
                // until all n bytes are in. A stream that ends early is turned into an IOException
                // and so into null.
                while (index < n) {
                    int read = is.read(data, index, n - index);
                    if (read < 0) {
                        throw new IOException("Unexpected end of stream");
                    }
                    index = index + read;
                }
            }

        }
        catch (IOException ioex) {
            data = null;
        }
        finally {
            try {
                if (os != null) os.close();
                if (is != null) is.close();
            }
            catch (IOException e) { }
        }

        return data;
    }

}
