/*
 * Supplies labels and small format patterns for a support-information display covering the Java
 * runtime, classpath, user, locale, operating system and hardware, through the standard
 * ListResourceBundle lookup; the English subclass inherits the table unchanged.
 */
package com.wm.app.b2b.util.resources;

import java.util.ListResourceBundle;

/**
 * Keys and display values for support information.
 *
 */


public class SupportInfoBundle extends ListResourceBundle {
    /**
     * Public override returning the same static array each time; ListResourceBundle builds its key
     * map from it on the first lookup.
     */
    public Object[][] getContents() { return contents; }

    /**
     * Rows whose key starts with Key are labels, while JavaDataModel, JavaBuildInfo and
     * JavaVersion are patterns: 64 given for {0} yields "64-bit", and JavaVersion keeps its
     * trailing space. The OS and hardware keys map to themselves, and Hardware.Serial.No appears
     * twice with the same value, so the later row wins without changing the result.
     */
    static final Object[][] contents = {

          // java information

          {"KeyJavaVersion", "Java Version"},
          {"KeyJavaDataModel", "Java Data Model"},
          {"JavaDataModel", "{0}-bit"},
          {"KeyJavaVMName", "Java VM Name"},
          {"KeyJavaBuildInfo", "Java Build Info"},
          {"JavaBuildInfo", "{0}, {1}"},
          {"KeyJavaVendor", "Java Vendor"},
          {"KeyClasspath", "Server Classpath"},
          {"KeyJavaEntrustVersion", "Java Entrust Toolkit Version"},
          {"KeyJavaClasspath", "Java Classpath"}, 
          {"KeyJavaHome", "Java Home"},
          {"KeyCurrentUser", "Current User"},
          {"KeyWorkingDir", "Working Dir"}, 
          {"KeyPathSeparator", "Path Separator"}, 
          {"JavaVersion", "{0} ({1}) "},
          {"KeyLoadedPlugIns", "Plug-Ins"},
          {"KeyLocale", "Locale"},
          {"unknown", "Unknown"},
          {"KeyUpdates", "Packages/Updates"},
          {"View", "View"},
          {"CPU.type", "CPU.type"},
          {"Hostname", "Hostname"},
          {"OS.Service.Pack", "OS.Service.Pack"},
          {"Memory[GB]", "Memory[GB]"},
          {"OS.Name", "OS.Name"},
          {"OS.Release", "OS.Release"},
          {"CPU.cores", "CPU.cores"},
          {"Architecture", "Architecture"},
          {"Hardware.Manufacturer", "Hardware.Manufacturer"},
          {"Hardware.Serial.No", "Hardware.Serial.No"},
          {"Platform", "Platform"},
          {"Hardware.Serial.No", "Hardware.Serial.No"},
          {"OS.Check.Error", "OS.Check.Error"},
          {"KeyOS", "OS"}, 
          {"KeyOSPlatform", "OS Platform"},
          {"KeyOSVersion", "OS Version"},
    };


}
