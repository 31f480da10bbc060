/*
 * Stand-in for the OkGo HTTP library: a callback that saves the answer as the file destFileName in
 * the folder destFileDir. Only base.http.OkGoUpdateHttpUtil uses it, and only code the app never
 * starts uses that (MainTabActivity.updateDiy, diyUpdate).
 */
package com.lzy.okgo.callback;

import java.io.File;

public abstract class FileCallback extends Callback<File> {

    public FileCallback(String destFileDir, String destFileName) {
    }
}
