/*
 * Stand-in for the OkGo HTTP library: a callback that reads the answer as text. Only
 * base.http.OkGoUpdateHttpUtil uses it, and only code the app never starts uses that
 * (MainTabActivity.updateDiy, diyUpdate).
 */
package com.lzy.okgo.callback;

public abstract class StringCallback extends Callback<String> {
}
