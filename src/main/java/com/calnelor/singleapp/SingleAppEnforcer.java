/*
 * Lets one instance of an application own a loopback port. The first instance to bind runs the app
 * and listens for later instances on a daemon thread. A later instance either defers, sending
 * optional data to the owner and not running, or preempts: the owner sends it data, closes its
 * port and exits, and the newcomer binds and runs. Each direction sends a boolean saying whether a
 * serialized object follows, and reads go through a class-filtering stream.
 */
package com.calnelor.singleapp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * A utility class to enforce a single running instance on a particular machine.
 */
public abstract class SingleAppEnforcer implements Runnable {
    protected static final Logger LOG = Logger.getLogger(SingleAppEnforcer.class);

    /**
     * If this instance wins the port, the call blocks on the caller's thread while the app runs.
     */
    public static void defer(int pPort, SingleApp pSingleApp) {
        SingleAppEnforcer s = new SingleAppEnforcer.Defer(pPort, pSingleApp);
        s.attempt();
    }

    public static void preempt(int pPort, SingleApp pSingleApp) {
        SingleAppEnforcer s = new SingleAppEnforcer.Preempt(pPort, pSingleApp);
        s.attempt();
    }

    private final int vPort;
    /**
     * Set when binding succeeds. The listener thread accepts on it, and Preempt closes it when it
     * gives way.
     */
    private ServerSocket vServer = null;
    private final SingleApp vSingleApp;

    protected SingleAppEnforcer(int pPort, SingleApp pSingleApp) {
        vPort = pPort;
        vSingleApp = pSingleApp;
    }

    public int getPort() {
        return vPort;
    }

    private ServerSocket getServer() {
        return vServer;
    }

    private SingleApp getSingleApp() {
        return vSingleApp;
    }

    private void setServer(ServerSocket pServer) {
        vServer = pServer;
    }

    private ServerSocket openServer() throws IOException {
        // Backlog of one on the loopback address, so only this machine can connect. A port held by
        // anything else surfaces as a BindException in attempt.
        return new ServerSocket(getPort(), 1, InetAddress.getByName("localhost"));
    }

    /**
     * Forward this instance's data to the instance already listening on the port.
     */
    protected void deferControl() {
        LOG.error("Not starting; another instance is already running.");

        try {
            // The deferred instance sends its data and then returns without running the app. A
            // null from sendFromDeferred becomes a false flag with no object.
            Socket s = new Socket("localhost", getPort());
            Serializable data = getSingleApp().sendFromDeferred();
            ObjectOutputStream oos = new ObjectOutputStream(s.getOutputStream());
            if (data == null) {
                oos.writeBoolean(false);
            } else {
                oos.writeBoolean(true);
                oos.writeObject(data);
            }
            oos.close();
            s.close();
        } catch (IOException ioe) {
            LOG.error("Problem forwarding on [" + getPort() + "].", ioe);
        }
    }

