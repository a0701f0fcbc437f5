package com.talvitec.model.core2;

/**
 * Hears the formula and comment changes of a query.
 */
public interface QueryPropertyListener {
	void queryChanged(QueryProperty property);
}
