/*
 * Reads asset text and ends the OAID lookup for DeviceUtil. Both init and onInitError store a null
 * OAID in DeviceUtil; an unprepared helper also logs an error first.
 */
package com.torletra.sdk.platform.common;

import android.app.Activity;
import android.content.Context;

import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.util.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Prepares the OAID device id service. Every path ends the OAID wait in DeviceUtil, with no OAID
 * when the service's library is not prepared.
 */
public final class OaidHelper {

    /**
     * True once SLPApplication loaded the service's native library.
     */
    public boolean prepared;

    /**
     * The asset's text, or null when it is missing.
     */
    public String readAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Copies 1024 bytes at a time into a growing buffer until read reports end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded once after all bytes are read, so multi-byte characters split across chunks
            // stay intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any read failure, not only a missing asset, gives null.
            return null;
        }
    }

    public void onInitError(String message) {
        Logger.e("OAID 初始化失败，" + message);
        DeviceUtil.getInstance().setOaid(null);
    }

    public void init(Activity activity) {
        if (!prepared) {
            onInitError("OAID 未准备");
            return;
        }
        // No OAID service class is bundled with the SDK, so the wait ends without an OAID.
        DeviceUtil.getInstance().setOaid(null);
    }
}
