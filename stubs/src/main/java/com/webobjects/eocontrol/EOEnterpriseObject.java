// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSKeyValueCoding;

public interface EOEnterpriseObject extends NSKeyValueCoding {
}
