package com.talvitec.model.core2;

/**
 * An end point of edges, at "x", "y".
 */
public abstract class AbstractLocation extends Node {
}
