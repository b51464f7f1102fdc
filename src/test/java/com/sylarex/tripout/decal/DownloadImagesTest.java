/*
 * Checks that downloadImages.downloadImageAndMoveToDrawable fetches a file from the local server
 * and writes it into the drawable resource folder under its own file name, replacing a file
 * already there.
 */
package com.sylarex.tripout.decal;

import com.sylarex.tripout.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import pins.PinsServer;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadImagesTest {
    /**
     * A path relative to the working directory, so the test has to run from the module root where
     * the download lands.
     */
    private final File saved = new File("src/main/res/drawable/harbor_photo1.png");

    @After
    public void removeDownload() {
        // Deletes the download after each test so that no test image stays among the app's
        // resources.
        saved.delete();
    }

    @Test
    public void theImageLandsInTheDrawableFolderAndASecondCallOverwritesIt() throws Exception {
        PinsServer server = AppRun.startPins();
        byte[] served = Files.readAllBytes(new File("stubs/pins/data/harbor_photo1.png").toPath());
        try {
            downloadImages.downloadImageAndMoveToDrawable(server.getUrl() + "harbor_photo1.png");
            assertArrayEquals(served, Files.readAllBytes(saved.toPath()));

            // Three junk bytes make the second download visible: only a real overwrite brings the
            // served bytes back.
            Files.write(saved.toPath(), new byte[]{1, 2, 3});
            downloadImages.downloadImageAndMoveToDrawable(server.getUrl() + "harbor_photo1.png");
            assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        } finally {
            server.stop();
        }
    }
}
