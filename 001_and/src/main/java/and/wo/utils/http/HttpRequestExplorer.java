package and.wo.utils.http;

import com.webobjects.appserver.WORequest;

import java.net.InetAddress;

/**
 * utility class to extract information from a WO http request
 */
public class HttpRequestExplorer {
    
    /** Returns IP address of the client itself
     *  we get the address from a special header which may be set by an internet proxy.
     *  if this header can't be found we look at the headers 'remote_addr' and 'remote_host',
     *  then at WORequest._remoteAddress() and _originatingAddress().
     */
    public static String clientIP(WORequest request)
    {
        Object ipAddress = request.headerForKey("pc-remote-addr");
        if(ipAddress==null)
        {
            ipAddress = request.headerForKey("remote_addr");
            if(ipAddress==null)
            {
                ipAddress = request.headerForKey("remote_host");
                if(ipAddress==null)
                {
                    ipAddress = request._remoteAddress();
                    if(ipAddress==null)
                    {
                        ipAddress = request._originatingAddress();
                        if(ipAddress != null)
                        {
                            ipAddress =((InetAddress) ipAddress).getHostAddress();
                        }
                    }
                }
            }
        }
        return (ipAddress==null) ? "<address unknown>" : ipAddress.toString();
    }
    
    /** If the client is behind an internet proxy the proxy ip address is returned, 
     * 	"&lt;address unknown&gt;" otherwise.
     *  The address is taken from http header 'HTTP_PROXY'
     *  @param request the web request given to the component
     */
    public static String clientProxyIP(WORequest request)
    {
        Object ipAddress = request.headerForKey("http_proxy");
        return (ipAddress==null) ? "<address unknown>" : ipAddress.toString();
    }

    private HttpRequestExplorer()
    {
    }

}
