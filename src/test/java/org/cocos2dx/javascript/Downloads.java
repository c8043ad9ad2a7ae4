package org.cocos2dx.javascript;

import android.graphics.Bitmap;

import com.dradenor.net.server.LoopbackServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

/**
 * The start command's downloads: the loopback server answers GET /files/NAME with DIR's file NAME and
 * /static/share/icon.png (the app's default share image) with a 1x1 PNG, and the JVM's
 * own http(s) connections (java.net.URL, as PackageSdk's) go, as the host setting sends OkHttp's, to the server it
 * names over plain HTTP, path and query kept; loopback addresses stay as they are.
 */
class Downloads {
    static void serve(LoopbackServer server, File dir) throws IOException {
        server.handle("/files/", request -> {
            File file = new File(dir, request.path.substring("/files/".length()));
            return file.isFile()
                    ? new LoopbackServer.Answer(200, "application/octet-stream", Files.readAllBytes(file.toPath()))
                    : LoopbackServer.Answer.status(404);
        });
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        server.handle("/static/share/icon.png",
                request -> new LoopbackServer.Answer(200, "image/png", icon.toByteArray()));
        URL direct = new URL("http://" + server.hostAndPort());
        URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                boolean loopback = url.getHost().equals("127.0.0.1") || url.getHost().equals("localhost");
                String host = loopback ? url.getAuthority() : System.getProperty(LoopbackServer.HOST_PROPERTY);
                // a URL made against one from before the factory keeps the JVM's own handler
                return new URL(direct, "http://" + host + url.getFile()).openConnection();
            }
        });
    }
}
