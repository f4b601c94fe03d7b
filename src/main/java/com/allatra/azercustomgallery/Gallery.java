/*
 * Shows the device's MediaStore images in a grid, with a spinner to filter them by bucket, and
 * reports the picked image paths back through status events on the shared
 * `AzrCustomGalleryExtension.context` object. That object holds the state the activity and the
 * adapter share: the parallel `bucketNames`/`bucketIds` lists, the parallel `imageUrls`/`imageIds`
 * lists and the `selectedUrls` list. `onCreate` sets up the layout and preferences.
 * `serializeItems` then fills the bucket list, restores the saved bucket, builds the image list
 * and attaches the adapter. `ImageAdapter.getView` fills each cell from a memory cache, a disk
 * cache or a MediaStore thumbnail loaded in an `AsyncTask`. Cell clicks either return one path at
 * once or toggle entries in `selectedUrls`, which `btnChoosePhotosClick` later joins into one
 * result string.
 */
package com.allatra.azercustomgallery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class Gallery extends Activity {
    /**
     * Index into the parallel bucket lists. Index 0 is the catch-all entry that `bucketList`
     * inserts, and it means no bucket filter. The value is saved under "selected_bucket" and read
     * back by `bucketList`.
     */
    private int selectedBucket = 0;
    /**
     * Activity-private preferences, assigned in `onCreate` only when storage is readable. Until
     * then they are null, and every use is wrapped in a catch so a null here just skips the read
     * or write.
     */
    SharedPreferences sharedPref;
    private ImageAdapter imageAdapter;
    /**
     * Rebuilds the parallel lists `bucketNames` and `bucketIds` with new list objects, so each
     * index names one bucket in both lists. Entry 0 is the default name paired with the id "-1".
     * One entry then follows per bucket found in external images. Finally the last chosen bucket
     * index is restored from preferences.
     */
    private void bucketList() {
        AzrCustomGalleryExtension.context.bucketNames = new ArrayList<String>();
        AzrCustomGalleryExtension.context.bucketIds = new ArrayList<String>();
        AzrCustomGalleryExtension.context.bucketNames.add(AzrCustomGalleryExtension.context.defaultBucketName);
        // This id is never used in a query, because `setImagesList` adds a bucket filter only when
        // `selectedBucket` is above 0.
        AzrCustomGalleryExtension.context.bucketIds.add("-1");
        final String[] projection = new String[] {
                Images.Media.BUCKET_ID,
                Images.Media.BUCKET_DISPLAY_NAME
        };

        final Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
        // Passed as the selection, this text relies on the provider wrapping the selection in
        // parentheses. The query then becomes WHERE (1) GROUP BY 1,(2), which groups rows by the
        // two projected columns (bucket id and name), so the cursor yields one row per bucket
        // rather than one per image.
        final String groupBy = "1) GROUP BY 1,(2";
        Cursor cursor = null;
        try {
            // The empty sort order leaves the bucket rows in whatever order the provider returns
            // them.
            cursor = getContentResolver().query(uri, projection, groupBy, null, "");
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);
                final int idColumnIndex = cursor.getColumnIndex(Images.Media.BUCKET_ID);
                do {
                    try {
                        // Rows with a null or empty display name are skipped, and their id is
                        // skipped with them. Name and id are always added as a pair, which keeps
                        // index i of both lists on the same bucket.
                        if (cursor.getString(columnIndex) != null && cursor.getString(columnIndex).length() > 0) {
                            AzrCustomGalleryExtension.context.bucketNames.add(cursor.getString(columnIndex));
                            AzrCustomGalleryExtension.context.bucketIds.add(cursor.getString(idColumnIndex));
                        }
                    } catch(Exception ex) {} catch(Error err) {}
                } while (cursor.moveToNext());
            }
        } catch(Exception ex) {} catch(Error err){}
        // The cursor is closed after the loop whether or not the query or the iteration threw,
        // because all failures above are caught.
        if(cursor != null){
            try {
                cursor.close();
            } catch(Exception ex) {} catch(Error err){}
        }
        // The saved index may be larger than the new bucket count. `setAdapter` range-checks it
        // before selecting. In `setImagesList` an out-of-range index throws inside its catch, so
        // the query runs with no filter.
        try {
                selectedBucket = sharedPref.getInt("selected_bucket", 0);
        } catch(Exception ex) {} catch(Error err){}
    }
    /**
     * Turns a digest into lowercase hex, two characters per byte. Each byte is masked with 0xFF to
     * get its unsigned value 0..255, and a single digit is padded with a leading zero. For
     * example, byte -1 becomes 255 and gives "ff", and byte 10 gives "a", padded to "0a". A null
     * array throws inside the try and returns null.
     */
    private static String bytesToHexString(byte[] bytes) {
        String retVal;
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            retVal = sb.toString();
        } catch(Exception ex) {
            retVal = null;
        }catch(Error err){
            retVal = null;
        }
        return retVal;
    }

    /**
     * Builds a disk-cache key from any string: the MD5 digest of its bytes in the default charset,
     * written as 32 lowercase hex characters. Only lowercase letters and digits appear, which
     * DiskLruCache accepts as a key. If MD5 is unavailable, the decimal `hashCode` is used
     * instead, and that can start with '-'. Any other failure, such as a null key, returns null.
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey = null;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }catch(Exception ex) {
        }catch(Error err){}
        return cacheKey;
    }

    /**
     * Grid adapter whose item count and content come from `imageUrls`/`imageIds` on the shared
     * context, not from its own data. Bitmaps are looked up in two tiers: an in-memory LruCache
     * keyed by position and media id, then a DiskLruCache keyed by the hashed media id. Only when
     * both miss is a MediaStore thumbnail loaded, then cropped and stored in both caches.
     */
    public class ImageAdapter extends BaseAdapter {
        /**
         * 100 MB, that is 104,857,600 bytes, is the upper bound passed to `DiskLruCache.open`.
         */
        private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 100;
        private static final String DISK_CACHE_SUBDIR = "bfn_grid_cache";
        Context mContext;
        LayoutInflater mInflater;
        private LruCache<String, Bitmap> mMemoryCache;
        private DiskLruCache mDiskLruCache;
        /**
         * Edge length in pixels for the square thumbnails, set by `setAdapter` from the grid's
         * column width. When it is below 1, `getView` computes a fallback size from the screen
         * metrics.
         */
        public int gridColumnWidth = 0;
        /**
         * Monitor that guards `mDiskLruCache`. `getBitmapFromDiskCache` waits on it while
         * `mDiskCacheStarting` is true, and `initDiskCache` clears the flag and calls `notifyAll`
         * under the same lock.
         */
        private final Object mDiskCacheLock = new Object();
        private boolean mDiskCacheStarting = true;
        /**
         * Layout and view ids resolved by name through the extension's `getResourceId` rather than
         * through generated R constants.
         */
        private int v_gallery_item;
        private int v_imageView1;
        private int v_imageViewChecked;

        /**
         * Resolves the layout ids, creates the memory cache and opens the disk cache, but only
         * when the shared context exists. Otherwise both caches stay null.
         */
        public ImageAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(AzrCustomGalleryExtension.context != null) {
                v_gallery_item = AzrCustomGalleryExtension.context.getResourceId("layout.galleryitem");
                v_imageView1 = AzrCustomGalleryExtension.context.getResourceId("id.imageView1");
                v_imageViewChecked = AzrCustomGalleryExtension.context.getResourceId("id.imageViewChecked");
                // Heap limit in kilobytes, of which one eighth becomes the cache budget. For
                // example, a 64 MB heap gives 65,536 KB and a cache of 8,192 KB. `sizeOf` reports
                // each bitmap in KB as well, so both sides of the limit use the same unit.
                final int memClass = (int) (Runtime.getRuntime().maxMemory()/1024);
                final int cacheSize = memClass / 8;
                try {
                    mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                        @Override
                        protected int sizeOf(String key, Bitmap bitmap) {
                            return bitmap.getByteCount() / 1024;
                        }
                    };
                } catch (Exception ex) {
                } catch(Error err){}
                try {
                    // This runs synchronously on the creating thread, so the disk cache has
                    // finished starting before the adapter returns.
                    initDiskCache();
                } catch (Exception ex) {
                } catch(Error err){}
            }
        }
        /**
         * Writes a bitmap to disk as JPEG at quality 60 under the MD5 of `data`, only when no
         * entry exists yet. If an entry exists, its snapshot stream is just closed. `edit` gives
         * null while another edit of the same key is open, and then nothing is written. The whole
         * step runs under `mDiskCacheLock`, so it cannot overlap a disk read or a cache close.
         */
        public void addBitmapToCache(String data, Bitmap bitmap) {
            final String key = hashKeyForDisk(data);
            DiskLruCache.Snapshot snapshot = null;
            synchronized (mDiskCacheLock) {
                if (mDiskLruCache != null) {
                    OutputStream out = null;
                    try {
                        snapshot = mDiskLruCache.get(key);
                        if (snapshot == null) {
                            final DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                            if (editor != null) {
                                out = editor.newOutputStream(0);
                                // The entry is committed only when compression succeeds. Otherwise
                                // the edit is aborted so no partial file remains under the key.
                                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
                                    editor.commit();
                                } else {
                                    editor.abort();
                                }
                                out.close();
                            }
                        } else {
                                snapshot.getInputStream(0).close();
                        }
                    } catch (final IOException e) {
                    } catch (Exception e) {
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception ignored) {
                            }  catch (Error err) {}
                        }
                    }
                }
            }
        }

        /**
         * Keeps the first bitmap stored for a key and never replaces it. The call does nothing
         * once `clearAllCache` has nulled the memory cache.
         */
        public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
            try {
                if(mMemoryCache != null) {
                    if (getBitmapFromMemCache(key) == null) {
                        mMemoryCache.put(key, bitmap);
                    }
                }
            } catch (Exception e) {
            } catch(Error err){}
        }
        /**
         * Empties and drops the memory cache, and closes the disk cache if it is open. After this,
         * memory lookups return null and memory puts do nothing. The disk cache stays null until
         * `initDiskCache` reopens it.
         */
        public void clearAllCache() {
            try {
                if (mMemoryCache != null) {
                    try {
                        mMemoryCache.evictAll();
                    } catch(Exception ex) {} catch (Error err) { }
                    mMemoryCache = null;
                }
                // Closing under the lock keeps a background read or write from using the cache
                // while it shuts down.
                synchronized (mDiskCacheLock) {
                    if (mDiskLruCache != null) {
                        try {
                            if (!mDiskLruCache.isClosed()) {
                                mDiskLruCache.close();
                                mDiskLruCache = null;
                            }
                        } catch (Exception ex) { } catch(Error err){}
                    }
                }
            } catch(Exception ex) { }catch(Error err){}
        }

        public void dispose() {
            clearAllCache();
        }
        /**
         * Reads and decodes the bitmap stored under the MD5 of `data`, or returns null on a miss,
         * a null cache or a decode failure. It first blocks until `initDiskCache` has cleared
         * `mDiskCacheStarting`. The lock is held through decoding, so disk reads and writes run
         * one at a time. It is called from the adapter's background task, not from the UI thread.
         */
        public Bitmap getBitmapFromDiskCache(String data) {
            final String key = hashKeyForDisk(data);
            Bitmap bitmap = null;
            InputStream inputStream = null;
            synchronized (mDiskCacheLock) {
                // The loop re-checks the flag after each wake-up, so a spurious wake-up cannot let
                // a read through before start-up has finished.
                while (mDiskCacheStarting) {
                    try {
                        mDiskCacheLock.wait();
                    } catch (Exception e) {
                    } catch (Error err) {}
                }
                if (mDiskLruCache != null) {
                    try {
                        final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                        if (snapshot == null) {
                            return bitmap;
                        }
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            try {
                                bitmap = BitmapFactory.decodeStream(inputStream);
                            } catch(Exception ex) {} catch(Error err) {}
                        }
                    } catch (Exception e) {
                    } catch (Error err) {
                    } finally {
                        if (inputStream != null) {
                            try {
                            inputStream.close();
                            } catch (Exception ex) {
                            } catch(Error err) {}
                        }
                    }
                }
                return bitmap;
            }
        }

        /**
         * Memory lookup that returns null when the cache has been dropped or the lookup throws, so
         * callers only need a null check.
         */
        public Bitmap getBitmapFromMemCache(String key) {
            Bitmap mRetVal;
            if(mMemoryCache == null){
                mRetVal = null;
            }else {
                try {
                    mRetVal = mMemoryCache.get(key);
                } catch (Exception ex) {
                    mRetVal = null;
                } catch(Error err) {
                    mRetVal = null;
                }
            }
            return mRetVal;
        }

        /**
         * The count comes straight from the shared `imageUrls` list, so any change to that list
         * must be followed by `notifyDataSetChanged` for the grid to match it.
         */
        @Override
        public int getCount()   
        {
            if(AzrCustomGalleryExtension.context == null || 
                (AzrCustomGalleryExtension.context.imageUrls == null || 
                AzrCustomGalleryExtension.context.imageUrls.size() < 1)){
                return 0;
            }else {
                return AzrCustomGalleryExtension.context.imageUrls.size();
            }
        }

        /**
         * Cells reach their data by position in the shared lists, not through this method.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {            
            return position;
        }

        /**
         * Binds one grid cell. It reuses the recycled view when it carries a `ViewHolder` tag, and
         * otherwise inflates the item layout. It then sets the checkmark from the current
         * selection and records the position and media id on the holder. A bitmap already in
         * memory is shown at once. Otherwise an `AsyncTask` loads it from disk or MediaStore.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = null;
            ViewHolder holder = null;
            if (convertView != null) {
                itemView = convertView;
            }
            if (itemView != null) {
                holder = null;
                try {
                    holder = (ViewHolder) itemView.getTag();
                } catch (Exception ex) {
                } catch(Error err){}
                // A reused cell is hidden first, so the bitmap of its previous position does not
                // flash before the new one is set.
                if (holder != null) {
                    try {
                        holder.imageView.setVisibility(View.INVISIBLE);
                    } catch (Exception ex) {
                    } catch(Error err){}
                }
            }
            // Inflation runs whenever there is no holder: either nothing was passed in, or the
            // passed view had no usable tag.
            if (holder == null) {
                try {
                    itemView = new View(mContext);
                    itemView = mInflater.inflate(v_gallery_item, null);
                    holder = new ViewHolder();
                    holder.imageView = (ImageView) itemView.findViewById(v_imageView1);
                    holder.checkedView = (ImageView) itemView.findViewById(v_imageViewChecked);
                } catch (Exception ex) {
                } catch (Error err) { }
            }                        
            if (holder != null && itemView !=null)  {
                if(AzrCustomGalleryExtension.context != null && 
                        AzrCustomGalleryExtension.context.imageUrls != null && 
                        AzrCustomGalleryExtension.context.imageIds != null) { 
                    if(AzrCustomGalleryExtension.context.imageUrls.size() > 0) {
                        if (AzrCustomGalleryExtension.context.imageIds.size() > 0) {   
                            try {
                                try {	
                                    if(holder.checkedView != null) {	
                                        // The checkmark is matched by file path against
                                        // `selectedUrls`, so the checked state survives scrolling
                                        // and recycling.
                                        if(isItemSelected(AzrCustomGalleryExtension.
                                                context.imageUrls.get(position))) {
                                             holder.isChecked = true;
                                             holder.checkedView.setVisibility(View.VISIBLE);
                                        }else{
                                            holder.isChecked = false;
                                            holder.checkedView.setVisibility(View.GONE);
                                        }
                                    }else {
                                        holder.isChecked = false;
                                    }
                                    holder.position = position;
                                    // The media id serves both as the MediaStore thumbnail id and
                                    // as the base of both cache keys.
                                    holder.imageId = AzrCustomGalleryExtension.context.imageIds.get(position);
                                    // The tag lets `adapterOnclickHandler` get the holder back
                                    // from the clicked view.
                                    itemView.setTag(holder);
                                } catch (Exception ex) {}
                            } catch ( Error err ) {}
                            if (holder != null && itemView !=null) {
                                Bitmap mfileBitmapImage = null;
                                final String mImageKey = String.valueOf(holder.imageId);
                                // For example, position 5 with media id 1234 gives the memory key
                                // "5_1234". The disk key is the MD5 of "1234".
                                final String positionKey = position + "_" + mImageKey;
                                try{
                                    // The memory cache is keyed by grid position and media id,
                                    // the disk cache by media id alone, so an entry left by an
                                    // earlier image list never shows at the same position.
                                    mfileBitmapImage = getBitmapFromMemCache(positionKey);
                                }
                                catch(Exception ex) { } catch(Error err){}
                                // On a memory hit the cell is returned complete, and no background
                                // task is started.
                                if(mfileBitmapImage != null){
                                    holder.imageView.setVisibility(View.VISIBLE);
                                    try{
                                        holder.imageView.setImageBitmap(mfileBitmapImage);
                                        return itemView;
                                    } catch(Exception ex) { } catch(Error err){}
                                }
                                 
                                if(mImageKey != null && holder != null && 
                                    holder.imageView != null && itemView!=null) {
                                    try{
                                        // Runs one load for this cell off the UI thread and is
                                        // started with the holder as its only parameter.
                                        // `doInBackground` and `onPostExecute` both compare the
                                        // holder's position with the captured `position`, because
                                        // the holder can be rebound to another cell in between.
                                        new AsyncTask<ViewHolder, Void, Bitmap>() {
                                            private ViewHolder viewHolder;
                                            protected Bitmap doInBackground(ViewHolder... params) {
                                                viewHolder = params[0];
                                                // If the holder already belongs to a different
                                                // position when the task starts, no loading is done
                                                // at all.
                                                if(viewHolder == null || viewHolder.position != position){
                                                    return null;
                                                }
                                                Bitmap mRetBitmap = null;
                                                try{
                                                    // The memory cache is checked again, since another
                                                    // task for the same key may have filled it after
                                                    // `getView` looked.
                                                    mRetBitmap = getBitmapFromMemCache(positionKey);
                                                }
                                                catch(Exception ex) { } catch(Error err) {}                              
                                                if(mRetBitmap == null) {
                                                     try{
                                                        mRetBitmap = getBitmapFromDiskCache(mImageKey);
                                                     }
                                                     catch(Exception ex) { } catch(Error err) {}
                                                     // A disk hit is promoted into the memory cache so
                                                     // the next bind of this position takes the fast
                                                     // path.
                                                     if(mRetBitmap != null){ 
                                                        try{
                                                            addBitmapToMemoryCache(positionKey,mRetBitmap);
                                                        }catch(Exception ex) { } catch(Error err){}
                                                     }else {
                                                        final DisplayMetrics mdisplayMetrics = getResources().getDisplayMetrics();
                                                        // Fallback thumbnail size: the smaller of one third
                                                        // of the screen width and 100dp in pixels. For
                                                        // example, a 1080 px wide screen at density 3 gives
                                                        // min(360, 300) = 300.
                                                        int mimageThumbSize = gridColumnWidth;
                                                        if(mimageThumbSize < 1){
                                                                mimageThumbSize = Math.round(Math.min(mdisplayMetrics.widthPixels / 3, TypedValue.applyDimension(
                                                                        TypedValue.COMPLEX_UNIT_DIP, 100, Gallery.this.getResources().getDisplayMetrics())));
                                                        }
                                                        // Screens at least 600 px wide get the larger
                                                        // MINI_KIND thumbnail, and narrower ones the smaller
                                                        // MICRO_KIND.
                                                        if (mdisplayMetrics.widthPixels >= 600) {
                                                                try{
                                                                    mRetBitmap = Images.Thumbnails.getThumbnail(getContentResolver(),
                                                                            Long.parseLong(mImageKey), Images.Thumbnails.MINI_KIND, null);
                                                               }catch(Exception ex) { } catch(Error err) {}
                                                        } else {
                                                           try{
                                                                mRetBitmap = Images.Thumbnails.getThumbnail(getContentResolver(),
                                                                        Long.parseLong(mImageKey), Images.Thumbnails.MICRO_KIND, null);
                                                            }catch(Exception ex) { } catch(Error err) {}
                                                        }
                                                        if(mRetBitmap != null && mimageThumbSize > 0){
                                                            try{
                                                                // `extractThumbnail` scales and center-crops to a
                                                                // square of the target size. If it fails, the task
                                                                // returns null and caches nothing.
                                                                mRetBitmap = ThumbnailUtils.extractThumbnail(mRetBitmap, mimageThumbSize, mimageThumbSize);
                                                            }catch(Exception ex) { return null;} catch(Error err) { return null;}
                                                            try{
                                                                addBitmapToMemoryCache(positionKey,mRetBitmap);
                                                            }catch(Exception ex) { } catch(Error err){}
                                                            try{
                                                                // The disk copy is keyed by media id only, so it
                                                                // stays valid after a bucket change reorders the
                                                                // positions.
                                                                addBitmapToCache(mImageKey,mRetBitmap);
                                                            }catch(Exception ex) { } catch(Error err){}
                                                        } else{
                                                            // Clearing here makes a failed thumbnail load leave
                                                            // the cell hidden, rather than showing an uncropped
                                                            // bitmap.
                                                            mRetBitmap = null;
                                                        }
                                                     }
                                                }
                                                return mRetBitmap;
                                            }
                                            protected void onPostExecute(Bitmap result) {
                                                // The position and image are checked again after
                                                // loading, because the view may have been recycled
                                                // while the bitmap loaded in the background.
                                                if (!isCancelled() && viewHolder != null && viewHolder.position == position
                                                        && viewHolder.imageId == Long.parseLong(mImageKey)) {
                                                    // The old image is cleared before the cell is made
                                                    // visible and given the new bitmap. A null result
                                                    // leaves the cell hidden.
                                                    if(result != null && viewHolder.imageView != null){
                                                        try{
                                                            viewHolder.imageView.setImageBitmap(null);
                                                        }catch(Exception ex) { } catch(Error err){}
                                                        try{
                                                            viewHolder.imageView.setVisibility(View.VISIBLE);
                                                        } catch(Exception ex) { } catch(Error err){}
                                                        try{
                                                            viewHolder.imageView.setImageBitmap(result);
                                                        }catch(Exception ex) { } catch(Error err){}
                                                    }
                                                }
                                            }
                                        }.execute(holder);
                                     } catch (Exception ex){
                                     } catch (Error err) {}
                                }
                            }
                        } 
                    }
                }
            }
            // This can return null when inflation failed and no recycled view was given.
            return itemView;
        }

        /**
         * Opens the disk cache in the "bfn_grid_cache" directory under the extension's cache
         * directory when it is missing or closed. It uses app version 1, one value per entry and
         * the 100 MB limit. Even when the directory is null or opening fails, the starting flag is
         * cleared and waiters are woken, so disk reads then see a null cache and return null
         * instead of waiting.
         */
        public void initDiskCache() {
            // Set up disk cache
            synchronized (mDiskCacheLock) {
                if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
                    File diskCacheDir = AzrCustomGalleryExtension.context.
                            getDiskCacheDir(DISK_CACHE_SUBDIR);
                    if (diskCacheDir != null) {
                        if (!diskCacheDir.exists()) {
                            // DiskLruCache needs the directory to exist, so any missing parent
                            // directories are created first.
                            diskCacheDir.mkdirs();
                        }
                        try {
                            mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, DEFAULT_DISK_CACHE_SIZE);
                        } catch (IOException e) { 
                        } catch(Exception ex) {} catch(Error err){}
                    }
                }
                mDiskCacheStarting = false;
                try{
                    mDiskCacheLock.notifyAll();
                } catch (Exception ex){
                } catch (Error err) {}
            }
        }

        /**
         * Resets the adapter's data before a bucket change. Clearing the shared lists in place
         * makes `getCount` return 0 until `setImagesList` puts new lists in their place. The disk
         * cache is left untouched, because its keys do not depend on position.
         */
        public void onlyClearData(){
            try{
                // Evicting drops the bitmaps of the old lists, whose positions point at different
                // images after the lists change.
                mMemoryCache.evictAll();
            }catch(Exception ex) {
            }catch(Error err) {
            }
            if(AzrCustomGalleryExtension.context != null ) {
                if (AzrCustomGalleryExtension.context.imageUrls != null) {
                    try{
                        AzrCustomGalleryExtension.context.imageUrls.clear();
                    }catch(Exception ex) { } catch (Error err) {}
                }
                if (AzrCustomGalleryExtension.context.imageIds != null){
                    try{
                        AzrCustomGalleryExtension.context.imageIds.clear();
                    }catch(Exception ex) { } catch (Error err) {}
                }
            }
        }

    }

    /**
     * Per-cell state kept in the view tag. `position` and `imageId` let a background load detect
     * that the cell was reused. `isChecked` mirrors whether the cell's path is in `selectedUrls`,
     * and click handling toggles it.
     */
    static class ViewHolder {
        ImageView imageView;
        boolean isChecked;
        int position;
        long imageId;
        ImageView checkedView;
    }

    /**
     * Creates the adapter, gives it a thumbnail size and attaches it and its click listener to the
     * grid. When bucket lists exist, it also fills the bucket spinner, selects the restored bucket
     * and reloads the image list when the user picks another bucket.
     */
    private void setAdapter() {
        imageAdapter = new ImageAdapter(Gallery.this);
        GridView gridview = (GridView) findViewById(AzrCustomGalleryExtension.context.getResourceId("id.gridview"));
        try{
            imageAdapter.gridColumnWidth = gridview.getColumnWidth();
        }catch(Exception ex) { } catch(Error err) {}               
        // When the grid reports no column width, the width of the square relative layout is used
        // instead. If that also fails, `getView` computes its own fallback size.
        if(imageAdapter.gridColumnWidth < 1){
        	SquareRelativeLayout mrelativeLayout = (SquareRelativeLayout)findViewById(AzrCustomGalleryExtension.context.getResourceId("id.sqrelativelay"));
                try{      
        	   imageAdapter.gridColumnWidth = mrelativeLayout.getWidth();
        	}catch(Exception ex) { } catch(Error err) {}
        }
        gridview.setAdapter(imageAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // Grid clicks are passed on unchanged, and selection is handled by position
                // against the shared lists.
                adapterOnclickHandler(v, position, id);
            }
        });
        // The spinner is only filled and shown when both bucket lists have entries.
        if(AzrCustomGalleryExtension.context.bucketIds != null && AzrCustomGalleryExtension.context.
                bucketNames.size() > 0 && 
                AzrCustomGalleryExtension.context.bucketIds.size() > 0 )  {
            Spinner spinner = (Spinner) findViewById(AzrCustomGalleryExtension.context.getResourceId("id.spinner1"));
            ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(Gallery.this, android.R.layout.simple_spinner_item, 
                    AzrCustomGalleryExtension.context.bucketNames);
            spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if(!AzrCustomGalleryExtension.context.bucketNames.equals("") && spinneradapter != null){
                try{
                    spinner.setAdapter(spinneradapter);
                    // The restored index is applied only if it is still within the current bucket
                    // list.
                    if(selectedBucket > -1 && selectedBucket < AzrCustomGalleryExtension.context.bucketNames.size()){
                       try{
                       spinner.setSelection(selectedBucket);
                       }catch(Exception ex) {}
                        catch(Error err) {}
                    }

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, 
                              View view, int position, long id) {
                            // Ignores a callback for the bucket already shown, such as the one the
                            // spinner reports for its first selection, so only a real change
                            // reloads the list.
                            if(AzrCustomGalleryExtension.context != null && position != selectedBucket){
                                try{
                                    selectedBucket = parent.getSelectedItemPosition();
                                } catch(Exception ex){} catch(Error err){}
                                try {
                                    imageAdapter.wait();
                                } catch (Exception ex){} catch (Error err) {}
                                try {
                                    // The old position-keyed memory entries are dropped before the
                                    // lists are rebuilt for the new bucket.
                                    imageAdapter.onlyClearData(); // Clear
                                    setImagesList();
                                    // When the new bucket yields no images, the adapter is not
                                    // notified at this point.
                                    if(AzrCustomGalleryExtension.context.imageUrls != null &&
                                            AzrCustomGalleryExtension.context.imageUrls.size() > 0) {
                                        imageAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception ex){} catch (Error err) {}
                                
                                try {
                                    // The new index is saved here so that `bucketList` can restore
                                    // it the next time the gallery opens.
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putInt("selected_bucket", selectedBucket);
                                    editor.commit();
                                } catch(Exception ex) {} catch(Error err) {}                            
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    spinner.setVisibility(View.VISIBLE);
                } catch (Exception ex){
                } catch (Error err) {}
            }
        }
    }

    /**
     * In collage mode, shows the selection count as "selected/total", for example "2/5" with two
     * of five picks made. In other modes the counter is left untouched.
     */
    private void setCounter(int selected, int total) {
        TextView counter = (TextView)findViewById(
                AzrCustomGalleryExtension.context.getResourceId("id.textView1")); // selection counter
        if(counter != null && AzrCustomGalleryExtension.context != null && 
                AzrCustomGalleryExtension.context.isCollage) {
            try {
                if(counter.getVisibility() != View.VISIBLE){
                    counter.setVisibility(View.VISIBLE);
                }
                counter.setText(selected + "/"+total );
            } catch (Exception ex) {}
            catch (Error err) {}
        }
    }

    /**
     * Queries the path and media id of external images, newest first, filtered by the selected
     * bucket when its index is above 0. The results go into new `imageUrls`/`imageIds` lists whose
     * index i refer to the same image. These lists become the adapter's data.
     */
    private void setImagesList() {
        final String[] columns = { Images.Media.DATA, Images.Media._ID };
        String bucketWhere = null;
        if(selectedBucket > 0){
            try{
                // The bucket id is quoted into the selection as a literal, for example BUCKET_ID =
                // '123456', with no selection arguments.
                bucketWhere = Images.Media.BUCKET_ID + " = '" + AzrCustomGalleryExtension.context.bucketIds.
                    get(selectedBucket) + "'";
            }catch(Exception ex) {}
            catch(Error err) {}
        }
        // Sorts by the date the photo was taken, newest first.
        final String orderBy = "datetaken DESC";
        Cursor imagecursor = null;
        try {
            imagecursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, columns,
                                              bucketWhere, null, orderBy);
        }catch(Exception ex) {}
        catch(Error err) {}
        
        if (AzrCustomGalleryExtension.context.imageUrls != null) {
            if(AzrCustomGalleryExtension.context.imageUrls.size() > 0) {
                    AzrCustomGalleryExtension.context.imageUrls = null;
            }
        }
        if (AzrCustomGalleryExtension.context.imageIds != null) {
            if(AzrCustomGalleryExtension.context.imageIds.size() > 0) {
                AzrCustomGalleryExtension.context.imageIds = null;
            }
        }
        // New empty lists are always created before filling, so a failed query leaves empty lists
        // rather than the previous bucket's images.
        AzrCustomGalleryExtension.context.imageUrls = new ArrayList<String>();
        AzrCustomGalleryExtension.context.imageIds = new ArrayList<Long>();
        if (imagecursor != null) {
            try {
                final int image_count = imagecursor.getCount();
                if (image_count > 0) {
                    for (int i = 0; i < image_count; i++) {
                        try {
                            // Rows the cursor cannot move to are skipped without stopping the
                            // loop.
                            if (!imagecursor.moveToPosition(i)) {
                                continue;
                            }
                            int dataColumn = imagecursor.getColumnIndex(Images.Media.DATA);
                            int idColumn = imagecursor.getColumnIndex(Images.Media._ID);
                            // Rows without a path are dropped together with their id, which keeps
                            // the two lists aligned.
                            if(imagecursor.getString(dataColumn) != null && 
                                imagecursor.getString(dataColumn).length() > 0){
                                AzrCustomGalleryExtension.context.imageUrls.add(
                                        imagecursor.getString(dataColumn));
                                AzrCustomGalleryExtension.context.imageIds.add(
                                        imagecursor.getLong(idColumn));
                            }
                        }catch(Exception ex) {} catch(Error err){}
                    }                                
                }
            } catch (Exception ex) {
            } catch (Error err){}
        }
        if(imagecursor != null){
            try{
                imagecursor.close();
            }catch(Exception ex) {}
            catch(Error err){}
        }
    }
    /**
     * Sets the gallery layout and tells the extension the activity exists. It then checks that
     * storage is readable: if not, it shows a toast and dispatches CANCEL. If so, it loads
     * preferences, resets the counter, shows one of two buttons depending on collage mode and
     * dispatches ONCREATE. Images are not loaded here; that happens in `serializeItems`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(AzrCustomGalleryExtension.context != null) {
            int v_layout_activity_gallery = AzrCustomGalleryExtension.context.getResourceId("layout.activity_gallery");
            setContentView(v_layout_activity_gallery);
            AzrCustomGalleryExtension.context.onCreateActivity(this);
            // On this path `sharedPref` stays null and no ONCREATE event is sent.
            if (AzrCustomGalleryExtension.context.isSdReadable() == false) {
                Toast toast = Toast.makeText(Gallery.this, 
                        "Your usb storage is in use. We can not access your photos. Please turn of usb storage and restart the app.", 
                        Toast.LENGTH_SHORT);
                toast.show();
                AzrCustomGalleryExtension.context.dispatchStatusEventAsync("CANCEL", "OK");
            }else {
                try {
                    sharedPref = Gallery.this.getPreferences(Context.MODE_PRIVATE);
                } catch(Exception ex) {} catch(Error err) {}                       
                try {
                    setCounter(0, AzrCustomGalleryExtension.context.maxSelectionCount);
                } catch(Exception ex){} catch(Error err) {}

                // In collage mode "button1" is shown and the camera button hidden. In single-pick
                // mode it is the other way round.
                final Button v_btnHidden, v_btnShown;
                if (AzrCustomGalleryExtension.context.isCollage) {
                    v_btnHidden = (Button) findViewById(AzrCustomGalleryExtension.context.getResourceId("id.button_camera"));
                    v_btnShown = (Button) findViewById(AzrCustomGalleryExtension.context.getResourceId("id.button1")); 
                } else {
                    v_btnHidden = (Button) findViewById(AzrCustomGalleryExtension.context.getResourceId("id.button1"));
                    v_btnShown = (Button) findViewById(AzrCustomGalleryExtension.context.getResourceId("id.button_camera")); 
                }
                if (v_btnHidden != null) {
                    v_btnHidden.setVisibility(View.GONE);
                }
                if (v_btnShown != null) {
                    v_btnShown.setVisibility(View.VISIBLE);
                }
                AzrCustomGalleryExtension.context.dispatchStatusEventAsync("ONCREATE", "OK");
            }
        }
    }

    /**
     * Loads the gallery content. The bucket list must be built first, because it restores
     * `selectedBucket`, which `setImagesList` then uses to index `bucketIds`. The adapter and
     * spinner are attached only when the image list ended up non-empty.
     */
    public void serializeItems(){
        try{
            bucketList();
            setImagesList();
        }catch(Exception ex) {}
        catch(Error ex) {}
        if(AzrCustomGalleryExtension.context != null && 
                AzrCustomGalleryExtension.context.imageIds != null &&
                AzrCustomGalleryExtension.context.imageUrls != null && 
                AzrCustomGalleryExtension.context.imageIds.size() > 0 && 
                AzrCustomGalleryExtension.context.imageUrls.size() > 0 ) {
            setAdapter();
        }
    }
    /**
     * Single-pick mode applies when collage is off or the limit is below 2: the activity is hidden
     * and the tapped path is dispatched at once with "OK". Otherwise the tap toggles the cell in
     * `selectedUrls`, within `maxSelectionCount`, and updates the counter and checkmark.
     */
    public void adapterOnclickHandler(View v, int position, long id) {
            if(AzrCustomGalleryExtension.context != null) {		
                    if(AzrCustomGalleryExtension.context.isCollage == false || 
                            AzrCustomGalleryExtension.context.maxSelectionCount < 2){
                            try{
                                setVisible(false);
                            }catch(Exception ex) { } catch(Error err) { }
                            String mFileUrl = "";
                            if(AzrCustomGalleryExtension.context.imageUrls != null 
                                    && AzrCustomGalleryExtension.context.imageUrls.size() > 0) {
                                    try{
                                        mFileUrl = AzrCustomGalleryExtension.context.imageUrls.get(position);
                                    } catch(Exception ex)  {} catch(Error err) {}
                            }				
                            // If the lists are empty or the position is out of range, an empty
                            // path is dispatched.
                            AzrCustomGalleryExtension.context.dispatchStatusEventAsync("OK", mFileUrl);
                    }else {
                        try{
                            final ViewHolder holder = (ViewHolder) v.getTag();    		    
                            int mselectedCount = 0;	
                            if(AzrCustomGalleryExtension.context != null){
                                if(AzrCustomGalleryExtension.context.selectedUrls != null){	
                                    mselectedCount = AzrCustomGalleryExtension.context.selectedUrls.size();	
                                }
                            }
                            // This is the count the selection would reach if the tap adds an item.
                            // For example, with a limit of 3 and 3 already selected, tapping an
                            // unchecked cell gives 4 > 3 and shows the toast. Tapping a checked
                            // cell is always allowed, since it deselects.
                            mselectedCount+=1;
                            if (mselectedCount > AzrCustomGalleryExtension.context.maxSelectionCount && 
                                                    holder.isChecked == false) {            
                                    Toast.makeText(Gallery.this, 
                                            "Please select up to a maximum of " + 
                                            AzrCustomGalleryExtension.context.maxSelectionCount+
                                            " photo(s)", Toast.LENGTH_SHORT).show();
                            } else {
                                    if (holder != null) {
                                            //toggled
                                            holder.isChecked = !holder.isChecked;
                                            if(AzrCustomGalleryExtension.context.imageUrls != null && 
                                                    AzrCustomGalleryExtension.context.imageUrls.size() > 0) {
                                                    if(AzrCustomGalleryExtension.context.selectedUrls != null) {
                                                        // The list is updated before the counter, so the
                                                        // counter shows the size after this toggle.
                                                        setToSelectionItem(
                                                                AzrCustomGalleryExtension.context.imageUrls.get(position),
                                                                                holder.isChecked);
                                                            setCounter(AzrCustomGalleryExtension.context.selectedUrls.size(), 
                                                                        AzrCustomGalleryExtension.context.maxSelectionCount);
                                                            if (holder.isChecked) {
                                                                    holder.checkedView.setVisibility(View.VISIBLE);
                                                            } else {
                                                                    holder.checkedView.setVisibility(View.GONE);
                                                            }	
                                                    }
                                            }
                                    }
                            }
                        }catch(Exception ex)  {}
                        catch(Error err) {}
                    }         	
            }
    }
    /**
     * Linear search of `selectedUrls` by string equality. It returns false when the list is null
     * or empty, or when a lookup throws.
     */
    public boolean isItemSelected(String url) {
            boolean retVal = false;
            try{
                if(AzrCustomGalleryExtension.context.selectedUrls != null && AzrCustomGalleryExtension.context.selectedUrls.size() > 0) {
                        for (int j = 0; j < AzrCustomGalleryExtension.context.selectedUrls.size(); j++) {
                                if(AzrCustomGalleryExtension.context.selectedUrls.get(j).equals(url)) {
                                        retVal = true;
                                        break;
                                }
                        }		
                }
            }catch(Exception ex) {}
            catch(Error err) {}
            return retVal;
    }
    /**
     * Deselecting removes the first entry equal to `url`. Selecting adds `url` only if no equal
     * entry exists, so the list never holds the same path twice.
     */
    public void setToSelectionItem(String url, boolean isSelected) {
            try {
                if (AzrCustomGalleryExtension.context.selectedUrls != null) {
                        if (isSelected == false) {
                                for (int j = 0; j < AzrCustomGalleryExtension.context.selectedUrls.size(); j++) {
                                        if (AzrCustomGalleryExtension.context.selectedUrls.get(j).equals(url)) {
                                                    AzrCustomGalleryExtension.context.selectedUrls.remove(j);
                                                    break;
                                        }
                                }
                        } else {
                                boolean exist = false;
                                for (int j = 0; j < AzrCustomGalleryExtension.context.selectedUrls.size(); j++) {
                                            if (AzrCustomGalleryExtension.context.selectedUrls.get(j).equals(url)) {
                                                        exist = true;
                                            }
                                }
                                if (exist == false) {
                                            AzrCustomGalleryExtension.context.selectedUrls.add(url);
                                }
                        }
                }			
            } catch (Exception ex) {}
            catch (Error err) {}
    }

    /**
     * Hides the activity and returns every selected path, each followed by ';'. For example, two
     * picks give "a.jpg;b.jpg;". With nothing selected it cancels instead.
     */
    public void btnChoosePhotosClick(View v) {
        try{
            setVisible(false);
        }
        catch(Exception ex) { }
        catch(Error err) { }
        if (AzrCustomGalleryExtension.context != null) {
            String mReturningResult = "";
            try{
                if (AzrCustomGalleryExtension.context.selectedUrls != null && 
                        AzrCustomGalleryExtension.context.selectedUrls.
                        size() > 0) {
                    for (int k = 0; k < AzrCustomGalleryExtension.
                            context.selectedUrls.size(); k++) {
                            mReturningResult = mReturningResult + AzrCustomGalleryExtension.
                                    context.selectedUrls.get(k) + ";";
                    }
                }
            } catch(Exception ex) { }
            catch(Error err) { }
            
            if (mReturningResult.length() > 0) {
                AzrCustomGalleryExtension.context.dispatchStatusEventAsync("OK", mReturningResult);
            } else {
                onCancel();
            }
        }
    }

    /**
     * Sets `isComeFromGallery` before handing over to a camera flow. `onBackPressed` reads that
     * flag to decide whether to send CANCEL.
     */
    public void btnCameraClick(View v) {
        if(AzrCustomGalleryExtension.context != null) {
            try{
                setVisible(false);
            }
            catch(Exception ex) { }
            catch(Error err) { }
            AzrCustomGalleryExtension.context.isComeFromGallery = true;
            if(AzrCustomGalleryExtension.context.isAmazonCamera == true ) {
                AzrCustomGalleryExtension.context.openAmazonCameraFunctionNext();
            }else {
                AzrCustomGalleryExtension.context.startCameraActivityForAction();
            }
        }
    }
        
    public void btnBackClick(View v) {
        onCancel();
    }

    /**
     * Hides the activity and dispatches CANCEL with "OK". This is shared by the back button, a
     * Choose tap with nothing selected, and back navigation.
     */
    public void onCancel() {
        if(AzrCustomGalleryExtension.context != null) {
            try{
                setVisible(false);
            }
            catch(Exception ex) { }
            catch(Error err) { }
            AzrCustomGalleryExtension.context.dispatchStatusEventAsync("CANCEL", "OK");
        }
    }

    /**
     * After the default back handling, CANCEL is sent only when the gallery was not left for the
     * camera, so the camera flow does not receive a cancel it did not ask for.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(AzrCustomGalleryExtension.context == null || 
                AzrCustomGalleryExtension.context.isComeFromGallery == false){
            onCancel();
        }
    }

    /**
     * Releases both caches through the adapter, drops the adapter reference and detaches the grid
     * from its adapter, so the grid no longer calls into the released adapter.
     */
    public void dispose(){
        if(imageAdapter != null) { 
            try{
                imageAdapter.dispose();
            }catch(Exception ex) {}
            catch(Error err) {}
            imageAdapter = null; 
        }
        try{
                GridView mgrid = (GridView)findViewById(AzrCustomGalleryExtension.context.getResourceId("id.gridview"));
                if(mgrid != null) {
                    mgrid.setAdapter(null);
                }
        }catch(Exception ex) { } catch(Error err) {}
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
