/*
 * Stand-in for the verification server. It is a small, unoptimised checker of timed automata in
 * discrete time, written only so that the program has an engine to talk to.
 *
 * Start: "server" serves one session over stdin/stdout. "server -p PORT [-h HOST]" listens on
 * HOST (default the loopback address) and serves every TCP connection as its own session; port 0
 * picks a free port. In that mode the first line on stdout is "port N".
 *
 * Language. Global and template declarations: "int x;", "int[0,5] x = 1, y;", "bool b = true;",
 * "clock x;", "chan c;", "const int N = 3;", and (global only) "after_update { x++, y = 0 }",
 * whose assignments run after those of every edge step. Expressions: integers, true, false,
 * names, + - * / %, < <= > >= == !=, && || ! and "and or not imply", parentheses. Templates have no
 * parameters. The system declaration: "P = T();" instances and "system A, B;" where each name
 * is a template or an instance. Locations have a name and an invariant; one is initial. Edges
 * have a guard, a synchronisation "c!" or "c?" (one sender with one receiver of another
 * process), and comma-separated assignments "=", "+=", "-=", "++", "--".
 * Semantics: an edge step takes one enabled edge (or a synchronising pair) and is possible only if
 * the target state meets all invariants. A delay step adds 1 to every clock while all invariants
 * still hold. In queries a clock above the largest constant any clock is compared with counts as
 * that constant + 1, so the state space is finite.
 * Problems: "Unknown identifier: NAME" and others, of type "error" or "warning", with where.
 * Queries: "E<> p", "A[] p", "E[] p", "A<> p" and "p --> q", where p may use "deadlock" and
 * "P.loc" (process P is in location loc) or "P.x" (a local variable). Options: "order N" (0
 * breadth-first, 1 depth-first, 2 random depth-first) and "trace N" (0 no trace). A trace is
 * given for E<> and E[] when they hold and for A[], A<> and --> when they do not.
 * "simulate N {e1, e2}" makes one run of at most N steps from the initial state, each step taken
 * at random among those "next" lists, stopping early in a deadlock. It answers with feedback
 * records, each ending in a backslash: "P 'TITLE' 'X-LABEL' 'Y-LABEL'" (the query, "step",
 * "value"), then per expression "D 'EXPRESSION' STYLE COLOUR COUNT X Y ..." (style "l" a line,
 * colour 0xRRGGBB) with its value at each step from step 0; then "result T".
 *
 * Protocol: UTF-8 lines, fields separated by tabs; in text fields a backslash is written "\\", a
 * tab "\t" and a line break "\n". A state S is "L|V|C": the location index of each process, the
 * value of each variable and of each clock, each list space-separated (clocks as decimals). An
 * edge list E is "-" (none: a delay) or "p:e,p:e" (process index : edge index in its template).
 * Commands and answers:
 *   model, then records, then end -> "problem TYPE WHERE MESSAGE" lines, then "failed", or "ok"
 *       followed by "process NAME TEMPLATE-INDEX", "var NAME" and "clock NAME" lines and "end".
 *       Records: "global DECL", "template NAME DECL", "location NAME INVARIANT INIT(1/0)" and
 *       "edge SOURCE TARGET SELECT GUARD SYNC ASSIGN" (location indices in the template), "system TEXT".
 *   init -> "state S"
 *   next S -> "trans E S'" lines (edge steps and, when time may pass, a delay "-"), then "end"
 *   concrete S -> "trans E START END" lines, then "end": the delays from now during which the
 *       step is possible; a bound is a decimal, "(" in front when it is strict; END may be "inf"
 *   delay S D -> "state S'"          fire S E D -> "state S'" (after delay D, then the step E)
 *   query OPTIONS FORMULA (options "name value" separated by ';') -> "sysinfo KIB", any number
 *       of "progress WAITING USED-KIB CPU-MS WALL-MS", then optionally "trace N" and N lines
 *       "step E S" (the first step, "-", leads to the initial state; delays are folded into the
 *       following edge step), then any number of "feedback TEXT" lines (one record each, the
 *       client joins them with line breaks), then "result C" (T holds, F does not) or
 *       "result E MESSAGE WHERE".
 *   quit
 * Any command may instead be answered "error MESSAGE".
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;

@SuppressWarnings("unchecked")
public class Server {
    public static void main(String[] args) throws IOException {
        int port = -1;
        String host = null;
        for (int i = 0; i + 1 < args.length; i += 2)
            if (args[i].equals("-p"))
                port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("-h"))
                host = args[i + 1];
        if (port < 0) {
            new Server().serve(System.in, System.out);
            return;
        }
        ServerSocket ss = new ServerSocket(port, 50, host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host));
        System.out.println("port " + ss.getLocalPort());
        System.out.flush();
        while (true) {
            Socket s = ss.accept();
            new Thread(() -> {
                try (Socket c = s) {
                    new Server().serve(c.getInputStream(), c.getOutputStream());
                } catch (IOException e) {
                }
            }).start();
        }
    }

    static class Bad extends RuntimeException {
        Bad(String m) {
            super(m);
        }
    }

    /** Expression node: op 'n' number, 'v' variable, 'c' clock, 'l' location, 'd' deadlock, '~' minus, '!' not, or a binary operator. */
    static class Ex {
        char op;
        Ex a, b;
        double v;
        int i, j;

        Ex(char op, Ex a, Ex b) {
            this.op = op;
            this.a = a;
            this.b = b;
        }
    }

    static class Asg {
        boolean clock;
        int i;
        char op;
        Ex e;
    }

    static class Edge {
        int src, dst, chan = -1;
        boolean send;
        Ex guard;
        List<Asg> asg = new ArrayList<>();
    }

    static class St {
        int[] loc, v;
        double[] c;

        St copy() {
            St t = new St();
            t.loc = loc.clone();
            t.v = v.clone();
            t.c = c.clone();
            return t;
        }

        public boolean equals(Object o) {
            St t = (St) o;
            return Arrays.equals(loc, t.loc) && Arrays.equals(v, t.v) && Arrays.equals(c, t.c);
        }

        public int hashCode() {
            return Arrays.hashCode(loc) * 31 + Arrays.hashCode(v) * 17 + Arrays.hashCode(c);
        }
    }

    static class Node {
        St s;
        Node parent;
        int[][] edges;

        Node(St s, Node parent, int[][] edges) {
            this.s = s;
            this.parent = parent;
            this.edges = edges;
        }
    }

    PrintWriter out;
    boolean loaded, capping;
    LinkedHashSet<String> problems;
    List<String> pnames, vars, clocks, chans;
    List<Integer> ptempl, lo, hi, init;
    List<List<String>> locNames;
    List<Ex[]> inv;
    List<List<Edge>> edges;
    List<Asg> after;
    Map<String, Object[]> globals;
    int[] initLoc;
    int maxConst;
    long lastTick, started;

    void serve(InputStream in, OutputStream os) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        out = new PrintWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
        String line;
        while ((line = r.readLine()) != null && !line.equals("quit")) {
            String[] f = split(line);
            try {
                if (f[0].equals("model")) {
                    List<String[]> recs = new ArrayList<>();
                    while ((line = r.readLine()) != null && !line.equals("end"))
                        recs.add(split(line));
                    model(recs);
                } else if (!loaded)
                    throw new Bad("No model loaded");
                else if (f[0].equals("init"))
                    out.println("state " + fmt(initial()));
                else if (f[0].equals("next")) {
                    St s = parse(f[1]);
                    for (int[][] es : cands(s)) {
                        St t = take(s, es);
                        if (t != null)
                            out.println("trans " + fmt(es) + "\t" + fmt(t));
                    }
                    St t = delay(s, 1);
                    if (t != null)
                        out.println("trans -\t" + fmt(t));
                    out.println("end");
                } else if (f[0].equals("concrete")) {
                    concrete(parse(f[1]));
                } else if (f[0].equals("delay")) {
                    St t = delay(parse(f[1]), Double.parseDouble(f[2]));
                    if (t == null)
                        throw new Bad("Invariant violated");
                    out.println("state " + fmt(t));
                } else if (f[0].equals("fire")) {
                    St t = delay(parse(f[1]), Double.parseDouble(f[3]));
                    if (t == null || (t = take(t, parseEdges(f[2]))) == null)
                        throw new Bad("Transition not enabled after delay " + f[3]);
                    out.println("state " + fmt(t));
                } else if (f[0].equals("query")) {
                    query(f[1], f[2]);
                } else
                    throw new Bad("Unknown command: " + f[0]);
            } catch (RuntimeException e) {
                String m = esc(String.valueOf(e.getMessage()));
                out.println(f[0].equals("query") ? "result E\t" + m + "\tquery" : "error " + m);
            }
            out.flush();
            if (out.checkError())
                return;
        }
    }

    // ---- text fields

    static String[] split(String line) {
        String[] f = line.split("\t", -1);
        for (int i = 0; i < f.length; i++) {
            StringBuilder b = new StringBuilder();
            for (int k = 0; k < f[i].length(); k++) {
                char ch = f[i].charAt(k);
                if (ch == '\\' && k + 1 < f[i].length()) {
                    ch = f[i].charAt(++k);
                    ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch;
                }
                b.append(ch);
            }
            f[i] = b.toString();
        }
        if (f[0].indexOf(' ') > 0) {
            String[] g = new String[f.length + 1];
            g[0] = f[0].substring(0, f[0].indexOf(' '));
            g[1] = f[0].substring(g[0].length() + 1);
            System.arraycopy(f, 1, g, 2, f.length - 1);
            return g;
        }
        return f;
    }

    static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
    }

    String fmt(St s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.loc.length; i++)
            b.append(i > 0 ? " " : "").append(s.loc[i]);
        b.append('|');
        for (int i = 0; i < s.v.length; i++)
            b.append(i > 0 ? " " : "").append(s.v[i]);
        b.append('|');
        for (int i = 0; i < s.c.length; i++)
            b.append(i > 0 ? " " : "").append(dec(s.c[i]));
        return b.toString();
    }

    static String dec(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    static String fmt(int[][] es) {
        if (es == null)
            return "-";
        StringBuilder b = new StringBuilder();
        for (int[] e : es)
            b.append(b.length() > 0 ? "," : "").append(e[0]).append(':').append(e[1]);
        return b.toString();
    }

    St initial() {
        St s = new St();
        s.loc = initLoc.clone();
        s.v = new int[vars.size()];
        for (int i = 0; i < s.v.length; i++)
            s.v[i] = init.get(i);
        s.c = new double[clocks.size()];
        return s;
    }

    St parse(String text) {
        String[] p = (text + " ").split("\\|");
        St s = new St();
        s.loc = ints(p[0]);
        s.v = ints(p[1]);
        String[] c = p[2].trim().isEmpty() ? new String[0] : p[2].trim().split(" ");
        s.c = new double[c.length];
        for (int i = 0; i < c.length; i++)
            s.c[i] = Double.parseDouble(c[i]);
        if (s.loc.length != pnames.size() || s.v.length != vars.size() || s.c.length != clocks.size())
            throw new Bad("Bad state: " + text);
        return s;
    }

    static int[] ints(String text) {
        String[] p = text.trim().isEmpty() ? new String[0] : text.trim().split(" ");
        int[] r = new int[p.length];
        for (int i = 0; i < p.length; i++)
            r[i] = Integer.parseInt(p[i]);
        return r;
    }

    int[][] parseEdges(String text) {
        String[] p = text.split(",");
        int[][] es = new int[p.length][];
        for (int i = 0; i < p.length; i++) {
            String[] pe = p[i].split(":");
            es[i] = new int[] { Integer.parseInt(pe[0]), Integer.parseInt(pe[1]) };
            if (es[i][0] >= edges.size() || es[i][1] >= edges.get(es[i][0]).size())
                throw new Bad("No such edge: " + p[i]);
        }
        return es;
    }

    // ---- compiling a model

    void model(List<String[]> recs) {
        loaded = false;
        problems = new LinkedHashSet<>();
        pnames = new ArrayList<>();
        vars = new ArrayList<>();
        clocks = new ArrayList<>();
        chans = new ArrayList<>();
        ptempl = new ArrayList<>();
        lo = new ArrayList<>();
        hi = new ArrayList<>();
        init = new ArrayList<>();
        locNames = new ArrayList<>();
        inv = new ArrayList<>();
        edges = new ArrayList<>();
        after = new ArrayList<>();
        globals = new HashMap<>();
        maxConst = 0;
        List<String> tnames = new ArrayList<>();
        List<List<String[]>> tparts = new ArrayList<>();
        String sys = "";
        for (String[] r : recs) {
            if (r[0].equals("global"))
                new Parser(r[1], "declarations", globals, "").decls(true);
            else if (r[0].equals("template")) {
                tnames.add(r[1]);
                tparts.add(new ArrayList<>());
                tparts.get(tparts.size() - 1).add(r);
            } else if (r[0].equals("system"))
                sys = r[1];
            else
                tparts.get(tparts.size() - 1).add(r);
        }
        Parser p = new Parser(sys, "system", globals, "");
        Map<String, String> inst = new LinkedHashMap<>();
        try {
            boolean system = false;
            while (!p.at(null)) {
                String name = p.ident();
                if (name.equals("system")) {
                    do {
                        name = p.ident();
                        String t = inst.containsKey(name) ? inst.get(name) : name;
                        if (!tnames.contains(t))
                            p.problem("error", "Unknown identifier: " + name);
                        else if (pnames.contains(name))
                            p.problem("error", "Process listed twice: " + name);
                        else {
                            pnames.add(name);
                            ptempl.add(tnames.indexOf(t));
                        }
                    } while (p.accept(","));
                    p.expect(";");
                    system = true;
                } else {
                    p.expect("=");
                    String t = p.ident();
                    p.expect("(");
                    p.expect(")");
                    p.expect(";");
                    if (!tnames.contains(t))
                        p.problem("error", "Unknown identifier: " + t);
                    inst.put(name, t);
                }
            }
            if (!system)
                p.problem("error", "Missing system declaration");
        } catch (Bad e) {
            p.problem("error", e.getMessage());
        }
        int nv = vars.size(), nc = clocks.size();
        for (int i = 0; i < tnames.size(); i++)
            if (!ptempl.contains(i))
                process(tnames.get(i), tparts.get(i));
        for (List<?> l : Arrays.asList(vars, lo, hi, init))
            l.subList(nv, l.size()).clear();
        clocks.subList(nc, clocks.size()).clear();
        locNames.clear();
        inv.clear();
        edges.clear();
        initLoc = new int[pnames.size()];
        for (int i = 0; i < pnames.size(); i++)
            initLoc[i] = process(pnames.get(i), tparts.get(ptempl.get(i)));
        boolean failed = false;
        for (String s : problems) {
            out.println(s);
            failed |= s.startsWith("problem\terror");
        }
        if (failed) {
            out.println("failed");
            return;
        }
        out.println("ok");
        for (int i = 0; i < pnames.size(); i++)
            out.println("process " + esc(pnames.get(i)) + "\t" + ptempl.get(i));
        for (String v : vars)
            out.println("var " + esc(v));
        for (String c : clocks)
            out.println("clock " + esc(c));
        out.println("end");
        loaded = true;
    }

    /** Compiles one process of a template; returns its initial location. */
    int process(String name, List<String[]> parts) {
        String tw = "template " + parts.get(0)[1];
        Map<String, Object[]> scope = new HashMap<>(globals);
        new Parser(parts.get(0)[2], tw + ", declarations", scope, name + ".").decls(false);
        List<String> names = new ArrayList<>();
        List<Ex> invs = new ArrayList<>();
        List<Edge> es = new ArrayList<>();
        int initial = -1;
        for (String[] r : parts) {
            if (r[0].equals("location")) {
                String n = r[1].isEmpty() ? "" + names.size() : r[1], lw = tw + ", location " + n;
                if (!r[1].isEmpty() && names.contains(n))
                    new Parser("", lw, scope, "").problem("error", "Duplicate location name: " + n);
                names.add(n);
                invs.add(new Parser(r[2], lw + ", invariant", scope, "").cond());
                if (r[3].equals("1"))
                    initial = names.size() - 1;
            } else if (r[0].equals("edge")) {
                Edge e = new Edge();
                String ew = tw + ", edge " + (es.size() + 1);
                e.src = Integer.parseInt(r[1]);
                e.dst = Integer.parseInt(r[2]);
                if (e.src < 0 || e.dst < 0)
                    new Parser("", ew, scope, "").problem("error", "An edge must join two locations");
                if (!r[3].trim().isEmpty())
                    new Parser("", ew + ", select", scope, "").problem("error", "Select is not supported");
                e.guard = new Parser(r[4], ew + ", guard", scope, "").cond();
                new Parser(r[5], ew + ", synchronisation", scope, "").sync(e);
                new Parser(r[6], ew + ", assignment", scope, "").assignments(e.asg, null);
                es.add(e);
            }
        }
        if (initial < 0)
            new Parser("", tw, scope, "").problem("error", "No initial location");
        locNames.add(names);
        inv.add(invs.toArray(new Ex[0]));
        edges.add(es);
        return Math.max(initial, 0);
    }

    static final String OPS = "--> ++ -- += -= <= >= == != && ||";

    /** Parses one text field; symbols are {kind, index or value} with kind i(nt), b(ool), c(lock), h (chan), k (const). */
    class Parser {
        List<String> toks = new ArrayList<>();
        List<Integer> lines = new ArrayList<>();
        int pos;
        String where, prefix, text;
        Map<String, Object[]> scope;
        boolean query;

        Parser(String text, String where, Map<String, Object[]> scope, String prefix) {
            this.text = text;
            this.where = where;
            this.scope = scope;
            this.prefix = prefix;
            int line = 1;
            for (int i = 0; i < text.length();) {
                char ch = text.charAt(i);
                if (ch == '\n')
                    line++;
                if (Character.isWhitespace(ch))
                    i++;
                else if (text.startsWith("//", i))
                    i = text.indexOf('\n', i) < 0 ? text.length() : text.indexOf('\n', i);
                else if (text.startsWith("/*", i)) {
                    int end = text.indexOf("*/", i + 2);
                    end = end < 0 ? text.length() : end + 2;
                    for (int k = i; k < end; k++)
                        line += text.charAt(k) == '\n' ? 1 : 0;
                    i = end;
                } else {
                    int j = i + 1;
                    if (Character.isLetterOrDigit(ch) || ch == '_')
                        while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'))
                            j++;
                    else
                        for (String op : OPS.split(" "))
                            if (text.startsWith(op, i)) {
                                j = i + op.length();
                                break;
                            }
                    String t = text.substring(i, j);
                    toks.add(t.equals("and") ? "&&" : t.equals("or") ? "||" : t.equals("not") ? "!" : t);
                    lines.add(line);
                    i = j;
                }
            }
        }

        void problem(String type, String msg) {
            String w = where;
            if (text.indexOf('\n') >= 0 && !lines.isEmpty())
                w += ", line " + lines.get(Math.min(pos, lines.size() - 1));
            problems.add("problem\t" + type + "\t" + esc(w) + "\t" + esc(msg));
        }

        boolean at(String t) {
            return t == null ? pos >= toks.size() : pos < toks.size() && toks.get(pos).equals(t);
        }

        boolean accept(String t) {
            if (!at(t))
                return false;
            pos++;
            return true;
        }

        void expect(String t) {
            if (!accept(t))
                throw new Bad(pos < toks.size() ? "Syntax error: unexpected '" + toks.get(pos) + "', expected '" + t + "'" : "Syntax error: '" + t + "' expected at the end");
        }

        String ident() {
            if (pos >= toks.size() || !(Character.isLetter(toks.get(pos).charAt(0)) || toks.get(pos).charAt(0) == '_'))
                throw new Bad(pos < toks.size() ? "Syntax error: unexpected '" + toks.get(pos) + "'" : "Syntax error: a name is missing");
            return toks.get(pos++);
        }

        void decls(boolean global) {
            try {
                while (!at(null)) {
                    if (global && accept("after_update")) {
                        expect("{");
                        assignments(after, "}");
                        expect("}");
                        accept(";");
                        continue;
                    }
                    boolean konst = accept("const");
                    String type = ident();
                    if (!type.equals("int") && !type.equals("bool") && !(!konst && (type.equals("clock") || type.equals("chan"))))
                        throw new Bad("Syntax error: unexpected '" + type + "'");
                    int l = type.equals("bool") ? 0 : -32768, h = type.equals("bool") ? 1 : 32767;
                    if (type.equals("int") && accept("[")) {
                        l = (int) constant(expr());
                        expect(",");
                        h = (int) constant(expr());
                        expect("]");
                    }
                    do {
                        String name = ident();
                        Ex e = accept("=") ? expr() : null;
                        if (scope.containsKey(name) && (global || scope.get(name) != globals.get(name)))
                            problem("error", "Duplicate declaration: " + name);
                        Object[] sym;
                        if (konst)
                            sym = new Object[] { 'k', e == null ? 0 : (int) constant(e) };
                        else if (type.equals("clock")) {
                            sym = new Object[] { 'c', clocks.size() };
                            clocks.add(prefix + name);
                        } else if (type.equals("chan")) {
                            sym = new Object[] { 'h', chans.size() };
                            chans.add(prefix + name);
                        } else {
                            int v = e == null ? 0 : (int) constant(e);
                            if (v < l || v > h)
                                problem("warning", "Initial value out of range: " + name);
                            sym = new Object[] { type.charAt(0), vars.size() };
                            vars.add(prefix + name);
                            lo.add(l);
                            hi.add(h);
                            init.add(v);
                        }
                        scope.put(name, sym);
                    } while (accept(","));
                    expect(";");
                }
            } catch (Bad e) {
                problem("error", e.getMessage());
            }
        }

        double constant(Ex e) {
            if (!konst(e))
                throw new Bad("Not a constant expression");
            return ev(e, null);
        }

        boolean konst(Ex e) {
            return e == null || e.op == 'n' || "vcld".indexOf(e.op) < 0 && konst(e.a) && konst(e.b);
        }

        boolean clocked(Ex e) {
            return e != null && (e.op == 'c' || clocked(e.a) || clocked(e.b));
        }

        /** A whole field holding a condition; null when empty. */
        Ex cond() {
            try {
                if (at(null))
                    return null;
                Ex e = expr();
                if (!at(null))
                    throw new Bad("Syntax error: unexpected '" + toks.get(pos) + "'");
                return e;
            } catch (Bad e) {
                problem("error", e.getMessage());
                return null;
            }
        }

        void sync(Edge e) {
            try {
                if (at(null))
                    return;
                String name = ident();
                Object[] sym = scope.get(name);
                if (sym == null)
                    problem("error", "Unknown identifier: " + name);
                else if ((Character) sym[0] != 'h')
                    problem("error", "Not a channel: " + name);
                else
                    e.chan = (Integer) sym[1];
                e.send = accept("!");
                if (!e.send)
                    expect("?");
                if (!at(null))
                    throw new Bad("Syntax error: unexpected '" + toks.get(pos) + "'");
            } catch (Bad x) {
                problem("error", x.getMessage());
            }
        }

        /** Comma-separated assignments up to end (null: the end of the text). */
        void assignments(List<Asg> list, String end) {
            try {
                while (!at(end)) {
                    String name = ident();
                    Asg a = new Asg();
                    a.op = accept("=") ? '=' : accept("+=") ? '+' : accept("-=") ? '-' : accept("++") ? 'i' : accept("--") ? 'd' : 0;
                    if (a.op == 0)
                        throw new Bad("Syntax error: an assignment is expected after " + name);
                    a.e = a.op == 'i' || a.op == 'd' ? null : expr();
                    Object[] sym = scope.get(name);
                    if (sym == null)
                        problem("error", "Unknown identifier: " + name);
                    else if ("ibc".indexOf((Character) sym[0]) < 0)
                        problem("error", "Not assignable: " + name);
                    else {
                        a.clock = (Character) sym[0] == 'c';
                        a.i = (Integer) sym[1];
                        if (a.clock && (a.op != '=' || clocked(a.e)))
                            problem("error", "A clock can only be set to an integer: " + name);
                        list.add(a);
                    }
                    if (!accept(","))
                        break;
                }
                if (!at(end))
                    throw new Bad("Syntax error: unexpected '" + toks.get(pos) + "'");
            } catch (Bad e) {
                problem("error", e.getMessage());
            }
        }

        static final String LEVELS = "imply || && ==,!=,<,<=,>,>= +,- *,/,%";

        Ex expr() {
            return binary(0);
        }

        Ex binary(int level) {
            String[] levels = LEVELS.split(" ");
            if (level == levels.length)
                return unary();
            Ex e = binary(level + 1);
            while (pos < toks.size() && Arrays.asList(levels[level].split(",")).contains(toks.get(pos))) {
                String op = toks.get(pos++);
                Ex r = binary(level + 1);
                char c = op.equals("imply") ? 'i' : op.equals("<=") ? 'L' : op.equals(">=") ? 'G' : op.equals("==") ? '=' : op.equals("!=") ? 'N' : op.charAt(0);
                if (level == 3 && (clocked(e) || clocked(r))) {
                    Ex k = clocked(e) ? r : e;
                    if (konst(k))
                        maxConst = Math.max(maxConst, (int) Math.abs(ev(k, null)));
                }
                e = new Ex(c, e, r);
            }
            return e;
        }

        Ex unary() {
            if (accept("-"))
                return new Ex('~', unary(), null);
            if (accept("!"))
                return new Ex('!', unary(), null);
            if (accept("(")) {
                Ex e = expr();
                expect(")");
                return e;
            }
            String t = nameOrNumber();
            Ex e = new Ex('n', null, null);
            if (Character.isDigit(t.charAt(0))) {
                if (!t.matches("\\d{1,9}"))
                    throw new Bad("Not a number: " + t);
                e.v = Integer.parseInt(t);
                return e;
            }
            if (t.equals("true") || t.equals("false")) {
                e.v = t.equals("true") ? 1 : 0;
                return e;
            }
            if (query && t.equals("deadlock"))
                return new Ex('d', null, null);
            if (query && pnames.contains(t) && accept(".")) {
                int p = pnames.indexOf(t);
                String n = ident();
                if (locNames.get(p).contains(n)) {
                    e.op = 'l';
                    e.i = p;
                    e.j = locNames.get(p).indexOf(n);
                    return e;
                }
                t = t + "." + n;
                int i = vars.indexOf(t);
                int c = clocks.indexOf(t);
                if (i >= 0 || c >= 0) {
                    e.op = i >= 0 ? 'v' : 'c';
                    e.i = Math.max(i, c);
                    return e;
                }
            }
            Object[] sym = scope.get(t);
            if (sym == null || (Character) sym[0] == 'h') {
                problem("error", sym == null ? "Unknown identifier: " + t : "A channel is not a value: " + t);
                return e;
            }
            char k = (Character) sym[0];
            e.op = k == 'k' ? 'n' : k == 'c' ? 'c' : 'v';
            e.v = (Integer) sym[1];
            e.i = (Integer) sym[1];
            return e;
        }

        String nameOrNumber() {
            if (pos >= toks.size() || !(Character.isLetterOrDigit(toks.get(pos).charAt(0)) || toks.get(pos).charAt(0) == '_'))
                throw new Bad(pos < toks.size() ? "Syntax error: unexpected '" + toks.get(pos) + "'" : "Syntax error: the expression is incomplete");
            return toks.get(pos++);
        }
    }

    // ---- semantics

    double ev(Ex e, St s) {
        switch (e.op) {
        case 'n': return e.v;
        case 'v': return s.v[e.i];
        case 'c': return s.c[e.i];
        case 'l': return s.loc[e.i] == e.j ? 1 : 0;
        case 'd': return deadlock(s) ? 1 : 0;
        case '~': return -ev(e.a, s);
        case '!': return ev(e.a, s) == 0 ? 1 : 0;
        case '&': return ev(e.a, s) != 0 && ev(e.b, s) != 0 ? 1 : 0;
        case '|': return ev(e.a, s) != 0 || ev(e.b, s) != 0 ? 1 : 0;
        case 'i': return ev(e.a, s) == 0 || ev(e.b, s) != 0 ? 1 : 0;
        }
        double x = ev(e.a, s), y = ev(e.b, s);
        switch (e.op) {
        case '+': return x + y;
        case '-': return x - y;
        case '*': return x * y;
        case '/':
        case '%':
            if ((long) y == 0)
                throw new Bad("Division by zero");
            return e.op == '/' ? (long) x / (long) y : (long) x % (long) y;
        case '<': return x < y ? 1 : 0;
        case 'L': return x <= y ? 1 : 0;
        case '>': return x > y ? 1 : 0;
        case 'G': return x >= y ? 1 : 0;
        case '=': return x == y ? 1 : 0;
        default: return x != y ? 1 : 0;
        }
    }

    boolean holds(Ex e, St s) {
        return e == null || ev(e, s) != 0;
    }

    boolean invariants(St s) {
        for (int p = 0; p < s.loc.length; p++)
            if (!holds(inv.get(p)[s.loc[p]], s))
                return false;
        return true;
    }

    void run(List<Asg> list, St t) {
        for (Asg a : list) {
            if (a.clock) {
                t.c[a.i] = ev(a.e, t);
                continue;
            }
            double v = a.op == 'i' ? t.v[a.i] + 1 : a.op == 'd' ? t.v[a.i] - 1 : ev(a.e, t);
            v = a.op == '+' ? t.v[a.i] + v : a.op == '-' ? t.v[a.i] - v : v;
            if (v < lo.get(a.i) || v > hi.get(a.i))
                throw new Bad("Value out of range: " + vars.get(a.i) + " = " + (long) v);
            t.v[a.i] = (int) v;
        }
    }

    /** The edge steps whose edges leave the current locations, guards not yet checked. */
    List<int[][]> cands(St s) {
        List<int[][]> r = new ArrayList<>();
        for (int p = 0; p < s.loc.length; p++)
            for (int i = 0; i < edges.get(p).size(); i++) {
                Edge e = edges.get(p).get(i);
                if (e.src != s.loc[p])
                    continue;
                if (e.chan < 0)
                    r.add(new int[][] { { p, i } });
                else if (e.send)
                    for (int q = 0; q < s.loc.length; q++)
                        for (int j = 0; q != p && j < edges.get(q).size(); j++) {
                            Edge f = edges.get(q).get(j);
                            if (f.src == s.loc[q] && f.chan == e.chan && !f.send)
                                r.add(new int[][] { { p, i }, { q, j } });
                        }
            }
        return r;
    }

    /** The state after the step, or null when a guard or an invariant forbids it. */
    St take(St s, int[][] es) {
        for (int[] pe : es)
            if (!holds(edges.get(pe[0]).get(pe[1]).guard, s))
                return null;
        St t = s.copy();
        for (int[] pe : es) {
            Edge e = edges.get(pe[0]).get(pe[1]);
            t.loc[pe[0]] = e.dst;
            run(e.asg, t);
        }
        run(after, t);
        return invariants(t) ? t : null;
    }

    St delay(St s, double d) {
        St t = s.copy();
        for (int i = 0; i < t.c.length; i++)
            t.c[i] = capping ? Math.min(t.c[i] + d, maxConst + 1) : Math.round((t.c[i] + d) * 1e9) / 1e9;
        return invariants(t) ? t : null;
    }

    boolean deadlock(St s) {
        for (int k = 0; k <= maxConst + 1 && s != null; k++) {
            for (int[][] es : cands(s))
                if (take(s, es) != null)
                    return false;
            St t = delay(s, 1);
            s = t == null || t.equals(s) ? null : t;
        }
        return true;
    }

    void concrete(St s) {
        double bound = maxConst + 1;
        for (int v : s.v)
            bound = Math.max(bound, Math.abs(v) + 1);
        TreeSet<Double> points = new TreeSet<>();
        points.add(0.0);
        for (double c : s.c)
            for (double k = Math.ceil(c); k <= Math.max(bound, Math.ceil(c)); k++)
                points.add(Math.round((k - c) * 1e9) / 1e9);
        Double[] pt = points.toArray(new Double[0]);
        int n = pt.length * 2;
        for (int[][] es : cands(s)) {
            int first = -1, last = -1;
            for (int j = 0; j < n; j++) {
                double d = j % 2 == 0 ? pt[j / 2] : j / 2 + 1 < pt.length ? (pt[j / 2] + pt[j / 2 + 1]) / 2 : pt[j / 2] + 1;
                St t = delay(s, d);
                if (t == null)
                    break;
                boolean on = take(t, es) != null;
                if (on && first < 0)
                    first = j;
                if (on)
                    last = j;
                else if (first >= 0)
                    break;
            }
            if (first < 0)
                continue;
            String start = first % 2 == 0 ? dec(pt[first / 2]) : "(" + dec(pt[first / 2]);
            String end = last == n - 1 ? "inf" : last % 2 == 0 ? dec(pt[last / 2]) : "(" + dec(pt[last / 2 + 1]);
            out.println("trans " + fmt(es) + "\t" + start + "\t" + end);
        }
        out.println("end");
    }

    // ---- queries

    List<Node> succ(Node n) {
        List<Node> r = new ArrayList<>();
        for (int[][] es : cands(n.s)) {
            St t = take(n.s, es);
            if (t != null)
                r.add(new Node(t, n, es));
        }
        St t = delay(n.s, 1);
        if (t != null && !t.equals(n.s))
            r.add(new Node(t, n, null));
        return r;
    }

    void tick(int waiting) {
        long now = System.currentTimeMillis();
        if (now - lastTick < 500)
            return;
        lastTick = now;
        Runtime rt = Runtime.getRuntime();
        out.println("progress " + waiting + " " + (rt.totalMemory() - rt.freeMemory() >> 10) + " "
                + ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime() / 1000000 + " " + (now - started));
        out.flush();
        if (out.checkError())
            throw new Bad("Connection closed");
    }

    /** A reachable node where p holds, or null. */
    Node find(Node root, Ex p, int order) {
        Deque<Node> dq = new ArrayDeque<>();
        Set<St> seen = new HashSet<>();
        dq.add(root);
        seen.add(root.s);
        Random rnd = new Random();
        while (!dq.isEmpty()) {
            tick(dq.size());
            Node n = order == 0 ? dq.pollFirst() : dq.pollLast();
            if (holds(p, n.s))
                return n;
            List<Node> kids = succ(n);
            if (order == 2)
                Collections.shuffle(kids, rnd);
            else if (order == 1)
                Collections.reverse(kids);
            for (Node k : kids)
                if (seen.add(k.s))
                    dq.addLast(k);
        }
        return null;
    }

    /** The end of a path from root on which p always holds that loops or cannot go on, or null. */
    Node lasso(Node root, Ex p, Set<St> done) {
        if (!holds(p, root.s) || done.contains(root.s))
            return null;
        Deque<Object[]> stack = new ArrayDeque<>();
        Set<St> on = new HashSet<>();
        List<Node> kids = succ(root);
        if (kids.isEmpty() || forever(root.s))
            return root;
        stack.push(new Object[] { root, kids, 0 });
        on.add(root.s);
        while (!stack.isEmpty()) {
            tick(stack.size());
            Object[] f = stack.peek();
            kids = (List<Node>) f[1];
            int i = (Integer) f[2];
            if (i == kids.size()) {
                stack.pop();
                on.remove(((Node) f[0]).s);
                done.add(((Node) f[0]).s);
                continue;
            }
            f[2] = i + 1;
            Node k = kids.get(i);
            if (!holds(p, k.s) || done.contains(k.s))
                continue;
            if (on.contains(k.s))
                return k;
            List<Node> kk = succ(k);
            if (kk.isEmpty() || forever(k.s))
                return k;
            stack.push(new Object[] { k, kk, 0 });
            on.add(k.s);
        }
        return null;
    }

    /** Whether time may pass for ever in s (its clocks have all reached the cap). */
    boolean forever(St s) {
        St t = delay(s, 1);
        return t != null && t.equals(s);
    }

    void query(String options, String formula) {
        int order = 0, trace = 1;
        for (String o : options.split(";")) {
            String[] nv = o.trim().split("\\s+");
            if (nv.length == 2 && nv[0].equals("order"))
                order = Integer.parseInt(nv[1]);
            if (nv.length == 2 && nv[0].equals("trace"))
                trace = Integer.parseInt(nv[1]);
        }
        problems = new LinkedHashSet<>();
        String f = formula.trim(), kind = f.length() >= 3 ? f.substring(0, 3) : "";
        if (f.startsWith("simulate")) {
            simulate(f);
            return;
        }
        Ex p, q = null;
        if (Arrays.asList("E<>", "A[]", "E[]", "A<>").contains(kind))
            p = parseQuery(f.substring(3));
        else if (f.contains("-->")) {
            kind = "-->";
            p = parseQuery(f.substring(0, f.indexOf("-->")));
            q = parseQuery(f.substring(f.indexOf("-->") + 3));
        } else
            throw new Bad("Cannot check this query: use E<>, A[], E[], A<>, --> or simulate");
        if (!problems.isEmpty())
            throw new Bad(split(problems.iterator().next())[3]);
        started = System.currentTimeMillis();
        lastTick = 0;
        out.println("sysinfo " + (Runtime.getRuntime().maxMemory() >> 10));
        capping = true;
        try {
            Node root = new Node(initial(), null, null), w = null;
            boolean holds;
            Ex notP = new Ex('!', p, null);
            if (kind.equals("E<>"))
                holds = (w = find(root, p, order)) != null;
            else if (kind.equals("A[]"))
                holds = (w = find(root, notP, order)) == null;
            else if (kind.equals("E[]"))
                holds = (w = lasso(root, p, new HashSet<>())) != null;
            else if (kind.equals("A<>"))
                holds = (w = lasso(root, notP, new HashSet<>())) == null;
            else {
                Ex notQ = new Ex('!', q, null);
                Set<St> done = new HashSet<>();
                Deque<Node> dq = new ArrayDeque<>();
                Set<St> seen = new HashSet<>();
                dq.add(root);
                seen.add(root.s);
                while (w == null && !dq.isEmpty()) {
                    tick(dq.size());
                    Node n = dq.poll();
                    if (holds(p, n.s))
                        w = lasso(n, notQ, done);
                    for (Node k : succ(n))
                        if (seen.add(k.s))
                            dq.add(k);
                }
                holds = w == null;
            }
            if (w != null && trace != 0)
                trace(w);
            out.println("result " + (holds ? "T" : "F"));
        } finally {
            capping = false;
        }
    }

    static final String[] COLOURS = { "0xFF0000", "0x0000FF", "0x008000", "0xFF00FF", "0xFF8000", "0x008080" };

    /** Answers "simulate N {e1, e2}" (see the top) with one random run. */
    void simulate(String f) {
        if (!f.matches("simulate\\s+\\d{1,9}\\s*\\{[^{}]*\\}"))
            throw new Bad("Syntax error: use simulate N {e1, e2}");
        String[] names = f.substring(f.indexOf('{') + 1, f.length() - 1).split(",", -1);
        List<Ex> es = new ArrayList<>();
        for (String n : names)
            es.add(parseQuery(n));
        if (!problems.isEmpty())
            throw new Bad(split(problems.iterator().next())[3]);
        if (es.contains(null))
            throw new Bad("Syntax error: an expression is missing");
        List<St> run = new ArrayList<>();
        Random rnd = new Random();
        run.add(initial());
        for (int i = Integer.parseInt(f.substring(8, f.indexOf('{')).trim()); i > 0; i--) {
            St s = run.get(run.size() - 1);
            List<St> next = new ArrayList<>();
            for (int[][] c : cands(s))
                next.add(take(s, c));
            next.add(delay(s, 1));
            next.removeIf(t -> t == null);
            if (next.isEmpty())
                break;
            run.add(next.get(rnd.nextInt(next.size())));
        }
        List<String> recs = new ArrayList<>();
        recs.add("P '" + f + "' 'step' 'value' \\");
        for (int k = 0; k < es.size(); k++) {
            StringBuilder b = new StringBuilder("D '" + names[k].trim() + "' l " + COLOURS[k % COLOURS.length] + " " + run.size());
            for (int i = 0; i < run.size(); i++)
                b.append(' ').append(i).append(' ').append(dec(ev(es.get(k), run.get(i))));
            recs.add(b + " \\");
        }
        for (String r : recs)
            out.println("feedback " + esc(r));
        out.println("result T");
    }

    Ex parseQuery(String text) {
        Parser p = new Parser(text, "query", globals, "");
        p.query = true;
        return p.cond();
    }

    void trace(Node w) {
        List<Node> path = new ArrayList<>();
        for (Node n = w; n != null; n = n.parent)
            path.add(0, n);
        List<String> steps = new ArrayList<>();
        steps.add("step -\t" + fmt(path.get(0).s));
        boolean delayed = false;
        for (int i = 1; i < path.size(); i++) {
            delayed = path.get(i).edges == null;
            if (!delayed)
                steps.add("step " + fmt(path.get(i).edges) + "\t" + fmt(path.get(i).s));
        }
        if (delayed)
            steps.add("step -\t" + fmt(w.s));
        out.println("trace " + steps.size());
        for (String st : steps)
            out.println(st);
    }
}
