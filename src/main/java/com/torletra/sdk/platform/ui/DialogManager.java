/*
 * Process-wide registry of open dialogs, held through weak references so that registering does not
 * keep a dialog in memory. Dialogs add themselves with register and remove themselves with
 * unregister. dismissAll closes every entry that is still live, newest first, and then empties the
 * list. The list is copy-on-write, and unregister and dismissAll also lock on it.
 */
package com.torletra.sdk.platform.ui;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对话框管理
 */
public final class DialogManager {

    public static volatile DialogManager instance;

    public final List<WeakReference<Dialog>> dialogs = new CopyOnWriteArrayList<>();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from each creating one.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public void unregister(Dialog dialog) {
        synchronized (dialogs) {
            for (WeakReference<Dialog> reference : dialogs) {
                // Entries whose dialog has been collected are skipped here, not pruned. Only the
                // first entry whose dialog equals the argument is removed.
                if (reference != null && reference.get() != null) {
                    if (reference.get().equals(dialog)) {
                        dialogs.remove(reference);
                        reference.clear();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Registering the same dialog twice adds two entries, and one unregister call removes only one
     * of them.
     */
    public void register(Dialog dialog) {
        dialogs.add(new WeakReference<>(dialog));
    }

    public void dismissAll() {
        synchronized (dialogs) {
            if (dialogs.isEmpty()) {
                return;
            }
            // Starts at the end and walks backward, so the most recently registered dialog is
            // dismissed first. The copy-on-write iterator walks a snapshot, so a ContentDialog
            // that removes itself through unregister during its own dismiss does not disturb the
            // walk.
            ListIterator<WeakReference<Dialog>> iterator = dialogs.listIterator(dialogs.size());
            while (iterator.hasPrevious()) {
                WeakReference<Dialog> reference = iterator.previous();
                if (reference != null && reference.get() != null) {
                    reference.get().dismiss();
                    reference.clear();
                }
            }
            // Also drops entries whose dialog was already collected and so was never dismissed
            // above.
            dialogs.clear();
        }
    }
}
