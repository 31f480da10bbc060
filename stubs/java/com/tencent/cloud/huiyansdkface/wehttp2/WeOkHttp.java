/*
 * Stand-in for the HTTP client shipped with the cloud face-verification SDK. IDActivity creates one
 * (a field) and sends nothing through it, so it has no members.
 */
package com.tencent.cloud.huiyansdkface.wehttp2;

public class WeOkHttp {
}
