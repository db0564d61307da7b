/*
 * Runs a scripted session from system properties. "calls" holds the commands, "server" switches
 * settings on the SdkServer, and "line" gives the device a phone number; the last two are applied
 * before launch. Each parsed command is echoed with '>' and then handed to the harness's tap,
 * tapText, type or advance, printed by look, or otherwise sent to the SLBridge method of that
 * name, whose non-null result is printed with '='. The harness runs verbose, and the server is
 * stopped even when a command fails.
 */
package com.torletra.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Unity's part, and the person's at the screen, from the command line (see README):
 * commands separated by ';', each a SLBridge method name with its string arguments, or
 * "tap <view id name>" / "type <view id name> <text>" / "tapText <text shown>" on the topmost
 * dialog ("{toast}" in a typed text stands for the last toast's text), "look" prints that dialog,
 * "wait <ms>" lets that time pass. Quote an argument that holds spaces or ';' with ' or ".
 * Prints what Unity hears and each dialog and toast shown.
 */
@RunWith(FreshSandboxRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        // Without a calls property, the session only sets Unity's callback and runs init.
        String calls = System.getProperty("calls", "setCallback Main OnSdkMessage; init");
        SdkHarness sdk = new SdkHarness();
        sdk.verbose = true;
        // The stand-in server's own config, as its operator sets it: "guestLogin realNameAtLogin
        // oneKeyAuthSecret=<secret> tapTapClientId=<id>".
        for (String setting : System.getProperty("server", "").split(" ")) {
            String[] pair = setting.split("=", 2);
            switch (pair[0]) {
                case "guestLogin":
                    sdk.server.guestLogin = true;
                    break;
                case "realNameAtLogin":
                    sdk.server.realNameAtLogin = true;
                    break;
                case "oneKeyAuthSecret":
                    sdk.server.oneKeyAuthSecret = pair[1];
                    break;
                case "tapTapClientId":
                    sdk.server.tapTapClientId = pair[1];
                    break;
                default:
                    break;
            }
        }
        // The device's own phone line, for one-key login.
        if (System.getProperty("line") != null) {
            TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Shadows.shadowOf(telephony).setLine1Number(System.getProperty("line"));
        }
        try {
            // launch comes after the server settings and the phone line, so the start already sees
            // them.
            sdk.launch();
            for (List<String> command : parse(calls)) {
                System.out.println("> " + String.join(" ", command));
                String name = command.get(0);
                List<String> args = command.subList(1, command.size());
                if (name.equals("tap")) {
                    sdk.tap(args.get(0));
                } else if (name.equals("look")) {
                    System.out.println("[Top] " + SdkHarness.describe(sdk.topDialog()));
                } else if (name.equals("wait")) {
                    // wait moves the looper clock instead of sleeping, so delayed posts such as
                    // polling run at once.
                    sdk.advance(Long.parseLong(args.get(0)));
                } else if (name.equals("tapText")) {
                    sdk.tapText(args.get(0));
                } else if (name.equals("type")) {
                    // With no toast yet, {toast} becomes the text "null", as String.valueOf gives
                    // for a null reference.
                    sdk.type(args.get(0), args.get(1).replace("{toast}", String.valueOf(sdk.latestToast())));
                } else {
                    // Any other word is taken as an SLBridge method name, so a misspelled command
                    // fails with IllegalArgumentException.
                    Object result = sdk.call(name, args.toArray(new String[0]));
                    if (result != null) {
                        System.out.println("= " + result);
                    }
                }
            }
        } finally {
            sdk.stop();
        }
    }

    /**
     * Splits on spaces and ';' outside quotes. For example, "type et_phone '1 3'; init" gives
     * [[type, et_phone, 1 3], [init]]. Empty commands from ';;' or a trailing ';' are dropped. An
     * unclosed quote swallows the rest of the text, so its command is never added.
     */
    static List<List<String>> parse(String text) {
        List<List<String>> commands = new ArrayList<>();
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        // The loop runs one step past the end with an extra ';', so the last command is closed
        // even without a trailing ';'.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ';';
            if (quote != 0) {
                if (c == quote && i < text.length()) {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                // Opening a quote starts a word even when nothing follows, so '' is an empty
                // argument; a quote mid-word continues that word, so a'b c' is the single word "ab
                // c".
                word = word == null ? new StringBuilder() : word;
            } else if (c == ' ' || c == ';') {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
                if (c == ';' && !words.isEmpty()) {
                    commands.add(words);
                    words = new ArrayList<>();
                }
            } else {
                word = word == null ? new StringBuilder() : word;
                word.append(c);
            }
        }
        return commands;
    }
}
