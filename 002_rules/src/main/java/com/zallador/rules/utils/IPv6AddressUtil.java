/*
 * Splits and rebuilds host-and-port strings, wrapping any host that contains a colon in square
 * brackets so the port colon stays unambiguous. It also builds and parses a "[host:port]docType"
 * label.
 */
package com.zallador.rules.utils;

import com.zallador.net.IPAddressUtil;

/**
 * Helper class (wrapper around IPAddressUtil) to return the components of an IpV6 address.
 *
 */
public class IPv6AddressUtil {

    public static final String OPEN_BRACKET  = "[";
    public static final String CLOSED_BRACKET = "]";
    public static final String COLON = ":";

    public static String[] getHostPortFromUrl(String url){
        String[] hostPort;
        int obPos = url.indexOf(OPEN_BRACKET );
        int cbPos = url.indexOf(CLOSED_BRACKET );

        // Bracketed form, e.g. "[::1]:8080": the host is "::1" and the port is everything after
        // the first colon following "]", here "8080".
        if ((obPos > -1) && (cbPos > -1)){
            String isHost = url.substring(obPos + 1, cbPos);
            int colPos = url.indexOf(COLON, cbPos);
            if (colPos > -1){
                String isPort = url.substring(colPos + 1);
                hostPort = new String[2];
                hostPort[0] = isHost;
                hostPort[1] = isPort;
                return hostPort;
            }
        }

        // Unbracketed "host:80" splits into two parts; a bare "::1" splits into three and a name
        // without a port into one, and both of these return the whole url as a single element.
        hostPort = url.split(COLON);
        if (hostPort.length == 2){
            return hostPort;
        }

        return new String[]{url};
    }
 
    public static String[] parseDisplayableDocType(String displayableDocType){
        int obPos = displayableDocType.indexOf(OPEN_BRACKET);
        int cbPos = displayableDocType.indexOf(CLOSED_BRACKET);

        // Needs both brackets present. The port is taken after the last colon, so "[::1:80]doc"
        // gives host "::1", port "80" and docType "doc", and the host is then re-bracketed to
        // "[::1]".
        String host = displayableDocType.substring(obPos + 1, cbPos);
        int colPos = host.lastIndexOf(COLON);
        String port = host.substring(colPos + 1);
        host = host.substring(0, colPos);

        if (host.contains(COLON)){
            host = OPEN_BRACKET + host + CLOSED_BRACKET;
        }

        String docType = displayableDocType.substring(cbPos + 1);

        String[] values = new String[3];
        values[0] = host;
        values[1] = port;
        values[2] = docType;
        return values;
    }


    public static String getDisplayableDocType(String url, String docType){
        String hPArray[] = IPAddressUtil.splitHostAndPortString(url);
        // Produces the layout parseDisplayableDocType reads back, from the first two elements
        // returned by IPAddressUtil.
        return OPEN_BRACKET + hPArray[0] + COLON + hPArray[1] + CLOSED_BRACKET + docType;
    }

    public static String correctHostForUrl(String host){
        if (host.contains(COLON)){
            return OPEN_BRACKET + host + CLOSED_BRACKET;
        }
        return host;
    }
    
}
