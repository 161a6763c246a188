/*
 * Wraps the Universal Image Loader library behind a lazily created singleton. The first
 * getInstance call initializes the library's loader with its default configuration for the
 * application. shutdown stops and destroys that loader and clears both statics, so a later
 * getInstance builds and initializes it again. The shorter displayImg overloads all end in the
 * six-argument form, which builds display options on each call.
 */
package android.cn.util;

import android.cn.ui.MyApplication;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImgLoader
{
    private static com.nostra13.universalimageloader.core.ImageLoader coreImageLoader;
    private static ImgLoader imgLoader;

    /**
     *
     * 功能描述：单例获取imgLoader
     */
    public static ImgLoader getInstance()
    {
        if(imgLoader == null)
        {
            imgLoader = new ImgLoader();
        }
        return imgLoader;
    }

    private ImgLoader()
    {
        try
        {
            coreImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            // Any exception during setup is only logged, and the instance is still returned by
            // getInstance.
            ImageLoaderConfiguration config  = ImageLoaderConfiguration.createDefault(MyApplication.getInstance());

            coreImageLoader.init(config);
        }catch (Exception e){
            L.e(e.toString());
        }
    }

    /**
     * 功能描述：释放图片加载器
     *
     */
    public static void shutdown()
    {
        if(coreImageLoader != null)
        {
            coreImageLoader.stop();
            coreImageLoader.destroy();
            coreImageLoader = null;
            imgLoader = null;
        }
    }

    /**
     *
     * 功能描述：显示图片
     *
     * @param url
     *            图片主URL
     * @param img
     *            待显示图片imgview
     * @param defaultResId
     *            默认图片id
     */
    public void displayImg(String url, ImageView img, int defaultResId)
    {
        // Defaults: isLow false, disk caching on, no corner rounding.
        displayImg(url,img,defaultResId,false,true,0);
    }

    /**
     *
     * 功能描述：显示图片
     *
     * @param url
     *            图片主URL
     * @param img
     *            待显示图片imgview
     * @param defaultResId
     *            默认图片id
     */
    public void displayImg(String url, ImageView img, int defaultResId, boolean isLow)
    {
        displayImg(url,img,defaultResId,isLow,true,0);
    }
    /**
     *
     * 功能描述：显示图片
     *
     * @param url
     *            主URL
     * @param img
     *            待显示图片imgview
     * @param defaultResId
     *            默认图片id
     * @param isCache
     *            是否缓存到磁盘
     * @param radius
     *            圆角半径，大于0时显示圆角
     */
    public void displayImg(String url, ImageView img, int defaultResId,final boolean isLow, boolean isCache, int radius)
    {
        try
        {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // The same default resource is shown while loading, for an empty URI and on failure;
            // memory caching is always on, and disk caching follows isCache.
            builder.showImageForEmptyUri(defaultResId);
            builder.showImageOnFail(defaultResId);
            builder.showImageOnLoading(defaultResId);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(isCache);

            // Only a positive radius rounds corners; 0 or a negative value shows the bitmap
            // unchanged.
            if(radius > 0)
                builder.displayer(new RoundedBitmapDisplayer(radius));

            coreImageLoader.displayImage(url, img, builder.build());
        }
        catch (Exception e)
        {
            // After shutdown the static loader is null, so a call on an instance kept from before
            // throws a NullPointerException that lands here and is only logged.
            L.e("--displayImg", e.toString());
        }
    }

    public void clearMemory()
    {
        if(coreImageLoader != null)
        {
            coreImageLoader.clearMemoryCache();
        }
    }

}
