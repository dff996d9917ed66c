/*
 * Downloads a URL over a plain HttpURLConnection, decodes the whole body as UTF-8 and returns
 * capture group 1 of the first regex match. A page without a match is reported as IOException, the
 * same type network errors throw, so callers handle both in one place.
 */
package lib.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联网读取网页，取出正则的第一组
 */
public class HttpFetcher {
    public static String fetchMatch(String url, String regex) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The full body is buffered before matching, so the pattern may span any part of the
            // page; it must define group 1 or group(1) throws.
            Matcher matcher = Pattern.compile(regex).matcher(new String(out.toByteArray(), StandardCharsets.UTF_8));
            if (!matcher.find()) {
                throw new IOException("no match in " + url);
            }
            return matcher.group(1);
        } finally {
            // Runs after a return or a throw alike, so the connection is released on every path.
            connection.disconnect();
        }
    }
}
