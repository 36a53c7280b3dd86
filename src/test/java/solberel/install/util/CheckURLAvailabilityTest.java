/*
 * Runs CheckURLAvailability's main in child JVMs, since it reports through its exit code. The
 * server is a local HTTP server that answers every path with 200 and no body.
 */
package solberel.install.util;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import solberel.Gui;

public class CheckURLAvailabilityTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String run(String... args) throws Exception
    {
        return Gui.exitRun(CheckURLAvailability.class, tmp.newFolder(), args);
    }

    @Test public void exitsZeroOn200AndOneOnTimeoutOrBadArguments() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A length of -1 sends the 200 with no response body.
        server.createContext("/", x -> { x.sendResponseHeaders(200, -1); x.close(); });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try
        {
            assertTrue(run(url).endsWith("exit 0"));
        }
        finally
        {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            server.stop(0);
        }
        // A zero timeout must fail with the timeout message, even though the URL was reachable a
        // moment before.
        assertTrue(run("-timeout", "0", url).endsWith("Timed out waiting for URL.\nexit 1"));
        String out = run("not a url");
        assertTrue(out, out.startsWith("URL argument is malformed\nUsage:") && out.endsWith("exit 1"));
        // With no arguments only the usage line is printed.
        assertTrue(run().matches("Usage: .*\nexit 1"));
    }
}
