package com.wm.util.codec;

import com.wm.data.DataException;
import com.wm.data.DataSharedCursorEmulator;
import com.wm.data.DataSharedTreeCursor;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataSharedCursor;
import com.wm.util.Base64;
import com.wm.util.ByteOutputBuffer;
import com.wm.util.Strings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Stack;

/**
 * Convert between IData and an ASCII string representation.
 * <pre>
 * IData d = TextDataCodec.decode(...);
 * String str = TextDataCodec.encode(d);
 * </pre>
 */
public class TextDataCodec {
private static final Class oclass = new Object().getClass();
private static final Hashtable classHash = new Hashtable();

static {
  // number type prefixes, needed by encode() as well as decode()
  classHash.put(new Byte("1").getClass(),"b");
  classHash.put(new Short("1").getClass(),"s");
  classHash.put(new Integer("1").getClass(),"i");
  classHash.put(new Long("1").getClass(),"l");
  classHash.put(new Float("1").getClass(),"f");
  classHash.put(new Double("1").getClass(),"d");
}

private DataSharedTreeCursor	tc;
private int	indent;
private Arr	array;
private Stack arrays;

public static String encode(IData data)
throws DataException{
  IDataSharedCursor dc = data.getSharedCursor();
  String ret = encode(dc);
  dc.destroy();
  return ret;
}
public static String encode(IDataCursor dc)
throws DataException{
  return encode(DataSharedCursorEmulator.create(dc));
}

public static String encode(IDataSharedCursor dc)
throws DataException{
  StringBuffer sb = new StringBuffer();
  DataSharedTreeCursor tc = DataSharedTreeCursor.create(dc.getCursorClone());
  encode(tc,sb,new Hashtable(),0);
  tc.destroy();
  return sb.toString();
}

private static void encode(DataSharedTreeCursor tc, StringBuffer buf, Hashtable refs, int ind)
throws DataException{
  while (tc.next()) {
    _encode(tc,buf,refs,ind,tc.getKey(),tc.getValue(),tc.getValueReference());
  }
}

private static void _encode(DataSharedTreeCursor tc, StringBuffer buf, Hashtable refs, int ind, String key, Object val, Object valRef)
throws DataException{
  // indent us
  for (int i=0; i<ind; i++)
    buf.append("\t");

  String ref = null;
  if (valRef != null) {
    ref = (String)refs.get(valRef);
    if (ref == null) {
      // record it
      refs.put(valRef,tc.getPath());
    } else {
      // we have a reference to the value
      ref = Strings.cat("{",ref,"}");
    }
  }

  if (val instanceof IData) {
    // sub-IData structure
    buf.append(Strings.cat("[",key,"]"));
    // if this IData already existed then use curley braces around the path
    if (ref != null)
      buf.append(Strings.cat(" ",ref));
    buf.append("\r\n");
    
    // don't drop into the value of the object unless we've not
    // already seen the value
    if (ref == null) {
      if (tc.down()) {
        encode(tc,buf,refs,ind+1);
        tc.up();
      }
    }
  } else {
    // regular key=val pair
    if (key != null) {
      if (key.startsWith("[")) {
        buf.append(key);

      } else {
        // wrap any keys w/ spaces in double quotes
        if (key.indexOf(" ")>=0 ||
            key.indexOf("\t")>=0)
          buf.append("\"").append(key).append("\"");
        else 
          buf.append(key);
      }
    }
    buf.append("=");

    // if we have a pre-existing IData then use curleys to contain the path
    if (ref != null) {
      buf.append(ref);

    } else if (val != null) {
      if (val instanceof String) {
        buf.append(Strings.cat("\"",val.toString(),"\""));

      } else if (val instanceof Number) {
        // prefix numbers w/ '#' so we can decode them later on
        buf.append("#");
        buf.append(classHash.get(val.getClass()));
        buf.append(val.toString());
        
      } else if (val instanceof Object[]) {
        // step through each element in the array
        int alen = Array.getLength(val);
        // array syntax [num_elements] [class]
        buf.append("[").append(Integer.toString(alen)).append("] ");

        // record the element class
        Class mc = val.getClass().getComponentType();
        if (mc!=oclass) // don't output "java.lang.object"
          buf.append(mc.getName());
        // output a new line so we can start entering elements on the
        // left margin
        buf.append("\r\n");
        for (int x=0; x<alen; x++) {
          Object o = Array.get(val,x);
          if (o != null)
            _encode(tc,buf,refs,ind+1,"["+x+"]",o,null);
        }
        return;

      } else if (val instanceof byte[]) {
        // enclose raw bytes in "<" and ">"
        buf.append("<").append(new String(Base64.encode((byte[])val, false))).append(">");

      } else {
        try {
          // enclose binary serialized elements in parens "(" and ")"
          buf.append("(");
          ByteOutputBuffer bob = new ByteOutputBuffer();
          ObjectOutputStream os = new ObjectOutputStream(bob);
          os.writeObject(val);
          os.flush();
          os.close();
          buf.append(new String(Base64.encode(bob.toByteArray(), false)));
          buf.append(")");
        } catch (Exception e) {
          buf.append("(ERR:"+e.toString()+")");
        }
      }
    }

    buf.append("\r\n");
  }
}

public static IData decode(String data)
throws DataException{
  IData d = new TextMemData();
  IDataSharedCursor dc = d.getSharedCursor();
  decode(dc,data);
  dc.destroy();
  return d;
}

private TextDataCodec() {
  arrays = new Stack();
}

class Arr {
  private String key;
  private Object val;
  private int  index;
}

public static void decode(IDataCursor dc,String data)
throws DataException{
  decode(DataSharedCursorEmulator.create(dc),data);
}

public static void decode(IDataSharedCursor dc,String data)
throws DataException {
  new TextDataCodec()._decode(dc,data);
}

private void _decode(IDataSharedCursor dc,String data)
throws DataException{
  indent = 0;
  tc = DataSharedTreeCursor.create(dc.getCursorClone());
  BufferedReader r = new BufferedReader(new StringReader(data));
  try {
    String line;
    while ((line=r.readLine())!=null) {
      _decode(line);
    }
    while (array!=null)
      closeArray();
  } catch (DataException e) {
    throw e;
  } catch (Exception e) {
    throw new DataException(e);
  } finally {
    tc.destroy();
  }
}

// ends the innermost open array: sets it into the enclosing array, or inserts it at the top
private void closeArray()
throws DataException{
  Arr narr = arrays.empty()?null:(Arr)arrays.pop();
  if (narr != null) {
    if (array.key!=null && array.key.length()>0)
      narr.index = Integer.parseInt(array.key);
    Array.set(narr.val,narr.index++,array.val);
    array = narr;
  } else {
    tc.insertAfter(array.key,array.val);
    array = null;
  }
}

private void _decode(String line)
throws Exception{
  // remove any leading indentation
  int nind = 0;
  while (nind < line.length() && line.charAt(nind)=='\t')
    nind++;
  if (nind > 0)
    line = line.substring(nind);
  line = line.trim();

  // either blank line or a comment line
  if (line.length()==0 || line.charAt(0)=='#')
    return;

  // fewer '\t's than the current depth means we've moved back up
  // out of a sub-element
  while (indent > nind) {
    if (array!=null)
      closeArray();
    else
      tc.up();
    indent--;
  }

  // if we don't have an array object and we see a [] at
  // the front of the line then we are a new document object
  if (array == null && line.charAt(0)=='[') {
    // see if we have already established this document
    String key = line.substring(1,line.indexOf("]"));
    int refi = line.indexOf("{");
    if (refi <= 0) {
      // no curleys so we're a new doc
      tc.insertDataAfter(key);
      tc.down();
      indent++;
    } else {
      // grab the key path
      String ref = line.substring(refi+1,line.length()-1);
      DataSharedTreeCursor cc = (DataSharedTreeCursor)tc.getCursorClone();
      if (cc.navigate(ref)) {
        tc.insertAfter(key,cc.getValueReference());
      } else {
        cc.destroy();
        throw new DataException("unable to find "+ref);
      }
      cc.destroy();
    }
    return ;
  }

  // get the key,val pair
  int eq = line.indexOf("=");
  String key = line.substring(0,eq).trim();
  String val = line.substring(eq+1).trim();

  if (key.length() == 0) {
    key = null;
  } else {
    // see if the key is a quoted string
    char c = key.charAt(0);
    if (c == '\"' || c == '[')
      key = key.substring(1,key.length()-1);
  }

  Object nval = null;
  int vlen = val.length();
  if (vlen == 0) {
    nval = null;

  } else {
    // see if we have a primitive type and act accordingly
    switch (val.charAt(0)) {
    case '[':
      int rb = val.indexOf("]");
      int sz = Integer.parseInt(val.substring(1,rb));
      String clazz = val.substring(rb+1).trim();
      if (array!=null)
        arrays.push(array);
      array = new Arr();
      if (clazz == null || clazz.length()==0)
        array.val = new Object[sz];
      else {
        Class cz = Class.forName(clazz);
        try {
          array.val = Array.newInstance(cz,sz);
        } catch (Exception e) {
          array.val = new Object[sz];
        }
      }
      array.key = key;
      array.index = 0;
      indent++;
      return;

    case '"':
      nval = val.substring(1,vlen-1);
      break;

    case '{':
      val = val.substring(1,vlen-1);
      DataSharedTreeCursor cc = (DataSharedTreeCursor)tc.getCursorClone();
      if (cc.navigate(val)) {
        nval = cc.getValueReference();
      } else {
        cc.destroy();
        throw new DataException("unable to find "+val);
      }
      cc.destroy();
      break;

    case '(':
      // parens contain object serialized as bytes
      val = val.substring(1,vlen-1);
      ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(val.getBytes())));
      nval = is.readObject();
     is.close();
     break;

    case '<':
      // between <> is byte array
      val = val.substring(1,vlen-1);
      nval = Base64.decode(val.getBytes());
      break;

    case '#':
      // we expect #[bsilfd]
      String num = val.substring(2).trim();
      switch (val.charAt(1)) {
      case 'b':nval = new Byte(num); break;
      case 's':nval = new Short(num); break;
      case 'i':nval = new Integer(num); break;
      case 'l':nval = new Long(num); break;
      case 'f':nval = new Float(num); break;
      case 'd':nval = new Double(num); break;
      default:
        nval = val;
        break;
      }
      break;

    default:
      nval = val;
      break;
    }
  }

  if (array!=null) {
    if (key!=null && key.length()>0)
      array.index = Integer.parseInt(key);
    Array.set(array.val,array.index++,nval);

  } else {
    tc.insertAfter(key,nval);
  }
}

} // class
