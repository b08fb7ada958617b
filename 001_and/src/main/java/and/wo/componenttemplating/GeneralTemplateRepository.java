/*
 * Loads WebObjects component templates from .wo bundles on disk and caches the parsed elements.
 * getTemplateFor strips any package prefix from the component name. It then builds a cache key
 * from the name, an optional portal extension and an optional name extension. On a cache miss it
 * calls createTemplateFor, which searches the application's Contents/Resources directory and then
 * each alternative path in order. A bundle is used only when both its .html and .wod files exist,
 * and if a name-extension variant is missing, the plain bundle for the same portal is tried. File
 * contents pass through the optional delegate before WOComponent parses them, and a set
 * defaultPortalExt replaces "no portal" in every method without a portal argument.
 */
package and.wo.componenttemplating;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOElement;
import com.webobjects.foundation.NSArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

// WARNING! This is not thread safe! TODO later
public class GeneralTemplateRepository implements TemplateRepository {

    /**
     * Suffix of a component bundle directory, as in Main.wo.
     */
    public static final String WO_EXT = ".wo";
    /**
     * Joins the component name, portal extension and name extension in keys and file names.
     */
    public static final String EXT_SEPARATOR = "_";

    public static final String RESOURCES_SUBPATH = "/Contents/Resources/";
    
    public GeneralTemplateRepository(WOApplication anAppl, String anApplEnc) {
	this(anAppl, null, anApplEnc);
    }

    public GeneralTemplateRepository(WOApplication anAppl, TemplateRepositoryDelegate aDelegate, String anApplEnc) {
	this(anAppl, aDelegate, anApplEnc, null);
    }

    /**
     * Only a non-null encoding replaces the null default. componentsPathString is the application
     * path plus RESOURCES_SUBPATH, so it ends in a separator and getComponentPathString can append
     * a name directly.
     */
    public GeneralTemplateRepository(WOApplication anAppl, TemplateRepositoryDelegate aDelegate, String anApplEnc, NSArray anAlterCompPaths) {
	super();
	application = anAppl;
	delegate = aDelegate;
	if (anApplEnc != null) 
	    templateEncoding = anApplEnc;
	applicationPathString =  application.path();
	componentsPathString = applicationPathString + RESOURCES_SUBPATH;
	componentsPathFile = new File(componentsPathString);
	alternativeComponentPaths = anAlterCompPaths;
	
    }

    protected WOApplication application;
    /**
     * Parsed templates keyed by createKeyFor. Only non-null results are stored, so a component
     * with no files is searched for again on every call.
     */
    protected Map templateMap = new HashMap();
    
    protected String templateEncoding = null; // by default OS/platform specific

    private TemplateRepositoryDelegate delegate;
    public TemplateRepositoryDelegate getDelegate() { return delegate; }
    public void setDelegate(TemplateRepositoryDelegate aValue) { delegate = aValue; }
    
    protected String applicationPathString;
    public String getApplicationPathString() { return applicationPathString; }
    
    protected String componentsPathString;
    public String getComponentsPathString() { return componentsPathString; }
    /**
     * Rebuilds componentsPathFile so it stays in step with the string.
     */
    public void setComponentsPathString(String aStr) { componentsPathString = aStr; componentsPathFile = new File(componentsPathString); }
    
    protected File componentsPathFile;
    public File getComponentsPathFile() { return componentsPathFile; }


    /**
     * Extra root directories, each a String, searched in index order after componentsPathString
     * when a template is not found there.
     */
    private NSArray alternativeComponentPaths;
    public NSArray getAlternativeComponentPaths() { return alternativeComponentPaths; }
    public void setAlternativeComponentPaths(NSArray aValue) { alternativeComponentPaths = aValue; }
    
    public String getComponentPathString(String aCompName) { return componentsPathString + aCompName; }
    /**
     * Returns null rather than a File when nothing exists at the path.
     */
    public File getComponentPathFile(String aCompName) {
	File ret =  new File(getComponentPathString(aCompName));
	return ret.exists() ? ret : null;
    }

