/*
 * Sends raw RSA operations to a locally reachable accelerator over one connection held in static
 * state shared by every caller. init, run by the provider constructor, opens the connection and
 * sets FailedInit if that fails. After that, transact reconnects lazily, at most once per
 * DELAY_CHECK window, and turns a closed connection, a mismatched reply or a non-OK status into
 * exceptions. The two crypt overloads build the private CRT or public command, run it through
 * transact and return the result number; the key classes catch any exception and compute in
 * software instead.
 */
package com.wm.security.hw.ncipher;

import com.ncipher.nfast.connect.ClientException;
import com.ncipher.nfast.connect.CommandTooBig;
import com.ncipher.nfast.connect.ConnectionClosed;
import com.ncipher.nfast.connect.NFConnection;
import com.ncipher.nfast.connect.NFSocketTransport;
import com.ncipher.nfast.marshall.M_Bignum;
import com.ncipher.nfast.marshall.M_Cmd;
import com.ncipher.nfast.marshall.M_Cmd_Args_RSAImmedSignDecrypt;
import com.ncipher.nfast.marshall.M_Cmd_Args_RSAImmedVerifyEncrypt;
import com.ncipher.nfast.marshall.M_Cmd_Reply_RSAImmedSignDecrypt;
import com.ncipher.nfast.marshall.M_Command;
import com.ncipher.nfast.marshall.M_Reply;
import com.ncipher.nfast.marshall.M_Status;
import com.ncipher.nfast.marshall.MarshallTypeError;
import com.wm.util.Config;
import com.wm.util.JournalLogger;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

/** Helper class which performs raw RSA operations on the locally
 configured nCipher accelerator
 */
public class Util
{
	static final int CONN_FLAGS = 4;
	static final String COMMANDS_DONT_MATCH = "Reply received does not match submitted command";
	static final String NOT_CONNECTED = "No connection to accelerator";
	static final String HARDSERVER_PORT_PROPERTY = "watt.security.hw.ncipher.standardPort";
	static final long DELAY_CHECK= 300000L; //5 mins
	static boolean FailedInit;

	static boolean IsConnected;
	/**
	 * Earliest time in milliseconds for the next reconnect attempt; it is set only when a
	 * connection attempt fails or the connection closes.
	 */
	static long NextCheck;


	static NFConnection Connection;
 	
	static void init()
	{
		IsConnected = false;
		FailedInit = false;
		openConnection();
		if (!IsConnected)
			FailedInit = true;
	}

	static void openConnection()
	{
			// A missing, empty or non-numeric port setting leaves port at -1, which selects the
			// default connection instead of a localhost socket.
			String s = Config.getProperty(HARDSERVER_PORT_PROPERTY);
			int port = -1 ;
			if (s != null)
			{
				if (s.length() >0)
				{
					try 
					{
						port = Integer.parseInt(s);
					}
					catch (NumberFormatException nfe)
					{
						JournalLogger.logDebugPlus(2, 3, JournalLogger.FAC_SERVERCONFIG);
					}
				}
			}
			IsConnected = false;
			try {
					if (port == -1)
						Connection = new NFConnection(CONN_FLAGS);
					else
					{
						NFSocketTransport socketTransport = new NFSocketTransport(java.net.InetAddress.getByName("localhost"), port, false);
						Connection = new NFConnection(CONN_FLAGS, socketTransport);
					}

			 		IsConnected = true;
					JournalLogger.logDebugPlus(4, 5, JournalLogger.FAC_SERVERCONFIG);
			 	} 
			 	catch (Exception ccc) {
					JournalLogger.logWarning(1, JournalLogger.FAC_SERVERCONFIG);
					JournalLogger.logDebugPlus(2, 2, JournalLogger.FAC_SERVERCONFIG, ccc.getMessage());
					IsConnected  = false;
					// The failure starts a quiet period: transact will not retry before this time,
					// so for five minutes calls fail fast.
					NextCheck = System.currentTimeMillis() + DELAY_CHECK;
			 	}


	}

