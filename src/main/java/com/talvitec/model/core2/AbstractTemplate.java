package com.talvitec.model.core2;

/**
 * A template of a document: the root shown by a diagram.
 */
public abstract class AbstractTemplate extends Node {
	@Override
	public AbstractTemplate getTemplate() {
		return this;
	}
}
