package com.talvitec.model.core2;

/**
 * Constants shared by the model and its views.
 */
public interface CommonConstants {
}
