/*
 * Hands ChatHelper a profile map with the saved nickname under ymty_name and the saved head as an
 * absolute URL under ymty_head, the keys EMListener reads back from received messages.
 */
package com.velreren.yangmei.EMUtils;

import com.hyphenate.easeui.ChatUtils.ChatHelper;
import com.velreren.yangmei.Utils.SPManager;

import java.util.HashMap;

public class EMUtils {
    public static void setUserMap(){
        HashMap<String, String> userMap = new HashMap<>();
        userMap.put("ymty_name", SPManager.getUserNick());
        // A head starting with "http" is kept as is; a relative one such as "/up/a.jpg" gets the
        // server prefix.
        if (SPManager.getUserHead().startsWith("http")){
            userMap.put("ymty_head", SPManager.getUserHead());
        }else {
            userMap.put("ymty_head","http://www.sports-app.example/api"+SPManager.getUserHead());
        }
        ChatHelper.getInstance().setUserMap(userMap);
    }
}