    private String defaultPortalExt;
    public String getDefaultPortalExt() { return defaultPortalExt; }
    public void setDefaultPortalExt(String aValue) { defaultPortalExt = aValue; }
    
    /**
     * With portal "p", "Main" and ext "e" give "Main_p.wo/Main_p_e", but a null ext gives
     * "Main.wo/Main" with no portal part. Without a portal, the two-argument form is used, and it
     * substitutes defaultPortalExt when that is set.
     */
    public String createFilenameBaseFor(String aCompName, String aPortalExt, String anExtName) {
	if (aPortalExt != null) 
	    return anExtName != null ? aCompName + EXT_SEPARATOR + aPortalExt + WO_EXT + File.separator + aCompName + EXT_SEPARATOR + aPortalExt + EXT_SEPARATOR + anExtName
				    : aCompName + WO_EXT + File.separator + aCompName;			
	else return createFilenameBaseFor(aCompName, anExtName);
    }
    
    /**
     * With no portal anywhere, "Main" and "e" give "Main.wo/Main_e", and a null ext gives
     * "Main.wo/Main".
     */
    public String createFilenameBaseFor(String aCompName, String anExtName) {
	if (defaultPortalExt != null) 
	    return createFilenameBaseFor(aCompName, defaultPortalExt, anExtName);

	return anExtName != null ? aCompName +  WO_EXT +  File.separator + aCompName + EXT_SEPARATOR + anExtName
				: aCompName +  WO_EXT +  File.separator + aCompName;			
    }

    /**
     * Portal "p" and ext "e" give "Main_p_e". A null ext gives "Main_p_" with a trailing
     * separator, which keeps it apart from the key "Main_p" that name extension "p" without a
     * portal produces.
     */
    public String createKeyFor(String aCompName, String aPortalExt, String anExtName) {
	if (aPortalExt != null) 
	    return anExtName != null ? aCompName + EXT_SEPARATOR + aPortalExt + EXT_SEPARATOR + anExtName
				    : aCompName + EXT_SEPARATOR + aPortalExt + EXT_SEPARATOR;			
	return createKeyFor(aCompName, anExtName);
    }
    
    /**
     * Without any portal the key is "Main_e", or just "Main" when the ext is null.
     */
    public String createKeyFor(String aCompName, String anExtName) {
	if (defaultPortalExt != null) 
	    return createKeyFor(aCompName, defaultPortalExt, anExtName);

	return anExtName != null ? aCompName +  EXT_SEPARATOR + anExtName : aCompName;			
    }

    /**
     * Root "/r", "Main", portal "p", ext "e" and type "html" give /r/Main_p_e.wo/Main_p_e.html,
     * and a null ext gives /r/Main_p.wo/Main_p.html. A null portal goes to the four-argument form,
     * which still applies defaultPortalExt when it is set.
     */
    public File createFileFor(String aRoot, String aCompName, String aPortalExt, String anExtName, String aFileType) {
	if (aPortalExt != null) {
	    StringBuffer theFName = new StringBuffer();
	    theFName.append(aRoot);
	    theFName.append(File.separator);
	    theFName.append(aCompName);
	    theFName.append(EXT_SEPARATOR);
	    theFName.append(aPortalExt);
	    if (anExtName != null) {
		theFName.append(EXT_SEPARATOR);
		theFName.append(anExtName);
	    }
	    theFName.append(WO_EXT);
	    theFName.append(File.separator);
	    theFName.append(aCompName);
	    theFName.append(EXT_SEPARATOR);
	    theFName.append(aPortalExt);
	    if (anExtName != null) {
		theFName.append(EXT_SEPARATOR);
		theFName.append(anExtName);
	    }
	    theFName.append('.');
	    theFName.append(aFileType);
	    
	    return new File(theFName.toString());
	} else return createFileFor(aRoot, aCompName, anExtName, aFileType);
    }
    