	static M_Reply transact(M_Command command) throws ClientException,
		CommandTooBig, MarshallTypeError, ConnectionClosed, IOException
	{
		
		if (!IsConnected)
		{
			// A reconnect is attempted only once the quiet period has passed; otherwise the
			// IOException below is thrown at once and callers fall back to software.
			if ( System.currentTimeMillis()  >= NextCheck)
			{
				openConnection();
			}
			if (!IsConnected)
				throw new IOException(NOT_CONNECTED);
		}

		M_Reply reply = null;
		try {
		 	reply = Connection.transact (command);
		}
		catch (ConnectionClosed cc)
		{
			// A closed connection is dropped and closed quietly, and a new quiet period starts
			// before the exception is rethrown to the caller.
			IsConnected = false;
			try 
			{
				Connection.close(true);
			}
			catch (Throwable ignore){}

			NextCheck = System.currentTimeMillis() + DELAY_CHECK;
			JournalLogger.logDebugPlus(2, 4, JournalLogger.FAC_SERVERCONFIG, cc.getMessage());
			throw cc;
		}

		// The reply must answer the same command type; for example, an RSAImmedSignDecrypt request
		// accepts no other reply.
		if ( reply.cmd != command.cmd )
		    throw new ClientException (COMMANDS_DONT_MATCH);

	/* This is a status field in the reply from the module,
	   which tells us if it was successful or not. */
		if ( reply.status != M_Status.OK ) {
			StringBuffer sb = new StringBuffer();
			sb.append(M_Cmd.toString( reply.cmd ));
			sb.append(" returned status ");
    			sb.append(M_Status.toString( reply.status ));
		 	throw new ClientException (sb.toString());

		}

		return reply;
	}


	public final static java.math.BigInteger crypt(RSAPrivateCrtKey key, java.math.BigInteger message) throws ClientException, CommandTooBig, IOException, MarshallTypeError, ConnectionClosed
	{
		M_Command command = new M_Command();
		M_Cmd_Args_RSAImmedSignDecrypt args;
		M_Cmd_Reply_RSAImmedSignDecrypt reply;
		command.cmd = M_Cmd.RSAImmedSignDecrypt;

		command.args = args = new M_Cmd_Args_RSAImmedSignDecrypt();
		// Only the CRT parts and the message are sent, not the modulus or the private exponent, so
		// the key must carry valid primes and CRT values.
		args.k_dmp1 = new M_Bignum(key.getPrimeExponentP());
		args.k_dmq1 = new M_Bignum(key.getPrimeExponentQ());
		args.k_iqmp = new M_Bignum(key.getCrtCoefficient());
		args.k_p = new M_Bignum(key.getPrimeP());
		args.k_q = new M_Bignum(key.getPrimeQ());
		args.m = new M_Bignum(message);

		M_Reply rep = transact(command);
		reply = (M_Cmd_Reply_RSAImmedSignDecrypt)rep.reply;
		return reply.r.value;
	}

	public final static java.math.BigInteger crypt(RSAPublicKey key, java.math.BigInteger message) throws ClientException, CommandTooBig, IOException, MarshallTypeError, ConnectionClosed {
	
		M_Command command = new M_Command();
		M_Cmd_Args_RSAImmedVerifyEncrypt args;
		M_Cmd_Reply_RSAImmedSignDecrypt reply;
		command.cmd = M_Cmd.RSAImmedVerifyEncrypt;


	    
	    command.args = args = new M_Cmd_Args_RSAImmedVerifyEncrypt();
	    // The public operation needs just the exponent, the modulus and the message.
	    args.k_e = new M_Bignum(key.getPublicExponent());
	    args.k_n = new M_Bignum(key.getModulus());
	    args.m = new M_Bignum(message);

			M_Reply rep = transact(command);
	    reply = (M_Cmd_Reply_RSAImmedSignDecrypt)rep.reply;
	    return reply.r.value;

	}


}
