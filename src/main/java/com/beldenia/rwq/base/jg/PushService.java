/*
 * Extends the JPush JCommonService without overriding anything, so its behavior is unchanged.
 */
package com.beldenia.rwq.base.jg;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