    /**
     * Without a portal the result is /r/Main_e.wo/Main_e.html, or /r/Main.wo/Main.html for a null
     * ext.
     */
    public File createFileFor(String aRoot, String aCompName, String anExtName, String aFileType) {
	if (defaultPortalExt != null) 
	    return createFileFor(aRoot, aCompName, defaultPortalExt, anExtName, aFileType);
	 
	StringBuffer theFName = new StringBuffer();
	theFName.append(aRoot);
	theFName.append(File.separator);
	theFName.append(aCompName);
	if (anExtName != null) {
	    theFName.append(EXT_SEPARATOR);
	    theFName.append(anExtName);
	}
	theFName.append(WO_EXT);
	theFName.append(File.separator);
	theFName.append(aCompName);
	if (anExtName != null) {
	    theFName.append(EXT_SEPARATOR);
	    theFName.append(anExtName);
	}
	theFName.append('.');
	theFName.append(aFileType);
		    
	return new File(theFName.toString());
    }

    
    protected static final String DOT = ".";

    /**
     * Keeps the part after the last dot, so "com.app.Main" becomes "Main". A name without dots is
     * returned as is, and a null name throws.
     */
    protected String checkComponentNameAndExtract(String aCompName) {
	if (aCompName.indexOf(DOT) > -1) {
	    return aCompName.substring(aCompName.lastIndexOf(DOT) + 1);
	} else return aCompName;
    }
    
    public WOElement getTemplateFor(String aCompName) throws IOException  {
	 return getTemplateFor(aCompName, null);
    }
    
    /**
     * With defaultPortalExt set, both the lookup and the cache key go through the portal form;
     * otherwise the key is built without a portal.
     */
    public WOElement getTemplateFor(String aCompName, String anExtName) throws IOException {
	aCompName = checkComponentNameAndExtract(aCompName);
	WOElement ret = null;
	if (defaultPortalExt != null) {
	    ret = getTemplateFor(aCompName, defaultPortalExt, anExtName);
	} else {
	    String key = createKeyFor(aCompName, anExtName);
	    if (templateMap.containsKey(key)) {
		ret = (WOElement)templateMap.get(key);
	    } else {
		ret = createTemplateFor(aCompName, anExtName);
		if (ret != null) {
		    synchronized (templateMap) {
			templateMap.put(key, ret);
		    }
		}
	    }
	}
	
	return ret;
    }
    
    /**
     * A null portal makes createKeyFor fall back to its two-argument form, which again prefers
     * defaultPortalExt.
     */
    public WOElement getTemplateFor(String aCompName, String aPortalExt, String anExtName) throws IOException {
	aCompName = checkComponentNameAndExtract(aCompName);
	String key = createKeyFor(aCompName, aPortalExt, anExtName);
	WOElement ret = null;
	if (templateMap.containsKey(key)) {
	    ret = (WOElement)templateMap.get(key);
		} else {
	    ret = createTemplateFor(aCompName, aPortalExt, anExtName);
	    if (ret != null) {
		synchronized (templateMap) {
		    templateMap.put(key, ret);
			}
	    }
	}

	return ret;
    }
    
    /**
     * Search order is componentsPathString first, then alternativeComponentPaths by index,
     * returning the first element found, or null when none matches. A null portal falls through to
     * the two-argument form.
     */
    public WOElement createTemplateFor(String aCompName, String aPortalExt, String anExtName) throws IOException {
	if (aPortalExt != null) {
	    WOElement ret = tryToLoadComponentTemplateFiles(componentsPathString, aCompName, aPortalExt, anExtName);
	    if (ret != null) {
		return ret;
	    } else {
		if (alternativeComponentPaths != null ) {
		    int n = alternativeComponentPaths.count();
		    for (int i = 0; i < n; i++) {		
			String someCompPath = (String)alternativeComponentPaths.objectAtIndex(i);
			ret = tryToLoadComponentTemplateFiles(someCompPath, aCompName, aPortalExt, anExtName);
			if (ret != null) {
			    return ret;
			}
		    }
		    return null;
		} else {
		    return null;
		}
	    }    
	} else {
	    return createTemplateFor(aCompName, anExtName);
	}
    }
    
