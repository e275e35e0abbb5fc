// Connects to a server, invokes pub.math:addInts, prints the result and disconnects.
// Start the stand-in server first (see README), then:
//   java -cp target/classes:$(cat target/cp.txt) examples/InvokeExample.java [host:port [user [password]]]
import com.wm.app.b2b.client.Context;
import com.wm.util.Values;

public class InvokeExample
{
    public static void main(String[] args) throws Exception
    {
        // Each argument left out falls back to its default, so a single argument sets only the
        // server.
        String server = args.length > 0 ? args[0] : "localhost:5555";
        String user = args.length > 1 ? args[1] : "Administrator";
        String pass = args.length > 2 ? args[2] : "manage";

        Context ctx = new Context();
        ctx.connect(server, user, pass);
        Values in = new Values();
        // Both numbers are sent as strings; the sum comes back under "value".
        in.put("num1", "40");
        in.put("num2", "2");
        Values out = ctx.invoke("pub.math", "addInts", in);
        System.out.println("pub.math:addInts 40 + 2 = " + out.getString("value"));
        ctx.disconnect();
    }
}
