/*
 * Checks the order in which HttpRequestExplorer picks a client address. Each step adds a source of
 * higher priority and the answer moves to it, ending with the PC-Remote-Addr header. clientProxyIP
 * reads only HTTP_PROXY.
 */
package and.wo.utils.http;

import static org.junit.Assert.assertEquals;

import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.net.InetAddress;

import org.junit.Test;

public class HttpRequestExplorerTest {
  private final NSMutableDictionary headers = new NSMutableDictionary();
  /**
   * The tests add headers to this dictionary after the request is built and expect the explorer to
   * see them.
   */
  private final WORequest request = new WORequest("GET", "/", "HTTP/1.0", headers, null, null);

  @Test
  public void clientIPPrefersTheProxyHeaderThenTheRemoteHeadersThenTheRequest() throws Exception {
    // With no header and no address, the placeholder "<address unknown>" is returned.
    assertEquals("<address unknown>", HttpRequestExplorer.clientIP(request));
    request._setOriginatingAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 5}));
    assertEquals("127.0.0.5", HttpRequestExplorer.clientIP(request));
    // The remote address outranks the originating one.
    request._setRemoteAddress("127.0.0.4");
    assertEquals("127.0.0.4", HttpRequestExplorer.clientIP(request));
    headers.setObjectForKey("host-3", "REMOTE_HOST");
    assertEquals("host-3", HttpRequestExplorer.clientIP(request));
    headers.setObjectForKey(new NSArray(new String[] {"127.0.0.2", "127.0.0.9"}), "remote_addr");
    // remote_addr outranks REMOTE_HOST, and of its two values the first is used.
    assertEquals("127.0.0.2", HttpRequestExplorer.clientIP(request));
    headers.setObjectForKey("127.0.0.1", "PC-Remote-Addr");
    assertEquals("127.0.0.1", HttpRequestExplorer.clientIP(request));
  }

  @Test
  public void clientProxyIPComesFromTheHttpProxyHeader() {
    assertEquals("<address unknown>", HttpRequestExplorer.clientProxyIP(request));
    headers.setObjectForKey("proxy-1", "HTTP_PROXY");
    assertEquals("proxy-1", HttpRequestExplorer.clientProxyIP(request));
  }
}
