/*
 * Console helpers that prompt on System.out for each key of an IData or Values and store each line
 * read from System.in back into it, plus printers that dump nested IData, Values and arrays as a
 * tab-indented tree. Both directions use the platform file encoding from EncUtil. The main method
 * builds a sample record, prints it, prompts for every top-level key, then prints it again so the
 * changes can be seen.
 */
package com.wm.app.b2b.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.EncUtil;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Enumeration;

public class GenUtil {

   /**
    * The filled Values must be handed back through setValues, because getValues may build a new
    * Values each call (as CreateRegions does), so edits would otherwise be lost.
    */
   public static void getRecInputs(ValuesCodable vc) {
     Values v = vc.getValues();
     getInputs(v);
     vc.setValues(v);
   }

   public static void getInputs(IData i) {
     try {
       BufferedReader is = new BufferedReader(
                   new InputStreamReader(System.in,EncUtil.getFileEncoding()));
       PrintWriter os = new PrintWriter(
                   new OutputStreamWriter(System.out,EncUtil.getFileEncoding()));
       IDataCursor idc = i.getCursor();
       os.println("** Please enter the required input parameters **\n");
       // An empty IData makes first() false, so nothing is prompted.
       if (idc.first()) {
         do {
           String key = idc.getKey();
           Object o = idc.getValue();
           os.print(key + " = ");
           // The prompt has no line end and the writer does not flush by itself, so flushing here
           // puts it on screen before readLine blocks.
           os.flush();
           if (o instanceof String) {
              // At end of input readLine returns null, which is stored as the value.
              idc.setValue(is.readLine());
           }
           else {
             // Any non-String value is treated as a String array and only element 0 is replaced,
             // in place, so the array held in the map sees the change; another type or a null
             // value throws, the catch below prints the trace and the remaining keys are skipped.
             String sa[] = (String[])o;
             sa[0] = is.readLine();
           }
         }
         while (idc.next());
       }
     }
     catch (Exception e) {
       e.printStackTrace();
     }
   }

   public static void getInputs(Values v) {
     try {
       BufferedReader is = new BufferedReader(new InputStreamReader(System.in,EncUtil.getFileEncoding()));
       PrintWriter os = new PrintWriter(new OutputStreamWriter(System.out,EncUtil.getFileEncoding()));
       os.println("** Please enter the required Input parameters **\n");
       Enumeration keys = v.keys();
       while(keys.hasMoreElements()) {
           String key = (String) keys.nextElement();
           Object o = v.get(key);
           os.print(key + " = ");
           os.flush();
           if (o instanceof String) {
              v.put(key,is.readLine());
           }
           else {
             String sa[] = (String[])o;
             sa[0] = is.readLine();
           }
       }
     }
     catch (Exception e) {
       e.printStackTrace();
     }
   }

  public static void printRec(ValuesCodable vc, String name) {
    print(0,"DOCUMENT \""+name+"\"");
    printValues(vc.getValues(),0,0);
  }

  public static void printRec(IData i, String name) {
    print(0,"DOCUMENT \""+name+"\"");
    printIData(i,0,0);
  }

  private static void printIData(IData i, int pad, int num) {
    IDataCursor idc = i.getCursor();
    if (idc.first() == false) {
       return;
    }
    do {
       String key = idc.getKey();
       printObject(idc.getValue(),key,pad,num);
    }
    while (idc.next());
  }

  private static void printValues(Values v, int pad, int num) {

    Enumeration keys = v.keys();
    while(keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        printObject(v.get(key), key, pad, 0);
    }
  }

  /**
   * num is the 1-based position of o in its parent array, 0 when o is not an array element.
   * Example for st = {{"st00","st01"},{"st10","st11"}}: the outer call prints "st ==> []", element
   * 1 arrives with num 2 and prints "st ==> [1][]", then its children get key "st[1]" and print
   * "st[1][0] = st10".
   */
  private static void printObject(Object o, String key, int pad, int num) {
    if (o == null) {
       print(pad, key+" = null");
    }
    else {
     if (o instanceof String) {
       print(pad, key+(num>0? "["+(num-1)+"] " : " ")+"= "+(String)o);
      }
      else if (o instanceof Values) {
       print(pad, key+" ==> DOCUMENT"+(num>0? "["+(num-1)+"]" : ""));
       printValues((Values)o,pad+1,0);
      }
      else if (o instanceof IData) {
       print(pad, key+" ==> DOCUMENT"+(num>0? "["+(num-1)+"]" : ""));
       printIData((IData)o,pad+1,0);
      }
      else if (o instanceof Object[]) {
       print(pad, key+" ==> "+(num>0? "["+(num-1)+"]" : "")+"[]");
       Object oa[] = (Object[])o;
       int cnt = oa.length;
       for (int i=0; i < cnt; i++) {
         printObject(oa[i],key+(num>0? "["+(num-1)+"]" : ""),pad+1,i+1);
       }
    }
      else if (o.getClass().isArray()) {
        int length = Array.getLength(o);
        StringBuffer b = new StringBuffer();
         if (o.getClass().getComponentType().getName().equals("byte")) {
            byte[] byteArray = (byte[])o;
              for(int j=0;j<length;j++) {
                 b.append(byteArray[j]);
                 b.append(' ');
             }
         }
         else {
            for (int j = 0; j < length; j++) {
                 b.append(Array.get(o, j));
                 b.append(' ');
            }
         }
         print(pad, key+(num>0? "["+(num-1)+"] " : " ")+"= "+b);
      }
      else {
       print(pad, key+(num>0? "["+(num-1)+"] " : " ")+"= "+o);
     }
    }
  }
  private static void print(int pad, String msg) {
    System.out.println(getPadding(pad)+msg);
  }

  /**
   * One tab per nesting level, matching the pad + 1 used for each child.
   */
  private static String getPadding(int depth) {
    String s = "";
    for (int i=0;i< depth;i++) {
       s+="\t";
    }
    return s;
  }

  public static void main(String args[]) {
     String sa[] = new String[3];
     sa[0] = "sa1";
     sa[1] = "sa2";
     sa[2] = "sa3";
     String st[][] = new String[2][2];
     st[0][0] = "st00";
     st[0][1] = "st01";
     st[1][0] = "st10";
     st[1][1] = "st11";
     Values v1,v2,vn;
     Values va[] = new Values[2];

     Object vp[][]={{"key1","val1"},{"key2","val2"}};
     v1 = new Values(vp);

     Object vnp[][]={{"nkey1","nval1"},{"nkey2","nval2"}};
     vn = new Values(vnp);

     Object vpn[][]={{"k1","v1"},{"k2","v2"},{"k3",vn}};
     v2 = new Values(vpn);

     va[0] = v1;
     va[1] = v2;


     Object vpr[][]={{"str","AString"},{"sa",sa},{"st",st},{"val",v1},{"nest",v2},{"va",va}};
     Values v = new Values(vpr);

     System.out.println("Dumping test record:\n");
     printValues(v,0,0);
     System.out.println();

     getInputs(v);
     System.out.println();

     System.out.println("Dumping modified test record:\n");
     printValues(v,0,0);
    }
}
