/*
 * Holds the title, creator, description, creation and change dates of a resource and the URIs of
 * the versions it replaces or is replaced by, as bean properties. The OslcPropertyDefinition on
 * each getter ties it to an RDF property, mostly in the Dublin Core terms namespace. getRdfTypes
 * reads the describes values of the OslcResourceShape on the runtime subclass, so each subclass
 * must carry that annotation.
 */
package org.talvitec.oslc;

import java.net.URI;
import java.util.Date;

import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.AbstractResource;
import org.eclipse.lyo.oslc4j.core.model.OslcConstants;

/**
 * A resource with its authoring details (Dublin Core terms) and links to its previous and next
 * versions. Each subclass names the RDF type it stands for in its OslcResourceShape.
 */
public abstract class AuthoredVersionedResource extends AbstractResource {
    /**
     * Shared prefix of the property URIs below.
     */
    private static final String DCTERMS = OslcConstants.DCTERMS_NAMESPACE;

    private String shortTitle;
    private String title;
    private String creator;
    private String description;
    private Date created;
    private Date modified;
    /**
     * Both link lists start empty rather than null, so their getters return an array until a
     * setter stores null.
     */
    private URI[] previous = {};
    private URI[] next = {};

    /**
     * The RDF types this class describes, read from its OslcResourceShape.
     */
    public URI[] getRdfTypes() {
        // getAnnotation gives null when the subclass has no OslcResourceShape, and this line then
        // throws a NullPointerException.
        String[] describes = getClass().getAnnotation(OslcResourceShape.class).describes();
        URI[] types = new URI[describes.length];
        // URI.create throws IllegalArgumentException for a describes value that is not a valid
        // URI.
        for (int i = 0; i < types.length; i++)
            types[i] = URI.create(describes[i]);
        return types;
    }

    /**
     * Unlike the other properties, the short title is in the OSLC core namespace.
     */
    @OslcPropertyDefinition(OslcConstants.OSLC_CORE_NAMESPACE + "shortTitle")
    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    @OslcPropertyDefinition(DCTERMS + "title")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @OslcPropertyDefinition(DCTERMS + "creator")
    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    @OslcPropertyDefinition(DCTERMS + "description")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @OslcPropertyDefinition(DCTERMS + "created")
    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    @OslcPropertyDefinition(DCTERMS + "modified")
    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    /**
     * The versions this one replaces.
     */
    @OslcPropertyDefinition(DCTERMS + "replaces")
    public URI[] getPrevious() {
        // Returns the stored array itself, so changes to it change this resource.
        return previous;
    }

    /**
     * Stores the array as given.
     */
    public void setPrevious(URI[] previous) {
        this.previous = previous;
    }

    /**
     * The versions that replace this one.
     */
    @OslcPropertyDefinition(DCTERMS + "isReplacedBy")
    public URI[] getNext() {
        return next;
    }

    public void setNext(URI[] next) {
        this.next = next;
    }
}
