// Stand-in for the Sharp display SDK: only send; it does nothing on hardware but answers each command through the callback.
package jp.co.sharp.sdk;

import java.io.File;

public class SharpSDK {
    public interface Callback {
        void onSuccess();

        void onFailure(String message);
    }

    // command is "name" or "name:argument"
    public void send(String command, Callback callback) {
        int i = command.indexOf(':');
        String name = i < 0 ? command : command.substring(0, i);
        String arg = i < 0 ? "" : command.substring(i + 1);
        boolean ok;
        switch (name) {
            case "reboot": ok = true; break;
            case "setSystemTimeClock": ok = arg.matches("\\d+"); break;
            case "installAPKSilent": ok = new File(arg).isFile(); break;
            case "saveScreenCapture": ok = new File(arg).getAbsoluteFile().getParentFile().isDirectory(); break;
            default: callback.onFailure("Unknown command: " + name); return;
        }
        if (ok) callback.onSuccess(); else callback.onFailure("Unusable argument for " + name + ": " + arg);
    }
}
