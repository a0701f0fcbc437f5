/*
 * Opens one line-based text channel to the verification server and carries lines over it. open
 * picks the transport by mode: LOCAL or BOTH first starts the program at path and talks over its
 * standard output and input, while SERVER, or BOTH after that start fails, connects to host:port.
 * send writes one line and flushes it, read returns the next line or fails at end of stream, and
 * close releases whichever of the process or socket was opened.
 */
package com.talvitec.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One connection to the verification server: a server program started here (LOCAL) talking over
 * its standard input and output, or a server reached by TCP (SERVER). BOTH tries LOCAL first.
 */
public class EngineStub {
    public static final int LOCAL = 1;
    public static final int SERVER = 2;
    public static final int BOTH = 3;

    /**
     * Exactly one of process and socket is non-null, set by the two constructor calls in open;
     * close relies on this to choose what to release.
     */
    private final java.lang.Process process;
    private final Socket socket;
    private final BufferedReader in;
    private final Writer out;

    private EngineStub(java.lang.Process process, Socket socket, InputStream in, OutputStream out) {
        this.process = process;
        this.socket = socket;
        // Both directions use UTF-8 whatever the platform default is.
        this.in = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    }

    static EngineStub open(int mode, String path, String host, int port) throws IOException {
        String local = "";
        if (mode != SERVER) {
            try {
                java.lang.Process p = new ProcessBuilder(path).redirectError(ProcessBuilder.Redirect.INHERIT).start();
                return new EngineStub(p, null, p.getInputStream(), p.getOutputStream());
            } catch (IOException e) {
                if (mode == LOCAL)
                    throw e;
                // Under BOTH the start failure is kept, so a later connect failure reports both
                // attempts, as "<start error>\nhost:port: <connect error>".
                local = e.getMessage() + "\n";
            }
        }
        try {
            Socket s = new Socket(host, port);
            return new EngineStub(null, s, s.getInputStream(), s.getOutputStream());
        } catch (IOException e) {
            throw new IOException(local + host + ":" + port + ": " + e.getMessage(), e);
        }
    }

    void send(String line) throws IOException {
        out.write(line + "\n");
        // Without the flush the line could sit in the writer's buffer while a following read waits
        // for the reply.
        out.flush();
    }

    String read() throws IOException {
        String line = in.readLine();
        // readLine gives null at end of stream, turned here into an error so callers never see
        // null.
        if (line == null)
            throw new IOException("The engine closed the connection");
        return line;
    }

    void close() {
        try {
            if (process != null) {
                // Closing the writer closes the server's standard input before the process is
                // destroyed; any IOException while closing is ignored.
                out.close();
                process.destroy();
            } else
                socket.close();
        } catch (IOException e) {
        }
    }
}
