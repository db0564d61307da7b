// Stand-in for AiHelp customer service (it needs AiHelp's own cloud): the init callback.
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
