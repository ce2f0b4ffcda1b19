package com.cisco.iptplatform;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: a browser of the web application in the container that the build starts
 * (webapp.url), with a session of its own. The stand-in appliance's administrator is
 * admin / Admin-test-1.
 */
public class WebClient
{
    private static final String BASE = System.getProperty("webapp.url", "http://127.0.0.1:8080/iptplatform");

    /** Status line of the last response; the Location header for a redirect. */
    int status;
    String location;

    /** A new session: the cookies of the ones before are dropped. */
    public WebClient()
    {
        CookieHandler.setDefault(new CookieManager());
    }

    /** A request without following redirects; a form (name=value&...) is posted. */
    public String request(String path, String form) throws IOException
    {
        return send(path, form == null ? null : form.getBytes("UTF-8"), "application/x-www-form-urlencoded");
    }

    public String get(String path) throws IOException
    {
        return request(path, null);
    }

    /** Posts a multipart form: the text fields, then one file field. */
    public String upload(String path, String[] fields, String fileField, String fileName, byte[] data)
        throws IOException
    {
        String boundary = "----formboundary" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2)
        {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                        + fields[i + 1] + "\r\n").getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return send(path, body.toByteArray(), "multipart/form-data; boundary=" + boundary);
    }

    private String send(String path, byte[] form, String type) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null)
        {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            OutputStream out = c.getOutputStream();
            out.write(form);
            out.close();
        }
        status = c.getResponseCode();
        location = c.getHeaderField("Location");
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; )
        {
            body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
    }

    public String logOn(String user, String password, String more) throws IOException
    {
        get("/logon.do");
        return request("/authenticate.do", "validate=true&username=" + URLEncoder.encode(user, "UTF-8")
                       + "&password=" + URLEncoder.encode(password, "UTF-8") + more);
    }

    /** A new session of the administrator. */
    public static WebClient admin() throws IOException
    {
        WebClient web = new WebClient();
        web.logOn("admin", "Admin-test-1", "");
        return web;
    }

    /** The text of the element with this id. */
    public static String field(String page, String id)
    {
        Matcher m = Pattern.compile("id=\"" + id + "\">(.*?)</", Pattern.DOTALL).matcher(page);
        assertTrue(id + " in " + page, m.find());
        return m.group(1).trim();
    }

    /** The value of the form's input field with this name. */
    public static String input(String page, String name)
    {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"[^>]*value=\"([^\"]*)\"").matcher(page);
        assertTrue(name + " in " + page, m.find());
        return m.group(1);
    }
}
