/*
 * Downloads an image over HTTP and decodes it reduced for a small target size. downloadBitmap
 * first opens a stream only to read the image's dimensions. It then opens a second request,
 * because the first stream has been consumed, and decodes with a sample size computed for 240 by
 * 150. openHttpStream performs each GET and returns the body only for a 200 response.
 */
package com.evraro.autobiz.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mitalio.pick.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloader
{

	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {	
			InputStream inputStream;
			inputStream = openHttpStream(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			if (null != inputStream) {
				inputStream.close();
			}
			inputStream = openHttpStream(url);
			// The bounds pass filled outWidth and outHeight in options, and the sample-size
			// calculation reads those values.
			int inSampleSize = ImageUtils.calculateInSampleSize(options, 240, 150);
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			if (null != inputStream) {
				inputStream.close();
			}
			
		} catch (IOException e) {
			// An IOException from either request ends the download, and the method returns null.
			e.printStackTrace();
		}
		
		return bitmap;
	}
    
    
    private static InputStream openHttpStream(final String urlString)
            throws IOException
    {
        InputStream inputStream = null;
        int respCode = -1;

        final URL url = new URL(urlString);
        URLConnection urlConnection = url.openConnection();
        
        // A URL that does not open an HTTP connection, such as a file URL, is rejected before any
        // request is made.
        if (!(urlConnection instanceof HttpURLConnection))
        {
            throw new IOException("Not an HTTP connection");
        }

        try
        {
            HttpURLConnection httpConn = (HttpURLConnection)urlConnection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            respCode = httpConn.getResponseCode();
            // Any other status code leaves the stream null instead of throwing.
            if (respCode == HttpURLConnection.HTTP_OK)
            {
                inputStream = httpConn.getInputStream();
            }
        }
        catch (Exception ex)
        {
            // Every failure while connecting is reported as the same IOException, and the cause is
            // not attached.
            throw new IOException("Error connecting");
        }
        return inputStream;
    }

}
