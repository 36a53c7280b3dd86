/*
 * A command-line check that waits until a URL answers an HTTP GET with status 200. main parses
 * -debug, -timeout n and a URL into the static fields, and urlIsAvailable reads them, so the URL
 * must be set before any probe. Each probe opens a raw socket, sends a minimal HTTP/1.1 GET
 * through send, and reads only the status line with recv, which parseHTTPResult turns into a
 * number. The process exits 0 once a probe succeeds and 1 on bad arguments or timeout.
 */
package solberel.install.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

class CheckURLAvailability
{
    /**
     * Set only by main from the last argument that is not an option; still null here means no URL
     * was given.
     */
    static URL url = null;
    /**
     * Seconds to keep retrying; -timeout replaces it.
     */
    static int timeout = 90;
    /**
     * Seconds between retries; multiplied by 1000 for Thread.sleep.
     */
    static int timerInterval = 3;

    static boolean debug = false;

    static void debug(String msg)
    {
        if (debug)
            System.err.println(msg);
    }

    static void usage(String err)
    {
        if (err != null)
            System.err.println(err);

        System.err.println("Usage: CheckURLAvailabilty [-debug] [-timeout n] URL");
        System.exit(1);
    }

    /**
     * Writes each char as its low byte, so only characters up to 0xFF arrive unchanged.
     */
    static void send(OutputStream os, String s)
        throws IOException
    {
        for (int i = 0; i < s.length(); i++)
            os.write((byte) s.charAt(i));
        // The stream is buffered, so without this flush the request would stay in memory and recv
        // would wait for a reply until the read timeout.
        os.flush();
    }

    /**
     * Returns null only when the stream ends before any byte. Otherwise it collects bytes up to a
     * newline, dropping carriage returns, so "HTTP/1.1 200 OK\r\n" gives "HTTP/1.1 200 OK". A 0
     * byte or end of stream mid-line ends it early with the partial text.
     */
    static String recv(InputStream is)
        throws IOException
    {
        String result = "";
        int c = is.read();

        if (c == -1)
            return null;

        while (c > 0 && c != '\n')
        {
            if (c != '\r')
                result = result + (char) c;
            c = is.read();
        }

        return result;
    }

    /**
     * Returns -1 unless the line starts with "HTTP/" and contains a space.
     */
    static int parseHTTPResult(String s)
    {
        int result = -1;
        int start = -1;
        int end = -1;

        // No status line was received
        if (s == null)
            return result;

        start = s.indexOf(' ');
        if (start >= 0)
            end = s.indexOf(' ', start + 1);

        // The code is the text between the first and second space, e.g. "HTTP/1.1 200 OK" gives
        // 200, or runs to the end of the line when no reason phrase follows.
        if (s.startsWith("HTTP/") && start > 0)
        {
            String t = s.substring(start + 1, end < 0 ? s.length() : end);
            debug("t=" + t);
            result = Integer.parseInt(t);
        }

        debug("httpParse: " + result);
        return result;
    }

    static boolean urlIsAvailable()
    {
        boolean connected = false;
        Socket sock = null;

        try
        {
            String hostName = url.getHost();
            // getPort gives -1 when the URL names no port; the scheme is not consulted, so https
            // URLs are also probed on 80.
            int port = url.getPort();

            if (port == -1)
                port = 80;

            String portName = ":" + port;
            // getPath excludes any query string, so only the path is requested.
            String pathName = url.getPath();

            if (pathName.equals(""))
                pathName = "/";

            InetAddress dst = InetAddress.getByName(hostName);
            sock = new Socket(dst, port);

            String response = null;
            BufferedOutputStream os = new BufferedOutputStream(sock.getOutputStream());
            BufferedInputStream is = new BufferedInputStream(sock.getInputStream());

            // Limits each read to 5 seconds; a SocketTimeoutException is an IOException and lands
            // in the catch below, counting as not available.
            sock.setSoTimeout(5000);
            debug("path='" + pathName + "' port=" + portName +
                  "  host='" + hostName + "'");

            // The Host header always carries the port, e.g. "Host: example.com:80".
            String command =
                "GET " + pathName + " HTTP/1.1\r\nHost: " + hostName +
                portName + "\r\n\r\n";

            debug(command);
            send(os, command);
            response = recv(is);
            // Any other status, including redirects, counts as not available.
            connected = (parseHTTPResult(response) == 200) ? true : false;
        }
        catch (SocketException e)
        {
            debug("socket + " + e);
        }
        catch (UnknownHostException e)
        {
            debug("socket + " + e);
        }
        catch (IOException e)
        {
            debug("socket + " + e);
        }
        finally
        {
            // Runs on success and failure alike, so each probe closes its socket before the next
            // one opens.
            try
            {
                if (sock != null)
                    sock.close();

                sock = null;
            }
            catch (IOException e)
            {
            }
        }

        return connected;
    }

    public static void main(String[] Args)
    {
        int timer = 0;
        boolean available = false;

        // Parse args
        for (int i = 0; i < Args.length; i++)
        {
            // "-timeout" as the last argument has no value to read, so it falls to the URL branch,
            // fails to parse and exits through usage.
            if (Args[i].equals("-timeout") && i + 1 != Args.length)
            {
                timeout = Integer.parseInt(Args[i + 1]);
                i++;
            }
            else if (Args[i].equals("-debug"))
            {
                debug = true;
            }
            else
            {
                try
                {
                    url = new URL(Args[i]);
                }
                catch (MalformedURLException e)
                {
                    // Any unrecognised option also ends here, since everything that is not
                    // -timeout or -debug is treated as a URL.
                    usage("URL argument is malformed");
                }
            }
        }

        // If we didn't get a URL, display the usage
        if (url == null)
            usage(null);

        // A first successful probe exits at once with no waiting or sleeping.
        if (!urlIsAvailable())
        {
            debug("Waiting for admin to start...");

            // The probe runs before the timer test. With 90 and 3, the body runs for timer 90, 87,
            // ..., 0: 31 sleeps of 3 s, then one last probe at -3.
            for (timer = timeout;
                 !(available = urlIsAvailable()) && timer >= 0;
                 timer -= timerInterval)
            {
                debug("Checking for admin (timer=" + timer + ")");
                try
                {
                    // An interrupt only shortens this wait; the loop goes on to the next probe.
                    Thread.sleep(timerInterval * 1000);
                }
                catch (InterruptedException e)
                {
                }
            }

            // Fails only when the last probe, and so every probe, failed.
            if (!available)
            {
                System.err.println("Timed out waiting for URL.");
                System.exit(1);
            }
        }

        System.exit(0);
    }
}