    /**
     * Runs the same search without an explicit portal; the file names can still carry
     * defaultPortalExt, because createFileFor substitutes it.
     */
    public WOElement createTemplateFor(String aCompName, String anExtName) throws IOException {
	WOElement ret = tryToLoadComponentTemplateFiles(componentsPathString, aCompName, anExtName);
	if (ret != null) {
	    return ret;
	} else {
	    if (alternativeComponentPaths != null ) {
		int n = alternativeComponentPaths.count();
		for (int i = 0; i < n; i++) {		
		    String someCompPath = (String)alternativeComponentPaths.objectAtIndex(i);
		    ret = tryToLoadComponentTemplateFiles(someCompPath, aCompName, anExtName);
		    if (ret != null) {
			return ret;
		    }
		}
		return null;
	    } else {
		return null;
	    }
	}    
    }

    protected WOElement tryToLoadComponentTemplateFiles(String aCompPath, String aCompName, String anExtName) throws IOException { 
	return tryToLoadComponentTemplateFiles(aCompPath, aCompName, null, anExtName);
    }

    /**
     * Both the .html and the .wod file must exist. Example: Main with portal p and ext e first
     * tries Main_p_e.wo, and if either file is absent it tries Main_p.wo, where the delegate then
     * sees a null extension. A null ext gets no second attempt.
     */
    protected WOElement tryToLoadComponentTemplateFiles(String aCompPath, String aCompName, String aPortalExt, String anExtName) throws IOException { 
	File theHtmlFile = createFileFor(aCompPath, aCompName, aPortalExt, anExtName, "html");
	File theWodFile = createFileFor(aCompPath, aCompName, aPortalExt, anExtName, "wod");
	if (theHtmlFile.exists() && theWodFile.exists()) {
	    return createTemplateFor(aCompName, aPortalExt, anExtName, theHtmlFile, theWodFile);
	} else {
	    if (anExtName != null) {
		theHtmlFile = createFileFor(aCompPath, aCompName, aPortalExt, null, "html");
		theWodFile = createFileFor(aCompPath, aCompName, aPortalExt, null, "wod");
		if (theHtmlFile.exists() && theWodFile.exists()) {
		    return createTemplateFor(aCompName, aPortalExt, null, theHtmlFile, theWodFile);
		} else{
		    return null;
		}
	    } else {
		return null;
	    }
	}	    	
    }
    
    /**
     * The delegate may rewrite both texts before parsing. The null third argument gives the parser
     * no language list.
     */
    public WOElement createTemplateFor(String aCompName, String aPortalExt, String anExt, File anHtmlFile, File aWodFile) throws IOException {
	String theHtmlContent = readContentOfFile(anHtmlFile);
	String theWodContent = readContentOfFile(aWodFile);
	    
	if (delegate != null) {
	    theHtmlContent = delegate.processHtmlContentOfElement(aCompName, aPortalExt, anExt, theHtmlContent);
	    theWodContent = delegate.processWodContentOfElement(aCompName, aPortalExt, anExt, theWodContent);
	}
	    
	return WOComponent.templateWithHTMLString(theHtmlContent, theWodContent, null);
    }

    /**
     * Sizes a char buffer from the file's byte length and reads until the buffer is full or the
     * reader reports no more data, returning only the chars filled.
     */
    public String readContentOfFile(File f) throws IOException {
	 FileInputStream is = null;
	try {
	    int len = (int)f.length();    
	    is = new FileInputStream(f);
	    InputStreamReader rd = templateEncoding != null ? new InputStreamReader(is, templateEncoding) : new InputStreamReader(is);
		
	    char buf[] = new char[len];
	    int toload = len, loaded, from = 0;
	    while(toload > 0 && (loaded = rd.read(buf, from, toload)) > 0) {
		toload -= loaded;
		from += loaded;
	    }
		
	    // multi-byte encodings may yield fewer chars than the file length
	    return new String(buf, 0, from);
	} finally {
	    // Errors on close are ignored so they don't replace the result or an exception thrown by
	    // the read.
	    if (is != null) {
		try { is.close(); } catch (Exception ex) {}
	    }
	}
    }


    /**
     * Writes one line to standard error, prefixed with "--- TemplateRepository.".
     */
    protected void debug(String str) {
	System.err.print("--- TemplateRepository.");
	System.err.println(str);
    }

}
