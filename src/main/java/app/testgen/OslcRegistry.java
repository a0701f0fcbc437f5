package app.testgen;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.eclipse.lyo.oslc4j.core.exception.LyoModelException;
import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Where an OSLC service provider catalog is found, and the reading of its providers and of
 * query results, as RDF/XML.
 */
public class OslcRegistry {
    public String location = "http://localhost:8680/oslc/catalog";

    public ServiceProvider[] getServiceProviders() throws IOException, LyoModelException {
        return JenaModelHelper.unmarshal(read(URI.create(location)), ServiceProvider.class);
    }

    /**
     * The resources of the given type that the query capability lists.
     */
    public static AuthoredVersionedResource[] query(QueryCapability capability, Class type) throws IOException, LyoModelException {
        return (AuthoredVersionedResource[]) JenaModelHelper.unmarshal(read(capability.getQueryBase()), type);
    }

    private static Model read(URI uri) throws IOException {
        URLConnection connection = uri.toURL().openConnection();
        connection.setRequestProperty("Accept", "application/rdf+xml");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            return ModelFactory.createDefaultModel().read(in, uri.toString());
        }
    }
}
