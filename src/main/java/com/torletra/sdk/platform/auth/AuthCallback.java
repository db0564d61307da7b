/*
 * Declares no methods; TapTapAuth casts it to LoginDialogListener to reach its dialog.
 */
package com.torletra.sdk.platform.auth;

public interface AuthCallback {
}
