package app.testgen;

import java.net.URI;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;

/**
 * A query capability of a service provider that serves a resource type; matches sort by their
 * label and then by query base.
 */
public final class ProviderMatch implements Comparable {
    public final ServiceProvider provider;
    public final QueryCapability capability;

    public ProviderMatch(URI type, ServiceProvider provider, QueryCapability capability) {
        this.provider = provider;
        this.capability = capability;
    }

    @Override
    public int compareTo(Object o) {
        ProviderMatch other = (ProviderMatch) o;
        int result = toString().compareTo(other.toString());
        return result != 0 ? result : String.valueOf(capability.getQueryBase()).compareTo(String.valueOf(other.capability.getQueryBase()));
    }

    @Override
    public String toString() {
        String title = capability.getTitle();
        return provider.getTitle() + (title == null ? "" : " - " + title);
    }
}
