package com.talvitec.engine;

import app.testgen.ViewBase;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The client of the verification server (see stubs/engine/Server.java for the protocol). It
 * connects on first use; every call may come from any thread and talks to the server one at a
 * time. Jobs given to {@link #submit} run in turn on the engine's own thread.
 */
public class Engine {
    private String serverPath;
    private String serverHost;
    private int serverPort;
    private int mode;
    private volatile EngineStub stub;
    private volatile boolean cancelled;
    private final Object lock = new Object();
    private final LinkedBlockingQueue jobs = new LinkedBlockingQueue();
    private Thread worker;
    /** The system whose model the server holds, compiled from its document at loadedVersion. */
    private TalvitecSystem loaded;
    private String loadedVersion;

    public void setServerPath(String path) {
        serverPath = path;
    }

    public void setServerHost(String host) {
        serverHost = host;
    }

    public void setServerPort(int port) {
        serverPort = port;
    }

    public void setConnectionMode(int mode) {
        this.mode = mode;
    }

    public synchronized void connect() throws EngineException, IOException {
        if (stub == null)
            stub = EngineStub.open(mode, serverPath, serverHost, serverPort);
    }

    /**
     * Closes the connection; the next call connects again.
     */
    public synchronized void disconnect() {
        EngineStub s = stub;
        stub = null;
        loaded = null;
        if (s != null)
            s.close();
    }

    /**
     * Stops the running query: it returns 'E' at once, and so does every further query of the
     * running job.
     */
    public void cancel() {
        cancelled = true;
        disconnect();
    }

    public void submit(ViewBase job) {
        synchronized (jobs) {
            if (worker == null) {
                worker = new Thread(this::work, "Engine");
                worker.setDaemon(true);
                worker.start();
            }
        }
        jobs.add(job);
    }

    private void work() {
        while (true) {
            try {
                ViewBase job = (ViewBase) jobs.take();
                cancelled = false;
                job.run(this);
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                t.printStackTrace();
                reportError(t.toString());
            }
        }
    }

    /**
     * Called when the server cannot be reached or fails; the GUI engine shows it.
     */
    protected void reportError(String message) {
    }

    /**
     * Compiles the document. Returns null, with the problems added, when it has errors; warnings
     * are added too.
     */
    public TalvitecSystem getSystem(Document document, ArrayList problems) {
        synchronized (lock) {
            try {
                return compile(document, problems);
            } catch (EngineException e) {
                problems.add(new Problem("error", e.errorPath, e.getMessage()));
                return null;
            }
        }
    }

    /**
     * Live sequence charts are not translated while Main.LSC is off: adds nothing.
     */
    public void getLscProcess(Document document, ArrayList problems) {
    }

    /**
     * Checks formula on the system's document as it is now. Never returns null; errors give 'E'.
     */
    public QueryVerificationResult query(TalvitecSystem system, String options, String formula, QueryFeedback feedback) {
        synchronized (lock) {
            if (Thread.currentThread() != worker)
                cancelled = false;
            try {
                EngineStub s = load(system);
                s.send("query " + esc(options.replace('\n', ';')) + "\t" + esc(formula));
                ArrayList trace = null;
                StringBuilder text = new StringBuilder();
                while (true) {
                    String[] f = split(read(s));
                    if (f[0].equals("sysinfo")) {
                        long total = Long.parseLong(f[1]);
                        feedback.setProgressAvail(true);
                        feedback.setSystemInfo(total, total, 0);
                    } else if (f[0].equals("progress")) {
                        String[] v = f[1].split(" ");
                        long used = Long.parseLong(v[1]);
                        feedback.setProgress(Integer.parseInt(v[0]), used, used, 0, 0, 0, 0, Long.parseLong(v[2]), 0, Long.parseLong(v[3]));
                    } else if (f[0].equals("trace")) {
                        int n = Integer.parseInt(f[1]);
                        feedback.setLength(n);
                        trace = new ArrayList();
                        SystemState previous = null;
                        for (int i = 0; i < n; i++) {
                            String[] step = split(read(s));
                            SystemState target = state(system, step[2]);
                            trace.add(new SymbolicTransition(previous, edges(system, step[1]), target));
                            previous = target;
                            feedback.setCurrent(i + 1);
                        }
                    } else if (f[0].equals("feedback")) {
                        text.append(f[1]).append('\n');
                    } else if (f[0].equals("result")) {
                        char c = f[1].charAt(0);
                        QueryVerificationResult result = new QueryVerificationResult(c, c == 'E' ? new EngineException(f[2], f[3]) : null);
                        feedback.setTrace(c, text.toString(), trace, 0, result);
                        return result;
                    } else
                        throw new EngineException(f.length > 1 ? f[1] : f[0]);
                }
            } catch (IOException e) {
                return new QueryVerificationResult('E', failed(e));
            } catch (EngineException e) {
                return new QueryVerificationResult('E', e);
            }
        }
    }

    public SystemState getInitialState(TalvitecSystem system) {
        return state(system, ask(system, "init")[1]);
    }

    /**
     * The SymbolicTransitions possible in state, their targets computed; one without edges is a
     * delay of one time unit.
     */
    public ArrayList getTransitions(SystemState state) {
        TalvitecSystem system = state.getSystem();
        String[][] lines = askList(system, "next " + format(state));
        ArrayList r = new ArrayList();
        for (int i = 0; i < lines.length; i++)
            r.add(new SymbolicTransition(state, edges(system, lines[i][1]), state(system, lines[i][2])));
        return r;
    }

    /**
     * The edge steps possible from state after some delay, with the interval of those delays.
     */
    public ConcreteTransition[] getConcreteTransitions(SystemState state) {
        TalvitecSystem system = state.getSystem();
        String[][] lines = askList(system, "concrete " + format(state));
        ConcreteTransition[] r = new ConcreteTransition[lines.length];
        for (int i = 0; i < lines.length; i++)
            r[i] = new ConcreteTransition(state, edges(system, lines[i][1]), limit(lines[i][2]), limit(lines[i][3]));
        return r;
    }

    /**
     * The state after delay time units; EngineException if an invariant forbids it.
     */
    public SystemState delay(SystemState state, BigDecimal delay) {
        return state(state.getSystem(), ask(state.getSystem(), "delay " + format(state) + "\t" + delay.toPlainString())[1]);
    }

    /**
     * The state after delay time units and then the transition; EngineException if it is not
     * possible then.
     */
    public SystemState fire(ConcreteTransition transition, BigDecimal delay) {
        SystemState s = transition.getSource();
        return state(s.getSystem(), ask(s.getSystem(), "fire " + format(s) + "\t" + format(transition.getEdges()) + "\t" + delay.toPlainString())[1]);
    }

    private String[] ask(TalvitecSystem system, String command) {
        synchronized (lock) {
            try {
                EngineStub s = load(system);
                s.send(command);
                String[] f = split(read(s));
                if (f[0].equals("error"))
                    throw new EngineException(f[1]);
                return f;
            } catch (IOException e) {
                throw failed(e);
            }
        }
    }

    private String[][] askList(TalvitecSystem system, String command) {
        synchronized (lock) {
            ArrayList r = new ArrayList();
            String[] f = ask(system, command);
            try {
                for (; f[0].equals("trans"); f = split(read(stub)))
                    r.add(f);
            } catch (IOException e) {
                throw failed(e);
            }
            return (String[][]) r.toArray(new String[r.size()][]);
        }
    }

    private String read(EngineStub s) throws IOException {
        if (s == null || s != stub)
            throw new IOException("Disconnected");
        return s.read();
    }

    private EngineException failed(IOException e) {
        disconnect();
        if (cancelled)
            return new EngineException("Cancelled");
        reportError(e.getMessage());
        return new EngineException(e.getMessage(), "engine");
    }

    /** Makes the server hold the model of system's document as it is now. */
    private EngineStub load(TalvitecSystem system) throws IOException {
        if (cancelled)
            throw new EngineException("Cancelled");
        connect();
        Document d = system.getDocument();
        if (loaded != system || !d.getVersion().equals(loadedVersion)) {
            ArrayList problems = new ArrayList();
            if (compile(d, problems) == null)
                for (int i = 0;; i++)
                    if (((Problem) problems.get(i)).getType().equals("error"))
                        throw new EngineException(((Problem) problems.get(i)).getMessage(), ((Problem) problems.get(i)).getPath());
            loaded = system;
        }
        return stub;
    }

    private TalvitecSystem compile(Document document, ArrayList problems) {
        try {
            loaded = null;
            connect();
            EngineStub s = stub;
            ArrayList templates = children(document, Template.class);
            StringBuilder b = new StringBuilder("model\n");
            line(b, "global", text(document, "declaration"));
            for (int k = 0; k < templates.size(); k++) {
                Template t = (Template) templates.get(k);
                line(b, "template", text(t, "name"), text(t, "declaration"));
                ArrayList locations = children(t, Location.class);
                for (int i = 0; i < locations.size(); i++) {
                    Element l = (Element) locations.get(i);
                    line(b, "location", text(l, "name"), text(l, "invariant"), t.getPropertyValue("init") == l ? "1" : "0");
                }
                ArrayList edges = children(t, Edge.class);
                for (int i = 0; i < edges.size(); i++) {
                    Edge e = (Edge) edges.get(i);
                    line(b, "edge", "" + locations.indexOf(e.getSource()), "" + locations.indexOf(e.getTarget()), text(e, "select"),
                            text(e, "guard"), text(e, "synchronisation"), text(e, "assignment"));
                }
            }
            line(b, "system", text(document, "system"));
            s.send(b.append("end").toString());
            String[] f;
            for (f = split(read(s)); f[0].equals("problem"); f = split(read(s)))
                problems.add(new Problem(f[1], f[2], f[3]));
            if (f[0].equals("failed"))
                return null;
            if (!f[0].equals("ok"))
                throw new EngineException(f.length > 1 ? f[1] : f[0], "engine");
            ArrayList processes = new ArrayList(), variables = new ArrayList(), clocks = new ArrayList();
            for (f = split(read(s)); !f[0].equals("end"); f = split(read(s))) {
                if (f[0].equals("var"))
                    variables.add(f[1]);
                else if (f[0].equals("clock"))
                    clocks.add(f[1]);
                else {
                    Template t = (Template) templates.get(Integer.parseInt(f[2]));
                    Process p = new Process(f[1], processes.size(), t);
                    ArrayList locations = children(t, Location.class);
                    for (int i = 0; i < locations.size(); i++) {
                        String name = text((Element) locations.get(i), "name").trim();
                        p.getLocations().add(new SystemLocation(p, i, name.isEmpty() ? "" + i : name, (Location) locations.get(i)));
                    }
                    ArrayList edges = children(t, Edge.class);
                    for (int i = 0; i < edges.size(); i++)
                        p.getEdges().add(new SystemEdge(p, i, (Edge) edges.get(i)));
                    processes.add(p);
                }
            }
            TalvitecSystem system = new TalvitecSystem(document, processes, variables, clocks);
            loaded = system;
            loadedVersion = document.getVersion();
            return system;
        } catch (IOException e) {
            throw failed(e);
        }
    }

    private static ArrayList children(Node parent, Class kind) {
        ArrayList r = new ArrayList();
        for (Node n = parent.getFirst(); n != null; n = n.getNext())
            if (kind.isInstance(n))
                r.add(n);
        return r;
    }

    private static String text(Element e, String name) {
        Object v = e.getPropertyValue(name);
        return v == null ? "" : v.toString();
    }

    private static void line(StringBuilder b, String kind, String... fields) {
        b.append(kind);
        for (int i = 0; i < fields.length; i++)
            b.append('\t').append(esc(fields[i]));
        b.append('\n');
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "").replace("\n", "\\n");
    }

    /** Splits a line into its tab-separated fields, unescaped; the first word is a field too. */
    private static String[] split(String line) {
        int space = line.indexOf(' '), tab = line.indexOf('\t');
        if (space > 0 && (tab < 0 || space < tab))
            line = line.substring(0, space) + '\t' + line.substring(space + 1);
        String[] f = line.split("\t", -1);
        for (int i = 0; i < f.length; i++)
            f[i] = f[i].replace("\\\\", "\u0000").replace("\\t", "\t").replace("\\n", "\n").replace('\u0000', '\\');
        return f;
    }

    private static String format(SystemState s) {
        StringBuilder b = new StringBuilder();
        SystemLocation[] l = s.getLocations();
        for (int i = 0; i < l.length; i++)
            b.append(i > 0 ? " " : "").append(l[i].getIndex());
        b.append('|');
        for (int i = 0; i < s.getVariables().length; i++)
            b.append(i > 0 ? " " : "").append(s.getVariables()[i]);
        b.append('|');
        for (int i = 0; i < s.getClocks().length; i++)
            b.append(i > 0 ? " " : "").append(s.getClocks()[i].toPlainString());
        return b.toString();
    }

    private static String format(SystemEdgeSelect[] edges) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < edges.length; i++) {
            SystemEdge e = edges[i].getSystemEdge();
            b.append(i > 0 ? "," : "").append(e.getProcess().getIndex()).append(':').append(e.getIndex());
        }
        return b.toString();
    }

    private static SystemState state(TalvitecSystem system, String text) {
        String[] part = (text + " ").split("\\|");
        String[] l = words(part[0]), v = words(part[1]), c = words(part[2]);
        SystemLocation[] locations = new SystemLocation[l.length];
        for (int i = 0; i < l.length; i++)
            locations[i] = (SystemLocation) system.getProcess(i).getLocations().get(Integer.parseInt(l[i]));
        int[] variables = new int[v.length];
        for (int i = 0; i < v.length; i++)
            variables[i] = Integer.parseInt(v[i]);
        BigDecimal[] clocks = new BigDecimal[c.length];
        for (int i = 0; i < c.length; i++)
            clocks[i] = new BigDecimal(c[i]);
        return new SystemState(system, locations, variables, clocks);
    }

    private static String[] words(String s) {
        return s.trim().isEmpty() ? new String[0] : s.trim().split(" ");
    }

    private static SystemEdgeSelect[] edges(TalvitecSystem system, String text) {
        if (text.equals("-"))
            return null;
        String[] p = text.split(",");
        SystemEdgeSelect[] r = new SystemEdgeSelect[p.length];
        for (int i = 0; i < p.length; i++) {
            String[] pe = p[i].split(":");
            r[i] = new SystemEdgeSelect((SystemEdge) system.getProcess(Integer.parseInt(pe[0])).getEdges().get(Integer.parseInt(pe[1])));
        }
        return r;
    }

    private static Limit limit(String text) {
        if (text.equals("inf"))
            return Limit.UNBOUNDED;
        boolean strict = text.startsWith("(");
        return new Limit(new BigDecimal(strict ? text.substring(1) : text), strict);
    }
}
