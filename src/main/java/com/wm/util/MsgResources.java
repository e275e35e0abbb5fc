/*
 * Builds two tables keyed by Integer facility code from list resource bundles: one maps each code
 * to a FacilityInfo, the other to a table of error code to LogStringInfo. The package-path
 * constructor lists the class names in that package by scanning the class path, instantiates each,
 * and registers the base-name bundles through registerBundle, which callers can also use directly.
 * The getters return the live tables themselves.
 */
package com.wm.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MsgResources {
	
	protected Vector	bundles	= null;
	private static final int INITIAL_LOAD_CAPACITY = 101;
    private static String[] FAC_STR;

	protected Hashtable	gLogStringMap ;
	protected Hashtable gFacilityMap ;
	/**
	 * Leaves bundles null and both tables empty until registerBundle is called.
	 */
	public MsgResources() {
		gLogStringMap  = new Hashtable(INITIAL_LOAD_CAPACITY,(float)0.8);
		gFacilityMap = new Hashtable(INITIAL_LOAD_CAPACITY,(float)0.8);
	}
	public MsgResources(String resPath) {
		gLogStringMap  = new Hashtable(INITIAL_LOAD_CAPACITY,(float)0.8);
		gFacilityMap = new Hashtable(INITIAL_LOAD_CAPACITY,(float)0.8);

		if (this.bundles == null) {
			this.bundles = new Vector();
		}

		if (resPath == null)
			return;
		
		Vector v = getclassesInPackage(resPath);
		
		for (int i = 0; i < v.size(); i++)
		{
			Object o;
			try {
				// Classes that cannot be loaded or instantiated with a no-argument constructor are
				// skipped.
				Class c = Class.forName(resPath + "." + v.elementAt(i));
				o = c.newInstance();
			}
			catch (Exception e) {
				continue;
			}
			if (o instanceof B2BListResourceBundle) {
				B2BListResourceBundle rb = (B2BListResourceBundle) o;
				// Only names without an underscore, the base bundle names, are loaded; getBundle
				// then picks the variant for the default locale, which must also be a
				// B2BListResourceBundle for the cast to hold.
				if (rb.getClass().getName().indexOf("_") == -1) {
					ResourceBundle locale_bundle = ResourceBundle.getBundle(rb
							.getClass().getName());
					if (locale_bundle != null)
						registerBundle((B2BListResourceBundle) locale_bundle);
				}
			}
		}

	}
	
	
	public void registerBundle(B2BListResourceBundle rb) {

		if (rb != null) {
			// get all the facilities under this component
			String fac_key;
			int	err_key;
			int	severity;
			String logstr;
			Enumeration e;
			DecimalFormat nf = new DecimalFormat("####");
			nf.setMinimumIntegerDigits(4);
			e = rb.getKeys();
			while (e.hasMoreElements()) {
				fac_key = (String) e.nextElement();
				// Each key must be a decimal facility code, or NumberFormatException ends
				// registration; the code is shown with at least four digits, so key 12 gives 0012.
				Integer fac_code = new Integer(fac_key);
				String fac_str = nf.format(fac_code.intValue());
				FacilityInfo facinfo = new FacilityInfo(fac_str, null, rb.getProdGroup(),rb.getProdComponent());
				// The first bundle to register a facility code wins; later bundles with the same
				// code are skipped entirely.
				if (!gFacilityMap.containsKey(fac_code)) { // got a unique one
					gFacilityMap.put(fac_code,facinfo);


					// get a Hashtable of ALL the errorcodes,severity,logstrings
					Object[][] ar = (Object[][]) rb.getObject(fac_key);
					Hashtable map = new Hashtable(10);
					// Each row is {Integer error code, Integer severity, String text}; rows whose
					// first element is not an Integer are skipped.
					for (int k = 0; k < ar.length; k++) {
						err_key = -1;
						if (ar[k][0] instanceof Integer)
						{
						
							err_key = ((Integer) ar[k][0]).intValue();
							logstr = (String) ar[k][2];
							try {
								severity = ((Integer) ar[k][1]).intValue();
							}
							catch (Exception nfe) {
								// A severity that is not an Integer fails the cast and falls back
								// to Trace.WARNING.
								severity = Trace.WARNING;
							}
							LogStringInfo LogInfo = new LogStringInfo();
							LogInfo.gLogString	= logstr;
							LogInfo.gLogString	= LogInfo.gLogString.trim();
							LogInfo.gSeverity	= severity;
							 
							// A later row with the same error code replaces the earlier one in
							// this facility's table.
							if( map != null && err_key != -1)
								map.put(new Integer(err_key),LogInfo);
						}
					}
					gLogStringMap.put(fac_code, map);
				}
			}
		}
	}

	public Hashtable getFacilityMap()
	{
		return gFacilityMap;	
	}
	
	public Hashtable getLogStringMap() {
		return gLogStringMap;
	}

	public static void init() {
	}

	/**
	 * To find the list of classes in a package
	 * 
	 */
	public static Vector getclassesInPackage(String pkg) {
		Vector v = new Vector(20);
		try {
			char fileseparator = File.separator.charAt(0);
			// Both slash forms are kept for matching zip entry names, while pkg itself is
			// rewritten with the platform separator for directory paths.
			String pkgfs = pkg.replace('.', '/');
			String pkgbs = pkg.replace('.', '\\');
			pkg = pkg.replace('.', fileseparator);
			// Searches wm.server.class.path before java.class.path, joined into one path list.
			Properties prop = System.getProperties();
			String classPath = prop
					.getProperty("wm.server.class.path")
					+ File.pathSeparatorChar + prop.getProperty("java.class.path");

			
			StringTokenizer steTok = new StringTokenizer(classPath, File.pathSeparator);
			while (steTok.hasMoreElements()) {
				String tempStr = steTok.nextToken();
				String tolower = tempStr.toLowerCase().trim();
				if (tolower.endsWith(".zip") || tolower.endsWith(".jar")) {
					// its a zip file
					ZipFile file = null;
					try {
						file = new ZipFile(tempStr);
					} catch (Exception ex) {
						file = null;
					}
					if (file != null) {
						try {
						Enumeration enumvar = file.entries();
						while (enumvar.hasMoreElements()) {
							ZipEntry filefound = (ZipEntry) enumvar.nextElement();
							String foundClassName = filefound.getName();
							// A prefix match, so entries in deeper subpackages also match; only
							// the simple name after the last separator is kept.
							if ((foundClassName.startsWith(pkgbs) || foundClassName
									.startsWith(pkgfs))
									&& foundClassName.toLowerCase().endsWith(
											".class")) {
								int start = foundClassName.lastIndexOf("/");
								if (start == -1) {
									start = foundClassName.lastIndexOf("\\");
								}
								// Drops the six characters of the .class suffix, e.g.
								// com/wm/x/Foo.class gives Foo.
								foundClassName = foundClassName.substring(start + 1, foundClassName.length() - 6);
								v.addElement(foundClassName);
							}
						}
						} finally {
							try {
								file.close();
							} catch (Exception ex) {
							}
						}
					}
				} else {
					// its a directory
					File file = new File(tempStr + fileseparator + pkg);
					if (file.exists() && file.isDirectory()) {
						String[] classnames = file.list();
						for (int i = 0; i < classnames.length; i++) {
							String foundClassName = classnames[i];
							if (foundClassName.toLowerCase().endsWith(".class")) {
								int start = foundClassName.lastIndexOf("/");
								if(start == -1){
									start = foundClassName.lastIndexOf("\\");
								}
								foundClassName = foundClassName.substring(start + 1, foundClassName.length() - 6);
								v.addElement(foundClassName);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any failure is printed and the names collected so far are returned.
			ex.printStackTrace(System.out);
		}
		return v;
	}

	public static void main(String[] args) {
			MsgResources msgres = new MsgResources();
			Hashtable h = msgres.getLogStringMap();
			if( h == null)
				System.out.println("hashtable is null");	
	}
}
