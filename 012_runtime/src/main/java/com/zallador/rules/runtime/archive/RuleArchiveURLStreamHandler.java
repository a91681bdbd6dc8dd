/*
 * Gives URLs made by RuleArchiveClassLoader.getResource a connection that reads the resource back
 * from that loader. The connection's stream is getResourceAsStream of the URL path, so for
 * "file:rules/a.clp" the path "rules/a.clp" is looked up in the archive first and then in the
 * parent loader.
 */
package com.zallador.rules.runtime.archive;

import com.zallador.rules.utils.log.NoLogTesting;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

@NoLogTesting
final class RuleArchiveURLStreamHandler extends URLStreamHandler {

    private final RuleArchiveClassLoader classLoader;

    RuleArchiveURLStreamHandler(final RuleArchiveClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * @see java.net.URLStreamHandler#openConnection(java.net.URL)
     */
    @Override
    protected URLConnection openConnection(final URL u) {
        final URLConnection connection = new URLConnection(u) {

            /**
             * @see java.net.URLConnection#connect()
             */
            @Override
            public void connect() {
                // nothing to do on connection
            }

            /**
             * @see java.net.URLConnection#getInputStream()
             */
            @Override
            public InputStream getInputStream() {
                // May return null when neither the archive nor the parent loader has the name.
                return RuleArchiveURLStreamHandler.this.classLoader.getResourceAsStream(getURL().getPath());
            }
        };

        // Caching is disabled for these connections.
        connection.setUseCaches(false);
        return connection;
    }

}
