/*
 * Checks that the update service does not install a stale file sitting at the expected package
 * path. The server's update info is fetched and parsed, and a wrong file is written under the name
 * the service derives from it. The service is then started with that info, and the install intent
 * it fires must point at a file whose MD5 equals the advertised package hash.
 */
package com.tencent.fifteen.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.ads.utility.ImageCache;
import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.cgi.CgiUrls;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The self-update: the server's newer version fetched by the update service and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateServiceTest extends ServerTestBase {

    @Test
    public void aPackageFileLeftUnderTheSameNameIsFetchedAgainBeforeTheInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateInfo info;
        try (Scanner in = new Scanner(new URL(CgiUrls.getVeraUrl() + "?app_version_name=1.0").openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole response as a single token.
            info = new UpdateLoader(app, null).parseUpdateInfo(in.useDelimiter("\\A").next());
        }
        // The name is the MD5 hex of the package URI joined with the version name, so the planted
        // file lands exactly where the service looks.
        String name = VersionUpdateService.md5Hex(info.packageUri + info.appVersionName);
        Files.write(new File(VersionUpdateService.getApkPath(app, info.appVersionName, name)).toPath(), "an older build".getBytes());
        Robolectric.buildService(VersionUpdateService.class, new Intent().putExtra("response", info).putExtra("notify", true))
                .create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A matching hash proves the service replaced the planted text with the real package
        // before starting the installer.
        assertEquals(info.packageHash, ImageCache.fileMd5(new File(install.getData().getPath())));
    }
}
