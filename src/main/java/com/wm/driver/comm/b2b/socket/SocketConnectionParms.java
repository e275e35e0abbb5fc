package com.wm.driver.comm.b2b.socket;

import com.wm.driver.comm.b2b.WmConnectionParms;
import com.wm.util.comm.LinkParameters;

import java.util.Properties;

/**
 * Parameters for socket connections: a "host:port" end point, the link arguments with the secure
 * flag and the quality of service, and the credentials.
 */
public class SocketConnectionParms extends WmConnectionParms {
  public SocketConnectionParms(String url, Properties linkProperties) {
    super(url, linkProperties);
  }

  public LinkParameters getLinkParameters() {
    // Built once and cached; later setQOS, setSecure or setUserCredentials calls do not change it.
    // QosType and secure are written into the same Properties that getArgs returns.
    if (this.linkParms == null) {
      if (this.mainArgs == null)
        this.mainArgs = new Properties();
      this.mainArgs.put("QosType", String.valueOf(this.qosType));
      this.mainArgs.put("secure", isSecure ? "true" : "false");
      this.linkParms = new LinkParameters(this.url, this.secCtx, this.mainArgs);
    }
    return this.linkParms;
  }
}
