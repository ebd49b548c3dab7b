/*
 * Lazily creates one shared instance and asks AdsManager to show its overlay ad under the "video"
 * key on the given activity, passing zero for both numeric arguments.
 */
package app.ads;

import util.ConfigStore;

import ads.AdsManager;

import android.app.Activity;

public class VideoAdHelper {


    public static volatile VideoAdHelper instance;
    public ConfigStore config = ConfigStore.getInstance();

    public static VideoAdHelper getInstance(){
        if(instance==null){
            synchronized(VideoAdHelper.class){
                if(null==instance){
                    instance = new VideoAdHelper();
                }
            }
        }
        return instance;
    }

    public void showVideo(Activity activity){
        AdsManager.getInstance().showOverlayAd("video",activity,0,0);
    }
}
