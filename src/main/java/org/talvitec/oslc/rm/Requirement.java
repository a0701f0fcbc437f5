/*
 * Declares the OSLC requirement resource type in the standard requirements-management namespace,
 * with all of its properties inherited from AuthoredVersionedResource.
 */
package org.talvitec.oslc.rm;

import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * An OSLC requirement (requirements management).
 */
@OslcNamespace(Requirement.NAMESPACE)
@OslcName("Requirement")
@OslcResourceShape(title = "Requirement", describes = Requirement.NAMESPACE + "Requirement")
public class Requirement extends AuthoredVersionedResource {
    /**
     * Namespace for the type; the shape's describes value is this string followed by
     * "Requirement".
     */
    public static final String NAMESPACE = "http://open-services.net/ns/rm#";
}
