/*
 * Declares the OSLC resource type for a system model in the architecture-management namespace,
 * with all of its properties inherited from AuthoredVersionedResource.
 */
package org.talvitec.oslc.am;

import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * A system model (architecture management); its content is the model file.
 */
@OslcNamespace(TalvitecModel.NAMESPACE)
@OslcName("Model")
@OslcResourceShape(title = "Model", describes = TalvitecModel.NAMESPACE + "Model")
public class TalvitecModel extends AuthoredVersionedResource {
    /**
     * Namespace for the type; the shape's describes value is this string followed by "Model".
     */
    public static final String NAMESPACE = "http://talvitec.org/ns/am#";
}
