/*
 * Feeds a wallpaper grid: each cell shows a name (with a "未命名" fallback), a marker if the
 * wallpaper is selected, and a thumbnail. A downloaded remote wallpaper is found in the
 * WallpaperDBManager list snapshot by file id and decoded from its saved path. A remote one not
 * yet saved is loaded from its small-image URL through ImageLoader, with a shadow overlay shown.
 * Local ones are decoded from the SD wallpaper folder or from assets. Decoded bitmaps are kept in
 * bmps by path until bitmapRecycle frees them, and a static field exposes the adapter built most
 * recently.
 */
package com.solrifen.snjob.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.snjob.R;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.logic.adapter.db.WallpaperDBManager;
import com.solrifen.snjob.model.WallpaperEntity;
import com.solrifen.snjob.util.MyConstant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ChangebgGridViewAdapter extends BaseAdapter{
    private final static String TAG = "ChangebgGridViewAdapter";
    /**
     * Set by each constructor call, so getInstance returns the adapter built last, or null before
     * any is built.
     */
    private static ChangebgGridViewAdapter instance;
    public ArrayList<WallpaperEntity> mInputList;
    private Context mContext;
    private LayoutInflater inflater;
    private ImageLoader imgLoader;
    private WallpaperDBManager dbManager;
    /**
     * Snapshot of saved wallpapers taken once in the constructor; downloads saved later are not
     * seen by picExsit.
     */
    private ArrayList<WallpaperEntity> dbList;
    private HashMap<String, Bitmap> bmps = new HashMap<String, Bitmap>(); //按路径保存已解码的图片，重绘时复用
    
    public ChangebgGridViewAdapter(Context context, ArrayList<WallpaperEntity> inputList) {
        this.mContext = context;
        instance = this;
        mInputList = inputList;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
        inflater = LayoutInflater.from(mContext);
        dbManager = WallpaperDBManager.getInstance(mContext);
        dbList = dbManager.getWallpaperList();
    }
    
    public static ChangebgGridViewAdapter getInstance(){
        return instance;
    }
    
    @Override
    public int getCount() {
        return mInputList == null ? 0 : mInputList.size();
    }

    @Override
    public WallpaperEntity getItem(int index) {
        return mInputList.get(index);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.wallpaper_item, null );
        }
        ImageView picIV = (ImageView) convertView.findViewById(R.id.wallpager_item_pic);
        ImageView selectIV = (ImageView) convertView.findViewById(R.id.wallpager_item_select);
        TextView nameTV = (TextView) convertView.findViewById(R.id.wallpager_item_name);
        final TextView shadowTV = (TextView) convertView.findViewById(R.id.wallpager_item_shadow);
        // Hidden first because cells are recycled; only the not-yet-downloaded remote case shows
        // it again.
        shadowTV.setVisibility(View.GONE);

        WallpaperEntity wallPaper = mInputList.get(position);
        nameTV.setText((wallPaper.getName() != null && !wallPaper.getName().equals("")) ? wallPaper.getName() : "未命名");
        
        boolean isSelected = wallPaper.isSelected();
        if(isSelected){
            selectIV.setVisibility(View.VISIBLE);
        } else{
            selectIV.setVisibility(View.GONE);
        }
        
        boolean isFromHttp = wallPaper.isFromHttp();
        if(isFromHttp){
            String sdPath = picExsit(wallPaper.getIdFile());
            Log.d(TAG, "sdPath : "+sdPath);
            if(sdPath != null){
                Bitmap bitMap = bmps.get(sdPath);
                if(bitMap == null){
                    bitMap = BitmapFactory.decodeFile(sdPath);
                    // Caches by the saved path, so later redraws skip decoding the file.
                    bmps.put(sdPath, bitMap);
                }
                 picIV.setImageBitmap(bitMap);
            }else{
                shadowTV.setVisibility(View.VISIBLE);
                String smallImgSrc = wallPaper.getSmallImgSRC();
                imgLoader.displayImage(HttpHelper.HEAD_URL+smallImgSrc, picIV, -1);
            }
        }else{
            Bitmap bitMap = null;
            try {
                String imgPath = wallPaper.getPath();
                Log.d(TAG, "imgPath : "+imgPath);
                bitMap = bmps.get(imgPath);
                // Decodes only on a cache miss. A path matching neither prefix leaves the bitmap
                // null, and that null is stored and shown as an empty image.
                if(imgPath != null && bitMap == null){
                    if(imgPath.startsWith(MyConstant.SDCARD_WALLPAPER_PATH)){
                        bitMap = BitmapFactory.decodeFile(imgPath);
                    }else if(imgPath.startsWith("assets/")){
                        // For "assets/w1.jpg" the split gives ["", "w1.jpg"], and the second part
                        // is opened relative to the assets root.
                        String[] assetOpenPath = imgPath.split("assets/");
                        InputStream is = mContext.getAssets().open(assetOpenPath[1]);
                        bitMap = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    bmps.put(imgPath, bitMap);
                }
            } catch (IOException e) {
                // A failed asset read shows no image and stores nothing in the cache.
                bitMap = null;
                e.printStackTrace();
            }
            picIV.setImageBitmap(bitMap);
        }

        return convertView;
    }

    /**
     * Linear search of the snapshot by file id; it returns the saved path of the first match, or
     * null when nothing matches or the snapshot is null.
     */
    private String picExsit(String picName) {
        String path = null;
        if(dbList != null){
            int iLen = dbList.size();
            for(int i=0; i<iLen; i++){
                String dbID = dbList.get(i).getIdFile();
                if(dbID != null && dbID.equals(picName)){
                    path = dbList.get(i).getPath();
                    break;
                }
            }
        }
        return path;
    }
    
    /**
     * Recycled bitmaps stay in bmps and would be reused by getView, so call this only once the
     * grid will no longer be drawn.
     */
    public void bitmapRecycle(){
        for(Bitmap bmp : bmps.values()){
            if(bmp != null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
    }
}
