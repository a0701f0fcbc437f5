package com.talvitec.model;

/**
 * Turns a property's stored text into the text a diagram shows for it.
 */
public interface Translator {
}
