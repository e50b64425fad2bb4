/*
 * Looks up resource ids by type and name within the application's own package. Every getInstance
 * call refreshes the static context, resources and package name from the given context, so the
 * last non-null context wins, and getIdentifier returns 0 until one has been supplied.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHelper {
    private static Context appContext;
    private static Resources resources;
    private static String packageName;

    private ResourceHelper(){

    }

    public static int getResourceId(Context context , String defType , String resourceName){
        return getInstance(context).getIdentifier(defType,resourceName);
    }

    /**
     * The holder class defers creating the single instance until getInstance first touches it.
     */
    private static class SingletonHolder{
        private static ResourceHelper INSTANCE = new ResourceHelper();
    }

    public static ResourceHelper getInstance(Context context){
        final ResourceHelper resourceHelper = SingletonHolder.INSTANCE;
        init(context);
        return resourceHelper;
    }

    private static void init(Context context){
        if(context != null){
            appContext = context.getApplicationContext();
            resources = appContext.getResources();
            packageName = appContext.getPackageName();
        }
    }

    public int getIdentifier(String defType , String resourceName){
        if(resources != null){
            // Argument order differs from this method's: name first, then type; a result of 0
            // means no such resource.
            return resources.getIdentifier(resourceName, defType, packageName);
        }
        return 0;
    }
}
