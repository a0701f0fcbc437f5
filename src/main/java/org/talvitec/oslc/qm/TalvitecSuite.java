/*
 * Declares the OSLC resource type for a test suite in the quality-management namespace, with all
 * of its properties inherited from AuthoredVersionedResource.
 */
package org.talvitec.oslc.qm;

import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * A test suite (quality management); its content is a query file.
 */
@OslcNamespace(TalvitecSuite.NAMESPACE)
@OslcName("Suite")
@OslcResourceShape(title = "Suite", describes = TalvitecSuite.NAMESPACE + "Suite")
public class TalvitecSuite extends AuthoredVersionedResource {
    /**
     * Namespace for the type; the shape's describes value is this string followed by "Suite".
     */
    public static final String NAMESPACE = "http://talvitec.org/ns/qm#";
}
