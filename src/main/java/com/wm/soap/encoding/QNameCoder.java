package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;
import com.wm.util.QName;

public class QNameCoder extends BaseTypeCoder implements ISimpleTypeCoder {

    public boolean isSimpleTypeCoder() {
        return true;
    }

    public boolean isComplexTypeCoder() {
        return false;
    }

    public String encode(Object data) {

        if (data instanceof QName) {
            QName qname = (QName) data;
            // The namespace is written where a prefix would go, so the output is "namespace:local"
            // rather than a prefixed name.
            return (qname.getNamespace() + ":" + qname.getNCName());
        }
        else if (data instanceof String) {
            return (String) data;
        }
        return data.toString();
    }

    public Object decode(String data) {

        // A null argument throws here.
        data = data.trim();

        QName qname;

        // Splitting at the last colon keeps a namespace that contains a colon, such as a URI,
        // whole, since the local name cannot contain one.
        int colon = data.lastIndexOf(":");

        if (colon > 0) {
            qname = QName.create(data.substring(0, colon), data.substring(colon + 1));
        }
        else if (colon == 0) {
            qname = QName.create("", data.substring(colon + 1));
        }
        else {
            qname = QName.create("", data);
        }

        return qname;
    }

    public static void main(String[] args) {

        QNameCoder coder = new QNameCoder();
        String[] tests = {"a", "b", "xxx", "yyy", "", "alone", "now is the time", "for all good men"};
        for (int i = 0; i < tests.length - 1; i += 2) {
            try {
                QName q = QName.create(tests[i], tests[i + 1]);
                String en = coder.encode(q);
                QName d = (QName) coder.decode(en);
                String equals;
                if (d.equals(q)) {
                    equals = "\t(yes, equals)";
                } else {
                    equals = "\t(NOT EQUALS!)";
                }
                System.out.println(tests[i] + ":" + tests[i + 1] + "\t encodes to:   " + en + "\t and dencodes to:  " + d.toString() + equals);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Indicates which Java type(s) the coder supports.
     *
     * @return the Java container class for the coder
     */
    public Class getJavaClass() {
        return QName.class;
    }

}
