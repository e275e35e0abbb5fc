// Stand-in for the HSM client's com.ncipher.nfast.connect.NFConnection (outside device client): a
// connection to the accelerator. The stand-in device does the two raw RSA commands
// (RSAImmedSignDecrypt, RSAImmedVerifyEncrypt) in software.
package com.ncipher.nfast.connect;

import com.ncipher.nfast.marshall.M_Bignum;
import com.ncipher.nfast.marshall.M_Cmd;
import com.ncipher.nfast.marshall.M_Cmd_Args_RSAImmedSignDecrypt;
import com.ncipher.nfast.marshall.M_Cmd_Args_RSAImmedVerifyEncrypt;
import com.ncipher.nfast.marshall.M_Cmd_Reply_RSAImmedSignDecrypt;
import com.ncipher.nfast.marshall.M_Command;
import com.ncipher.nfast.marshall.M_Reply;
import com.ncipher.nfast.marshall.M_Status;
import com.ncipher.nfast.marshall.MarshallTypeError;

import java.io.IOException;
import java.math.BigInteger;

public class NFConnection {
    private boolean closed;

    public NFConnection(int flags) {
    }

    /**
     * Both constructors ignore their arguments in this stub, so no device or server is contacted
     * and construction cannot fail. The library's connection instead uses its flags and transport
     * to reach the device.
     */
    public NFConnection(int flags, NFSocketTransport transport) {
    }

    public M_Reply transact(M_Command command)
            throws ClientException, CommandTooBig, MarshallTypeError, ConnectionClosed, IOException {
        if (closed) {
            throw new ConnectionClosed("connection to the accelerator is closed");
        }
        M_Reply reply = new M_Reply();
        reply.cmd = command.cmd;
        M_Cmd_Reply_RSAImmedSignDecrypt r = new M_Cmd_Reply_RSAImmedSignDecrypt();
        if (command.cmd == M_Cmd.RSAImmedSignDecrypt) {
            if (!(command.args instanceof M_Cmd_Args_RSAImmedSignDecrypt)) {
                throw new MarshallTypeError("arguments do not match " + M_Cmd.toString(command.cmd));
            }
            M_Cmd_Args_RSAImmedSignDecrypt a = (M_Cmd_Args_RSAImmedSignDecrypt) command.args;
            BigInteger p = a.k_p.value, q = a.k_q.value, m = a.m.value;
            if (p.signum() <= 0 || q.signum() <= 0 || m.signum() < 0 || m.compareTo(p.multiply(q)) >= 0) {
                reply.status = M_Status.InvalidParameter;
                return reply;
            }
            BigInteger m1 = m.mod(p).modPow(a.k_dmp1.value, p);
            BigInteger m2 = m.mod(q).modPow(a.k_dmq1.value, q);
            BigInteger h = a.k_iqmp.value.multiply(m1.subtract(m2)).mod(p);
            r.r = new M_Bignum(m2.add(h.multiply(q)));
        } else if (command.cmd == M_Cmd.RSAImmedVerifyEncrypt) {
            if (!(command.args instanceof M_Cmd_Args_RSAImmedVerifyEncrypt)) {
                throw new MarshallTypeError("arguments do not match " + M_Cmd.toString(command.cmd));
            }
            M_Cmd_Args_RSAImmedVerifyEncrypt a = (M_Cmd_Args_RSAImmedVerifyEncrypt) command.args;
            BigInteger n = a.k_n.value, m = a.m.value;
            if (n.signum() <= 0 || m.signum() < 0 || m.compareTo(n) >= 0) {
                reply.status = M_Status.InvalidParameter;
                return reply;
            }
            r.r = new M_Bignum(m.modPow(a.k_e.value, n));
        } else {
            reply.status = M_Status.UnknownCommand;
            return reply;
        }
        reply.status = M_Status.OK;
        reply.reply = r;
        return reply;
    }

    public void close(boolean force) {
        closed = true;
    }
}
