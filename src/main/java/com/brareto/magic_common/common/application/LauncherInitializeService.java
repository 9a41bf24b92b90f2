/*
 * Runs startup agents that are declared in the app manifest's meta-data. An intent carrying
 * ACTION_INITIALIZE makes onHandleIntent call runAgents. runAgents picks every meta-data entry
 * whose value is the string "IComponentApplicationAgent" and passes that entry's key, as a class
 * name, to instantiateAgent. instantiateAgent builds the class through its no-argument constructor
 * and calls initialize if it is an ApplicationAgent. All of this runs on the IntentService worker
 * thread, one agent after another.
 */
package com.brareto.magic_common.common.application;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Set;

public class LauncherInitializeService extends IntentService {


    public LauncherInitializeService(){
        super(LauncherInitializeService.class.getSimpleName());
    }

    /**
     * A class that fails to load or construct is printed and skipped, and the loop goes on;
     * exceptions thrown by initialize itself are not caught here.
     */
    private void instantiateAgent(String value) {
        try {
            Class<?> aClass = Class.forName(value);
            Object instance = aClass.newInstance();
            if(instance instanceof ApplicationAgent){
                ((ApplicationAgent) instance).initialize();
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    private void runAgents(){
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            Set<String> keySet = metaData.keySet();
            for (String metaKey : keySet) {
                // A value that is not a string falls back to the empty default, so it never
                // matches and is ignored.
                String className = metaData.getString(metaKey, "");
                if(className.equals("IComponentApplicationAgent")){
                    instantiateAgent(metaKey);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            final String action = intent.getAction();
            if (ACTION_INITIALIZE.equals(action)) {
                runAgents();
            }
        }
    }

    public static final String ACTION_INITIALIZE = "com.app.start";
}
