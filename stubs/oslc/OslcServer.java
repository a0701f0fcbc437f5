/*
 * Stand-in for an OSLC server, for trying the program's OSLC dialogs without one. Plain JDK;
 * start it with
 *
 *     java stubs/oslc/OslcServer.java <folder> [port]      (port 8680 if not given)
 *
 * It listens on the loopback address only and serves, in RDF/XML:
 *   /oslc/catalog          a service provider catalog with one provider (the folder), whose
 *                          query capabilities list models, test suites and requirements;
 *   /oslc/models           the folder's *.xml files as models  (http://talvitec.org/ns/am#Model),
 *   /oslc/suites           its *.q files as test suites        (http://talvitec.org/ns/qm#Suite),
 *   /oslc/requirements     its *.txt files as requirements     (http://open-services.net/ns/rm#Requirement);
 *   /oslc/<kind>/<file>    that resource: its RDF when the request accepts RDF, else the file.
 * Each resource carries its name (oslc:shortTitle), title, creator, description, created and
 * modified dates. Files named STEM.vN.EXT are the versions N of STEM.EXT (which is the newest):
 * each links to the version before (dcterms:replaces) and after it (dcterms:isReplacedBy).
 * The folder is read again on every request.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OslcServer {
    static final String[][] KINDS = {
        // path, extension, RDF type, capability title
        { "models", ".xml", "http://talvitec.org/ns/am#Model", "Models" },
        { "suites", ".q", "http://talvitec.org/ns/qm#Suite", "Test suites" },
        { "requirements", ".txt", "http://open-services.net/ns/rm#Requirement", "Requirements" } };
    static final Pattern VERSION = Pattern.compile("(.*)\\.v(\\d+)(\\.[^.]+)");

    static File folder;

    public static void main(String[] args) throws IOException {
        folder = new File(args[0]).getAbsoluteFile();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8680;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oslc/", OslcServer::handle);
        server.start();
        System.out.println("OSLC stand-in serving " + folder + " at http://localhost:" + port + "/oslc/catalog");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/oslc/";
        // Only the request path is read, so OSLC query parameters in the query string, such as
        // oslc.where, oslc.select or oslc.pageSize, are ignored in this stub and a query base
        // always lists every matching file in a single response, unlike an OSLC query capability,
        // whose query syntax lets a client filter, select and page the results.
        String[] path = exchange.getRequestURI().getPath().substring(6).split("/", 2);
        String accept = exchange.getRequestHeaders().getFirst("Accept");
        boolean rdf = accept != null && accept.contains("rdf");
        StringBuilder out = new StringBuilder();
        if (path[0].equals("catalog")) {
            catalog(out, base);
        } else {
            String[] kind = null;
            for (String[] k : KINDS)
                if (k[0].equals(path[0]))
                    kind = k;
            File file = path.length > 1 ? new File(folder, path[1]) : null;
            if (kind == null || file != null && !(file.isFile() && file.getName().endsWith(kind[1]) && file.getParentFile().equals(folder))) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (file != null && !rdf) {
                send(exchange, 200, kind[1].equals(".xml") ? "application/xml" : "text/plain; charset=UTF-8", Files.readAllBytes(file.toPath()));
                return;
            }
            List<String> names = names(kind[1]);
            List<String> listed = file == null ? names : List.of(file.getName());
            out.append(" <rdf:Description rdf:about=\"").append(base).append(kind[0]).append("\">\n");
            for (String name : listed)
                out.append("  <rdfs:member rdf:resource=\"").append(about(base, kind, name)).append("\"/>\n");
            out.append(" </rdf:Description>\n");
            for (String name : listed)
                resource(out, base, kind, name, names);
        }
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
                + " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" xmlns:dcterms=\"http://purl.org/dc/terms/\""
                + " xmlns:oslc=\"http://open-services.net/ns/core#\">\n" + out + "</rdf:RDF>\n";
        send(exchange, 200, "application/rdf+xml", text.getBytes(StandardCharsets.UTF_8));
    }

    static void catalog(StringBuilder out, String base) {
        out.append(" <oslc:ServiceProviderCatalog rdf:about=\"").append(base).append("catalog\">\n")
           .append("  <dcterms:title>OSLC stand-in</dcterms:title>\n")
           .append("  <oslc:serviceProvider>\n   <oslc:ServiceProvider rdf:about=\"").append(base).append("provider\">\n")
           .append("    <dcterms:title>").append(escape(folder.getName())).append("</dcterms:title>\n");
        for (String[] kind : KINDS) {
            out.append("    <oslc:service><oslc:Service>\n")
               .append("     <oslc:domain rdf:resource=\"").append(kind[2], 0, kind[2].indexOf('#') + 1).append("\"/>\n")
               .append("     <oslc:queryCapability><oslc:QueryCapability>\n")
               .append("      <dcterms:title>").append(kind[3]).append("</dcterms:title>\n")
               .append("      <oslc:queryBase rdf:resource=\"").append(base).append(kind[0]).append("\"/>\n")
               .append("      <oslc:resourceType rdf:resource=\"").append(kind[2]).append("\"/>\n")
               .append("     </oslc:QueryCapability></oslc:queryCapability>\n")
               .append("    </oslc:Service></oslc:service>\n");
        }
        out.append("   </oslc:ServiceProvider>\n  </oslc:serviceProvider>\n </oslc:ServiceProviderCatalog>\n");
    }

    static void resource(StringBuilder out, String base, String[] kind, String name, List<String> names) throws IOException {
        File file = new File(folder, name);
        BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String description = "";
        for (String line : text.split("\n"))
            if (description.isEmpty() && (kind[1].equals(".txt") || line.startsWith("//")))
                description = line.replaceFirst("^//", "").trim();
        out.append(" <rdf:Description rdf:about=\"").append(about(base, kind, name)).append("\">\n")
           .append("  <rdf:type rdf:resource=\"").append(kind[2]).append("\"/>\n")
           .append("  <oslc:shortTitle>").append(escape(name)).append("</oslc:shortTitle>\n")
           .append("  <dcterms:title>").append(escape(stem(name).substring(0, stem(name).lastIndexOf('.')))).append("</dcterms:title>\n")
           .append("  <dcterms:creator>").append(escape(Files.getOwner(file.toPath()).getName())).append("</dcterms:creator>\n")
           .append("  <dcterms:created rdf:datatype=\"http://www.w3.org/2001/XMLSchema#dateTime\">")
           .append(attributes.creationTime().toInstant()).append("</dcterms:created>\n")
           .append("  <dcterms:modified rdf:datatype=\"http://www.w3.org/2001/XMLSchema#dateTime\">")
           .append(attributes.lastModifiedTime().toInstant()).append("</dcterms:modified>\n");
        if (!description.isEmpty())
            out.append("  <dcterms:description>").append(escape(description)).append("</dcterms:description>\n");
        List<String> versions = new ArrayList<>();
        for (String other : names)
            if (stem(other).equals(stem(name)))
                versions.add(other);
        versions.sort((a, b) -> Long.compare(version(a), version(b)));
        int i = versions.indexOf(name);
        if (i > 0)
            out.append("  <dcterms:replaces rdf:resource=\"").append(about(base, kind, versions.get(i - 1))).append("\"/>\n");
        if (i < versions.size() - 1)
            out.append("  <dcterms:isReplacedBy rdf:resource=\"").append(about(base, kind, versions.get(i + 1))).append("\"/>\n");
        out.append(" </rdf:Description>\n");
    }

    static List<String> names(String extension) {
        List<String> names = new ArrayList<>();
        for (String name : folder.list())
            if (name.endsWith(extension) && new File(folder, name).isFile())
                names.add(name);
        names.sort(null);
        return names;
    }

    static String stem(String name) {
        Matcher m = VERSION.matcher(name);
        return m.matches() ? m.group(1) + m.group(3) : name;
    }

    static long version(String name) {
        Matcher m = VERSION.matcher(name);
        return m.matches() ? Long.parseLong(m.group(2)) : Long.MAX_VALUE;
    }

    static String about(String base, String[] kind, String name) {
        return base + kind[0] + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
