/*
 * Keeps a newest-first list of HomeServerDataBean items, stored as JSON under one SharedPrefs key.
 * addRecent reads the stored list through getRecent, drops an earlier entry with the same id,
 * trims the list, puts the new bean at the front, writes it back through saveRecent, and posts the
 * resulting list in a LatelyUsedEvent on the default EventBus.
 */
package com.pelvevo.homemoudle.helper;

import com.welvilio.sdk.agent.d.a.i_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.CommonUtils;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.SharedPrefs;
import com.tortetra.android.common.utils.StringUtils;
import com.pelvevo.homemoudle.bean.HomeServerDataBean;
import com.pelvevo.homemoudle.bean.event.LatelyUsedEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecentlyUsedHelper {
   public static void addRecent(HomeServerDataBean bean){
       List<HomeServerDataBean> allRecentList = getRecent();
       //remove the entry if it's already in the list
       if(!CommonUtils.isCollectionEmpty(allRecentList)){
           Iterator<HomeServerDataBean> iterator = allRecentList.iterator();
           while (iterator.hasNext()) {
               HomeServerDataBean item = iterator.next();
               // Ids are compared with equals, and the break stops after the first match, so only
               // one earlier copy is removed.
               if (item.getId().equals(bean.getId())) {
                   iterator.remove();
                   break;
               }
           }

           //keep at most 5 entries after the new one is added
           if(allRecentList.size()==5){
               allRecentList.remove(allRecentList.size()-1);
           }else if(allRecentList.size()>5){
               // A stored list longer than 5 is cut to its first 4, so the insert below still
               // leaves 5 entries.
               allRecentList = allRecentList.subList(0, 4);
          }
       }
       // Inserting at index 0 keeps the list ordered newest first, and an empty list simply gets
       // this one bean.
       allRecentList.add(0,bean);
       saveRecent(allRecentList);
       EventBus.getDefault().post(new LatelyUsedEvent(allRecentList));
   }

    public static void saveRecent(List<HomeServerDataBean> allRecentList) {
        SharedPrefs.getInstance(BaseApp.appContext).putString("homeServerLatelyUsed", JsonUtils.toJson(allRecentList));
    }

    public static List<HomeServerDataBean> getRecent() {
        String recentString = SharedPrefs.getInstance(BaseApp.appContext).getString("homeServerLatelyUsed","");
        // When nothing is stored yet, a fresh empty list is returned so that addRecent can always
        // add to it.
        if(StringUtils.isEmpty(recentString)){
            return new ArrayList<>();
        }else{
            Gson gson = new Gson();
            // The anonymous TypeToken carries the generic element type, so the JSON is read back
            // as a list of HomeServerDataBean and not as untyped maps.
            return (List<HomeServerDataBean>) i_2.f(gson, recentString, new TypeToken<List<HomeServerDataBean>>() {}.getType());
        }
    }
}
