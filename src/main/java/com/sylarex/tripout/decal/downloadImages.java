/*
 * Downloads an image from a URL into a drawable folder whose path is relative to the process
 * working directory, naming the file after the URL's last segment. Both branches of the existence
 * check open the connection, create the file if needed and copy the response in 1024-byte chunks,
 * so an existing file is downloaded again and overwritten. Any IOException is caught and only
 * printed, and the caller gets no result or signal.
 */
package com.sylarex.tripout.decal;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class downloadImages {
    public static void downloadImageAndMoveToDrawable(String imageUrl) {
        try {


            // For example, a URL ending in /images/decal_star.png gives the file name
            // decal_star.png.
            String[] imageUrlParts = imageUrl.split("/");

            String drawablePath="src/main/res/drawable/" + imageUrlParts[imageUrlParts.length-1]
;
            File drawable= new File(drawablePath);

            if(!drawable.exists()){
                Log.d("creating new file","creating new file");
                URL url = new URL(imageUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();
                InputStream input = new BufferedInputStream(connection.getInputStream());
                drawable.createNewFile();
                // FileOutputStream truncates any existing content before the copy starts.
                OutputStream output = new FileOutputStream(drawable);

                byte data[] = new byte[1024];
                int count;
                // read returns -1 at end of stream, and a chunk may hold fewer than 1024 bytes, so
                // only the first count bytes are written.
                while ((count = input.read(data)) != -1) {

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
            }



            else {
                System.out.println("creating new file");
                URL url = new URL(imageUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();
                InputStream input = new BufferedInputStream(connection.getInputStream());
                // createNewFile returns false without error when the file already exists.
                drawable.createNewFile();
                OutputStream output = new FileOutputStream(drawable);

                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();


            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