    protected void wrest() {
        try {
            // Connecting makes the running Preempt owner close its server, send its data and exit.
            // The flag says whether an object follows.
            Socket s = new Socket("localhost", getPort());
            ObjectInputStream ois = new InstanceDataStream(s.getInputStream());
            boolean flag = ois.readBoolean();
            Object data = (flag ? ois.readObject() : null);
            ois.close();
            s.close();

            getSingleApp().recvFromPreempted(data);

            try {
                // Give the preempted instance time to release the port.
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {
                // Ignore
            }

            // If the port is still held after the pause, the IOException is logged here, and
            // handlePortConflict goes on to takeControl.
            setServer(openServer());
        } catch (IOException ioe) {
            LOG.error("Problem wresting on [" + getPort() + "].", ioe);
        } catch (ClassNotFoundException cnfe) {
            LOG.error("Undefined class at deserialization.", cnfe);
        }
    }

    protected void takeControl() {
        // Daemon, so the listener does not keep the JVM alive once the app's run returns. The app
        // runs on the caller's thread, so this call blocks until it returns.
        Thread t = new Thread(this, "SingleAppEnforcer");
        t.setDaemon(true);
        t.start();
        getSingleApp().run();
    }

    public void attempt() {
        try {
            // Binding is the test for another instance: success means this one owns the port.
            setServer(openServer());
            takeControl();
        } catch (BindException be) {
            // BindException is a subclass of IOException, so it must be caught first. It signals
            // that the port is taken.
            handlePortConflict();
        } catch (IOException ioe) {
            // Any other failure leaves the app unstarted.
            LOG.error("Could not listen on [" + getPort() + "].", ioe);
        }
    }

    public void run() {
        // Serves connections one at a time for the life of the process. A failed accept or close
        // is logged and the loop continues.
        while (true) {
            try {
                Socket client = getServer().accept();
                handleConnection(getSingleApp(), client);
                client.close();
            } catch (IOException ioe) {
                LOG.error("Problem with a new connection.", ioe);
            }
        }
    }

    /**
     * Reads the data another instance sends, building only classes of the JDK's java.lang,
     * java.util, java.io, java.math and java.net packages (and arrays of them or of primitives),
     * so a connection to the port can not have any other class built.
     */
    static class InstanceDataStream extends ObjectInputStream {
        protected InstanceDataStream(InputStream pIn) throws IOException {
            super(pIn);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass pDesc) throws IOException, ClassNotFoundException {
            // Strips array brackets: "[Ljava.lang.String;" becomes "java.lang.String", while "[I"
            // becomes empty and so passes as a primitive array. Non-array names are unchanged.
            String name = pDesc.getName().replaceFirst("^\\[+(L(.*);|[ZBCSIJFD])", "$2");
            if (!name.isEmpty() && !name.matches("java\\.(lang|util|io|math|net)\\..*")) {
                throw new InvalidClassException(pDesc.getName(), "not accepted from another instance");
            }
            return super.resolveClass(pDesc);
        }
    }

    protected abstract void handlePortConflict();
    protected abstract void handleConnection(SingleApp pSingleApp, Socket pSocket);

    static class Defer extends SingleAppEnforcer {
        protected Defer(int pPort, SingleApp pSingleApp) {
            super(pPort, pSingleApp);
        }

        @Override
        protected void handlePortConflict() {
            // A conflict means an owner exists, so this instance forwards its data and stops.
            deferControl();
        }

        @Override
        protected void handleConnection(SingleApp pSingleApp, Socket pSocket) {
            // Owner side of a deferral: reads the flag and optional object the deferring instance
            // wrote and hands them to the app. The run loop closes the socket afterwards.
            LOG.info("Rejected another instance invocation attempt.");
            try {
                ObjectInputStream ois = new InstanceDataStream(pSocket.getInputStream());
                boolean flag = ois.readBoolean();
                Object data = (flag ? ois.readObject() : null);
                ois.close();
                pSingleApp.recvFromDeferred(data);
            } catch (IOException ioe) {
                LOG.error("Could not read forwarded data.", ioe);
            } catch (ClassNotFoundException cnfe) {
                LOG.error("Unexpected class.", cnfe);
            }
        }
    }

    static class Preempt extends SingleAppEnforcer {
        protected Preempt(int pPort, SingleApp pSingleApp) {
            super(pPort, pSingleApp);
        }

        @Override
        protected void handlePortConflict() {
            // Takes over the port, then starts as a first instance would.
            wrest();
            takeControl();
        }

        @Override
        protected void handleConnection(SingleApp pSingleApp, Socket pSocket) {
            try {
                // Closing the server first frees the port for the preemptor, which rebinds after
                // its one-second pause.
                super.getServer().close();

                Serializable data = pSingleApp.sendToPreemptor();
                ObjectOutputStream oos = new ObjectOutputStream(pSocket.getOutputStream());
                if (data == null) {
                    oos.writeBoolean(false);
                } else {
                    oos.writeBoolean(true);
                    oos.writeObject(data);
                }
                oos.close();
                pSocket.close();

            } catch (IOException ioe) {
                LOG.error("Problem sending to preemptor on [" + getPort() + "].", ioe);
            }
            // Reached after an IOException too, so the owner exits whether or not its data got
            // through.
            pSingleApp.gracefulExitForPreempt();
            System.exit(0);
        }
    }
}
