// Stand-in for Unity's engine host (UnityPlayer): not Unity. It keeps and prints every message
// that the SDK sends to the game, so a run shows what Unity would hear.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** Every message as "gameObject.method: message", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Only records and prints; real Unity invokes the GameObject's method.
     */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        messages.add(line);
        System.out.println("[Unity] " + line);
    }
}
