/*
 * Stand-in for the OkGo HTTP library: a callback that reads the answer as UTF-8 text.
 */
package com.lzy.okgo.callback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String convertResponse(InputStream body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = body.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
