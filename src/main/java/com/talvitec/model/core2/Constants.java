package com.talvitec.model.core2;

/**
 * Constants of the document model.
 */
public interface Constants extends CommonConstants {
}
