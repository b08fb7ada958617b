// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

public class EORelationship {
}
