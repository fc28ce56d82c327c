/*
 * The phone stand-in's console (stubs/device): a plain main that hosts Robolectric through JUnitCore
 * on session() below, which opens the app on a device.Phone and then reads a person's commands
 * from stdin, one a line (a terminal or a file: `< session.txt`), printing the screen after each.
 * Not named like a test, so surefire leaves it alone.
 * Usage: java -cp <test class path> device.Console   (or: mvn -q test-compile exec:exec@phone)
 */
package device;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {

    public static void main(String[] args) {
        // the settings surefire passes; they must be set before Robolectric starts
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(Request.method(Console.class, "session"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric's main thread is not a daemon: without this the JVM stays up
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        Phone phone = new Phone();
        System.out.println("phone: " + Phone.HELP);
        System.out.print(phone.command("start"));
        boolean terminal = System.console() != null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (true) {
            if (terminal) {
                System.out.print("> ");
            }
            System.out.flush();
            String line = in.readLine();
            if (line == null) {
                break;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (!terminal) {
                System.out.println("> " + line);
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.print(phone.command(line));
        }
        System.out.flush();
    }
}
